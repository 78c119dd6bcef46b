/*
 * Asks the "client"/"checkupdate" endpoint for update timestamps and counters.
 * ResponseVipUpdateChecked parses them in its constructor, so the returned object is already
 * filled in.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResponseVipUpdateChecked;

public class VipUpdateCheckedRequest extends AbstractPHPRequest<ResponseVipUpdateChecked>
{
    @Override
    protected ResponseVipUpdateChecked request()
    {
        PHPResult result = post("client", "checkupdate");
        ResponseVipUpdateChecked res = new ResponseVipUpdateChecked(result);
        return res;
    }
}
