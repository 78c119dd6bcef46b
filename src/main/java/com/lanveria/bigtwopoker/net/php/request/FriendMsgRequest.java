/*
 * Sends one action on a message. The constructor stores the module and method to call plus the
 * tomid, act and id values; request posts them and wraps the reply in ResultBeanFriendMsg.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendMsg;

import java.util.TreeMap;

/**
 * 处理一条消息（按钮操作），发往消息自带的模块m和方法p
 */
public class FriendMsgRequest extends AbstractPHPRequest<ResultBeanFriendMsg> {
	private String mMod;
	private String mProc;
	private String mTomId;
	private String mAction;
	private String mMsgId;
	public FriendMsgRequest(String m, String p, String tomId, String action, String msgId) {
		mMod = m;
		mProc = p;
		mTomId = tomId;
		mAction = action;
		mMsgId = msgId;
	}

	@Override
	protected ResultBeanFriendMsg request() {
		// TreeMap keeps the parameter names in sorted order (act, id, tomid), so they always reach
		// post in the same sequence.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("tomid", mTomId);
		params.put("act", mAction);
		params.put("id", mMsgId);
		PHPResult phpResult = post(mMod, mProc, params);
		ResultBeanFriendMsg result = new ResultBeanFriendMsg(phpResult);
		return result;
	}

}
