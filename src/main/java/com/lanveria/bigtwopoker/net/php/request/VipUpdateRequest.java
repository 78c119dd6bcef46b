/*
 * Posts to "vip"/"vipupdate" with no parameters and returns the reply wrapped in ResultVipUpdate.
 * Unlike the other requests here, request() is public.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultVipUpdate;

public class VipUpdateRequest extends AbstractPHPRequest<ResultVipUpdate>
{
    @Override
    public ResultVipUpdate request()
    {
        PHPResult result = post("vip", "vipupdate");
        ResultVipUpdate updateRes = new ResultVipUpdate(result);
        return updateRes;
    }
}
