/*
 * Polls for push messages by posting serverpush/androidpush. The response is wrapped in
 * ResultBeanPushMessage, which the caller inspects.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanPushMessage;

/**
 * 获取推送消息
 * **/
public class PushMessageRequest extends AbstractPHPRequest<ResultBeanPushMessage> {

	@Override
	protected ResultBeanPushMessage request() {
		ResultBeanPushMessage result = new ResultBeanPushMessage(post("serverpush","androidpush"));
		return result;
	}
}
