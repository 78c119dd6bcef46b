/*
 * Sends the current user's VIP flag to the "vip"/"myright" endpoint and wraps the reply in
 * ResultVipMyTeQuan.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.response.ResultVipMyTeQuan;

import java.util.TreeMap;

public class VipMyTeQuanRequest extends AbstractPHPRequest<ResultVipMyTeQuan>
{
    @Override
    protected ResultVipMyTeQuan request()
    {
        TreeMap<String, Object> params = new TreeMap<>();
        // This is read from the Me singleton when the request runs, not when it is built.
        params.put("isVip", Me.getInstance().vipInfo.isVIP());
        return new ResultVipMyTeQuan(post("vip", "myright", params));
    }
}
