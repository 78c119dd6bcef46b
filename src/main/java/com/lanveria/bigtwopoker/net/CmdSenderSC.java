/*
 * Offers a second set of login calls and the payment helpers. Each login sets Config.SID and posts
 * its action with the credentials plus appid, appkey and a hashed machine id. processLogin then
 * updates Me and compares the server's "sys" config date with the local one, as CmdSender does.
 * The payment helpers build query-string URLs by hand, send a GET through HttpRequest, parse the
 * body as JSON, and return null when the request or parsing fails.
 */
package com.lanveria.bigtwopoker.net;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zzp.common.net.HttpRequest;
import zzp.common.net.HttpResponse;
import zzp.common.net.HttpUtils;
import zzp.common.net.Method;

public class CmdSenderSC {
	/**
	 * Parses the "sys" config date returned at login. It is shared as a static field.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public static boolean loginGuest() {
		Config.SID = 202;
		PHPResult result = PHPRequest.post(null, "android_guest", "nick",
				Util.getMachineName(), "appid", ReportManager.APPID, "appkey",
				ReportManager.APPKEY, "mobid", Util.getMachineIdMD5());
		return processLogin(result);
	}

	private static boolean processLogin(PHPResult result) {
		if (result.success()) {
			JSONObject obj = result.json.optJSONObject("success");
			Me.getInstance().processLoginInfo(obj);
			return checkConfigUpdate(obj.optString("sys"));
		}
		return false;
	}

	private static boolean checkConfigUpdate(String sys) {
		// The date stays at the current time when sys cannot be parsed, so a config refresh is
		// attempted unless the local date is in the future.
		Date serverDate = new Date();
		try {
			serverDate = sdf.parse(sys);
		} catch (ParseException e) {
			Log.e(CmdSender.class, e);
		}
		Log.d(CmdSender.class, "服务器配置更新时间：" + serverDate.toLocaleString());
		Date localDate = Config.getLocalConfigDate();
		Log.d(CmdSender.class, "本地配置更新时间：" + localDate.toLocaleString());
		if (localDate.getTime() >= serverDate.getTime()) {
			return true;
		} else {
			return Config.updateServerConfig(serverDate);
		}
	}

	/**
	 * Like the other logins here, this sends the social token and sitemid along with the shared
	 * appid, appkey and mobid.
	 */
	public static boolean loginQQ(String oauth_token, String sitemid) {
		Config.SID = 205;
		PHPResult result = PHPRequest.post(null, "android_qqzone",
				"oauth_token", oauth_token, "sitemid", sitemid, "appid",
				ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid",
				Util.getMachineIdMD5());
		return processLogin(result);
	}

	public static boolean loginRR(String sessionkey, String sitemid) {
		Config.SID = 204;
		PHPResult result = PHPRequest.post(null, "android_renren",
				"session_key", sessionkey, "sitemid", sitemid, "appid",
				ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid",
				Util.getMachineIdMD5());
		return processLogin(result);
	}

	public static boolean loginSina(String sessionkey, String sitemid) {
		Config.SID = 203;
		PHPResult result = PHPRequest.post(null, "android_sinaweiyouxi",
				"session_key", sessionkey, "sitemid", sitemid, "appid",
				ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid",
				Util.getMachineIdMD5());
		return processLogin(result);
	}

	/**
	 * android获取产品信息
	 */
	public static List<Product> getProductInfo(int appid,int sid,int pmode) {
		Log.i("cmdSender.getProductInfo");
		// Query values are added as they are, for example appid 1, sid 2 and pmode 3 produce
		// "...?appid=1&sid=2&pmode=3".
		StringBuilder sb = new StringBuilder();
		sb.append("http://pay.example/get_product.php").append("?")
				.append("appid=").append(appid).append("&")
				.append("sid=").append(sid)
				.append("&pmode=").append(pmode);
		String httpUrl = sb.toString();
		Log.i(httpUrl);
		// If the request fails, result stays empty. Parsing it as a JSONArray then throws, array
		// stays null, and the method returns null.
		String result = "";
		try {
			HttpRequest request = new HttpRequest(httpUrl);
			request.setMethod(Method.GET);
			result = HttpUtils.getString(request.exeute());
			Log.d(CmdSenderSC.class, "请求结果:" + result);
		} catch (IOException e) {
			Log.e(CmdSenderSC.class, e);
		}
		JSONArray array = null;
		try {
			array = new JSONArray(result);
		} catch (JSONException e) {
			Log.e(CmdSenderSC.class, e);
		}
		List<Product> list = null;
		// If anything in the loop throws, the exception is printed and the list built so far is
		// returned unsorted.
		if (array != null) {
			try{
				list = new ArrayList<Product>();
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj == null)
						continue;
					Product product = new Product();
					product.pamount = (float) obj.optDouble("pamount");
					// 过滤0.1元充值
					if (product.pamount <= 0.1F)
						continue;
					// The "desc" field may itself hold a JSON string with an inner "desc" field.
					// If it does not parse, the raw string is used, so both {"desc":"x"} and "x"
					// give x.
					String str_desc = obj.optString("desc");
					JSONObject json_desc = null;
					try {
						json_desc = new JSONObject(str_desc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (json_desc != null) {
						product.desc = json_desc.optString("desc");
					} else {
						product.desc = obj.optString("desc");
					}

					product.id = obj.optString("id");
					product.pcoins = obj.optString("pcoins");
					product.pchips = obj.optInt("pchips");
					// The product name is read from the "getname" field.
					product.pname = obj.optString("getname");
					list.add(product);
				}
				// The list is sorted by Product's own compareTo ordering.
				Collections.sort(list);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if (list != null) {
			for (Product p : list) {
				Log.d(CmdSenderSC.class, p.toString());
			}
		}
		return list;
	}

	/**
	 * 生成订单
	 * 
	 * @return {订单号, URL}，失败为null
	 */
	public static String[] createOrder(String sitemid, String goodsid) {
		// The goods id and sitemid are sent in the query string of a GET request.
		StringBuilder sb = new StringBuilder();
		sb.append("http://pay.example/create_order.php")
				.append("?")
				.append("id=").append(goodsid)
				.append("&")
				.append("sitemid=").append(sitemid);
		String httpUrl = sb.toString();
		Log.i("createOrder httpUrl:" + httpUrl);

		String result = "";
		try{
			HttpRequest request = new HttpRequest(httpUrl);
			request.setMethod(Method.GET);
			HttpResponse response = request.exeute();
			result = HttpUtils.getString(response);
			Log.d(CmdSenderSC.class, "请求结果:" + result);
		} catch (IOException e) {
			Log.e(CmdSenderSC.class, e);
		}
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			Log.e(CmdSenderSC.class, e);
		}
		String[] rt = null;
		if (json != null) {
			// Only RET equal to 0 counts as success. A missing RET defaults to -1, and a missing
			// ORDER or URL becomes an empty string in the returned pair.
			int RET = json.optInt("RET", -1);
			if (RET == 0) {
				rt = new String[] { json.optString("ORDER"),
						json.optString("URL") };
			}
		}

		return rt;
	}
}
