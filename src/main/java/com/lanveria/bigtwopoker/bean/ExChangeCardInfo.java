package com.lanveria.bigtwopoker.bean;

//客户端换牌信息
public class ExChangeCardInfo {
	/**
	 * Holder for one exchange request; cards stays null until assigned, and assigning it shares
	 * the array rather than copying it.
	 */
	public byte[] cards;//换牌牌型
	public int userid;//用户id
	
}
