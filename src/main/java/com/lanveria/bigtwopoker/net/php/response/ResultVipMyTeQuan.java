/*
 * Wraps a PHP server result and adds no parsing of its own beyond the base class.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/**
 * Vip我的特权成功
 */
public class ResultVipMyTeQuan extends BaseResultBean {

    public ResultVipMyTeQuan(PHPResult result) {
        super(result);
    }
}
