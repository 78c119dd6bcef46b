/*
 * getFeedBack puts the app id and game tag in a TreeMap and posts them through PHPRequest.post2
 * under Feedback.mGetFeedback.
 */
package com.lanveria.bigtwopoker.net.php;

import java.util.TreeMap;

public class TestPHP {
	public static void getFeedBack() {
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("appid", 4007);
		param.put("game", "bt");
		PHPRequest.post2("http://feedback.example/api/api.php",
				"Feedback.mGetFeedback", param);
	}
	
	public static void sendFeedBack(){
		
	}
}
