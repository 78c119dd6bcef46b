/*
 * Holds a shared action-name constant whose value equals its field name.
 */
package com.lanveria.bigtwopoker.util;

public class LocalIntents {

	/**
	 * 意见反馈发送成功
	 */
	public final static String ACTION_SEND_FEEDBACK_SUCCESS = "ACTION_SEND_FEEDBACK_SUCCESS";
}
