/*
 * Holds the fields of one pass login request and offers static checks used by the login form.
 * These checks cover network availability, telling a phone number from an email address, and the
 * password rules. The login section calls isValidContent and isArrivalNetWork before it fills one
 * of these objects and sends it.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LanveriaPassInfo {
	public static final int EMAIL_TYPE=1;
	public static final int PHONE_TYPE=2;
	public static final int UNKNOW_TYPE=3;
	public String username;
	public String password;
	public String typeStr;
	public String clientSig="";
	public int type;
	public int boyaaid;
	public String Code;
	/**
	 * Returns true as soon as any network reports CONNECTED or CONNECTING, so a network that is
	 * still connecting counts. A null array yields false.
	 */
	public static boolean isArrivalNetWork(Context context){
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos=cm.getAllNetworkInfo();
		boolean isArriable=false;
		if(infos!=null){
			for(NetworkInfo info:infos){
				NetworkInfo.State state=info.getState();
				if(state == NetworkInfo.State.CONNECTED || state ==NetworkInfo.State.CONNECTING){
					isArriable=true;
					break;
				}
				
			}
		}
		return isArriable;
	}
	/**
	 * Maps a type to its label. For UNKNOW_TYPE the content is tested as a phone number first,
	 * then as an email. Unmatched content, or a type that is not listed, gives "".
	 */
	public static String getType(String content,int type){
		String typeStr="";
		switch (type) {
		case UNKNOW_TYPE:
			if(isValidPhoneNumber(content))
				typeStr="PHONE";
			else if(isValidEmail(content))
				typeStr="EMAIL";
			break;
		case PHONE_TYPE:
			typeStr="PHONE";
		break;
		case EMAIL_TYPE:
			typeStr="EMAIL";
		break;
		default:
			break;
		}
		return typeStr;
	}
	/**
	 * Returns PHONE_TYPE, EMAIL_TYPE or -1 when neither matches. The login form treats -1 as a
	 * username format error.
	 */
	public static int isValidContent(String content){
		if(isValidPhoneNumber(content))
			return PHONE_TYPE;
		else if(isValidEmail(content))
			return EMAIL_TYPE;
		else
			return -1;
	}
	/**
	 * Any type other than EMAIL_TYPE or PHONE_TYPE accepts content in either format and fails only
	 * when both checks fail.
	 */
	public static boolean isValidContent(String content,int type){
		boolean isvalid=true;
		if(type==LanveriaPassInfo.EMAIL_TYPE)
			isvalid=LanveriaPassInfo.isValidEmail(content);
		else if(type==LanveriaPassInfo.PHONE_TYPE){
			isvalid=LanveriaPassInfo.isValidPhoneNumber(content);
		}else{
			if(LanveriaPassInfo.isValidPhoneNumber(content));
			else if(LanveriaPassInfo.isValidEmail(content));
			else
				isvalid=false;
		}
		return isvalid;
	}
	public static boolean isValidPhoneNumber(String content){
		// A 1 followed by exactly ten digits, 11 digits in all. "10000000000" passes, while a
		// 10-digit string or one starting with 2 fails. Null is invalid.
		String regx="1[0-9]{10,10}";
		boolean isvalid=false;
		if(content!=null)
			isvalid=content.matches(regx);
		return isvalid;
	}
	public static boolean isValidEmail(String content){
		// Accepts a local part of letters, digits, _, - or ., then @ and dotted domain labels or a
		// bracketed three-part numeric prefix. It must end in 2 to 4 letters or 1 to 3 digits.
		String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		boolean isvalid=false;
		if(content!=null)
			isvalid=content.matches(str);
		return isvalid;
	}
	public static boolean isValidPwd(String pwd){
		boolean isvalid=isNoTrim(pwd)&&isNumberValid(pwd);
		return isvalid;
	}
	private static boolean isNoTrim(String pwd){
		// The whole string must be 6 to 16 characters, each from this class.
		String regex="([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.]){6,16}";
		return pwd.matches(regex);
	}
	/**
	 * Rejects strings made only of 1 to 8 digits. Combined with the length rule, "1234567" fails
	 * but "123456789" passes.
	 */
	private static boolean isNumberValid(String pwd){
		boolean isvalid=true;
		String regex="[0-9]{1,8}";
		if(pwd.matches(regex))
			isvalid=false;
		return isvalid;
	}
}
