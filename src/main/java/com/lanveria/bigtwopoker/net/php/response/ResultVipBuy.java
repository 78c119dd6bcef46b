/*
 * Reads the desc text from a VIP purchase result's success object while the constructor runs. desc
 * stays empty when the result failed or has no success object, and optString also gives an empty
 * string when desc is absent.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * Vip购买成功
 */
public class ResultVipBuy extends BaseResultBean {

    public String desc = "";

    public ResultVipBuy(PHPResult result) {
        super(result);
        parse();
    }

    private void parse() {
        if (!success()) {
            return;
        }
        JSONObject json = getJsonSuccess();
        if (json == null) {
            return;
        }
        desc = json.optString("desc");
    }
}
