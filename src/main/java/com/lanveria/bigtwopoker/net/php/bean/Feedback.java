/*
 * Plain data holder for one feedback message, its reply and its time.
 */
package com.lanveria.bigtwopoker.net.php.bean;

/**
 * 一条反馈和它的回复
 */
public class Feedback {
	public int id;
	public long time;//毫秒
	public String content;
	public String reply;
}
