/*
 * Suggests mail domain suffixes for a partly typed address by matching the text after its @
 * against a fixed list.
 */
package com.lanveria.bigtwopoker.activity;

import java.util.ArrayList;
import java.util.List;

public class LanveriaPassEmailTips {
	
	public static final String[] EMAIL_TIPS = new String[] {
		"@qq.com", "@163.com", "@126.com", "@gmail.com", "@139.com", "@sina.cn", "@yahoo.com.cn", "@yahoo.cn"
	};
	
	/**
	 * 获取邮箱后缀提示信息
	 * @param user 用户输入
	 * @return 匹配的邮箱后缀，无提示时返回null
	 */
	public static String[] getEmailTips(String user){
		String[] tipsEmail = null;
		if(user == null || user.trim().equals("")) return tipsEmail;
		
		int index = user.indexOf("@");
		
		if(index == 0){
			return tipsEmail;
		}
		
		if(index == -1 || index == user.length() - 1){
			tipsEmail = new String[EMAIL_TIPS.length];
			System.arraycopy(EMAIL_TIPS, 0, tipsEmail, 0, EMAIL_TIPS.length);
			
			return tipsEmail;
		}
		
		List<String> array = new ArrayList<String>();
		
		// If the part before @ holds any character other than letters, digits, _, - or ., the
		// pattern fails and the whole input is kept; for example "a b@q" becomes "@a b@q", which
		// matches nothing.
		String sub = user.replaceFirst("^([a-zA-Z0-9_\\-\\.]+)@", "");
		
		sub = "@" + sub;
		
		for(int i =0; i < EMAIL_TIPS.length; i++){
			if(EMAIL_TIPS[i].indexOf(sub) != -1){
				array.add(EMAIL_TIPS[i]);
			}
		}
		if(array.size() == 1){
			String result = array.get(0);
			if(result.equals(sub)){
				return tipsEmail;
			}
		}
		if(array.size() > 0){
			tipsEmail = new String[array.size()];
			array.toArray(tipsEmail);
		}
		
		return tipsEmail;
	}

}
