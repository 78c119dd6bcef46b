/*
 * Holds one constant, the HTTPS server address as a string.
 */
package com.alipay.client;

public class Constant {
	
	//支付服务url
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
