/*
 * Fetches the VIP privilege introduction by posting to "vip"/"introduce" with no parameters, and
 * hands the raw result to ResultVipTeQuanDescribe for parsing.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultVipTeQuanDescribe;

public class VipTeQuanDecribeRequest extends AbstractPHPRequest<ResultVipTeQuanDescribe>
{
    @Override
    protected ResultVipTeQuanDescribe request()
    {
        PHPResult result = post("vip", "introduce");
        return new ResultVipTeQuanDescribe(result);
    }
}
