/*
 * String constants used as request keys and values, such as action, data, key, sign, sign_type,
 * charset, device, user_agent, partner, imei, imsi, sid, version and platform, plus "&" held in
 * split. The class is final and package-private, so only code in the same package can refer to
 * these names, and it holds no state.
 */
package com.alipay.client;

final class AlixDefine {

	// action
	public static final String action = "action";
	public static final String actionUpdate = "update";
	
	public static final String split = "&";
	// data
	public static final String data = "data";
	// key
	public static final String KEY = "key";
	// sign
	public static final String sign = "sign";
	// sign_type
	public static final String sign_type = "sign_type";
	// charset
	public static final String charset = "charset";
	public static final String DEVICE = "device";
	
	//user_agent
	public static final String USER_AGENT = "user_agent";
	
	//partner应用id
	public static final String partner = "partner";
	
	//imei
	public static final String IMEI = "imei";
	
	//imsi
	public static final String IMSI = "imsi";
	
	//sid 
	public static final String SID = "sid";
	
	//version
	public static final String VERSION = "version";
	
	//platform
	public static final String platform = "platform";
	
	public static final String URL = "URL";
	
	public static final String AlixPay = "AlixPay";
	
}
