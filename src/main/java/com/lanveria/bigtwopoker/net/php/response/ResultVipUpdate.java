/*
 * Wraps a PHP server result and adds no parsing of its own beyond the base class.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/**
 * Vip升级成功
 */
public class ResultVipUpdate extends BaseResultBean {

    public ResultVipUpdate(PHPResult result) {
        super(result);
    }
}
