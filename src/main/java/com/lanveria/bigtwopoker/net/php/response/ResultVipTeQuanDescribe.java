/*
 * Wraps a PHP server result and adds no parsing of its own beyond the base class.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/**
 * Vip特权描述成功
 */
public class ResultVipTeQuanDescribe extends BaseResultBean {

    public ResultVipTeQuanDescribe(PHPResult result) {
        super(result);
    }
}
