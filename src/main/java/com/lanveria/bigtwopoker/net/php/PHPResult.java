/*
 * Wraps a reply body. json is null when the text is not a JSON object, and success is true only
 * when json has "flag" equal to 1.
 */
package com.lanveria.bigtwopoker.net.php;

import org.json.JSONObject;

public class PHPResult {
    public final JSONObject json;
    public final String result;

    public PHPResult(String result) {
        this.result = result;
        JSONObject jso = null;
        try {
            jso = new JSONObject(result);
        } catch (Exception e) {

        }
        json = jso;
    }

    public boolean success() {
        if (json != null) {
            int flag = json.optInt("flag");
            if (flag == 1) {
                return true;
            }
        }
        return false;
    }
}
