/*
 * Asks whether a game can be resumed by posting reconnect/gamereconnect. The response is wrapped
 * in ResultBeanReconnectData.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanReconnectData;

public class ReconnectRequest extends AbstractPHPRequest<ResultBeanReconnectData> {

	@Override
    protected ResultBeanReconnectData request() {
		return new ResultBeanReconnectData(post("reconnect", "gamereconnect"));
	}
}
