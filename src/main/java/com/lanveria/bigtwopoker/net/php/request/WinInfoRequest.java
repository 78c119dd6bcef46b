/*
 * Fetches the player's play record from "userrecord"/"playrecord" and wraps it in
 * ResultBeanWinInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanWinInfo;

public class WinInfoRequest extends AbstractPHPRequest<ResultBeanWinInfo>
{
    @Override
    protected ResultBeanWinInfo request()
    {
        return new ResultBeanWinInfo(post("userrecord", "playrecord"));
    }
    
}
