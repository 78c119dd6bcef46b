/*
 * Sends game-server calls through PHPRequest.post, named by module and action. Each call either
 * pulls a single value out of the reply's "success" object or hands the PHPResult to a ResultBean
 * subclass for parsing. The login methods set the global Config.SID and pass the reply to
 * Me.processLoginInfo. They then compare the server's "sys" config date with the local one and
 * refresh Config when the server's is newer, so login reports true only if that check or refresh
 * succeeds. An avatar upload also copies the returned icon values into Me. The order-status check
 * skips PHPRequest and does a plain HTTP GET.
 */
package com.lanveria.bigtwopoker.net;

import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.bean.BaseResultBean;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanActivity;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanActivityReward;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanBabyMoney;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanBabyTime;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanBankup;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanCheckDayReward;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanNotice;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanPushMessage;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanReceiveDayReward;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanRefreshUserInfo;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanUpdate;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanUploadIcon;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

import zzp.common.net.HttpRequest;
import zzp.common.net.HttpUtils;
import zzp.common.net.Method;

public class CmdSender {
	/**
	 * Parses the "sys" date during the login config check. It is shared as a static field by every
	 * call.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 游客登录
	 */
	public static boolean loginGuest(){
		// Config.SID is changed globally before posting and stays changed even if the login fails.
		Config.SID = 202;
		// The arguments after the action name are alternating key/value pairs: nick, appid, appkey
		// and mobid.
		PHPResult result = PHPRequest.post(null,"androidGuest", "nick",Util.getMachineName(),"appid",ReportManager.APPID,"appkey",ReportManager.APPKEY,"mobid",Util.getMachineIdMD5());
		return processLogin(result);
	}
	
	public static boolean loginFB(String sitemid,String access_token){
		Config.SID = 13;
		PHPResult result = PHPRequest.post(null,"androidFacebook", "sitemid",sitemid,"access_token",access_token,"appid",ReportManager.APPID,"appkey",ReportManager.APPKEY,"mobid",Util.getMachineIdMD5());
		return processLogin(result);
	}
	
	/**
	 * Me is updated before the config check runs, so it keeps the login data even when the config
	 * refresh returns false.
	 */
	private static boolean processLogin(PHPResult result){
		if(result.success()){
			JSONObject obj = result.json.optJSONObject("success");
			Me.getInstance().processLoginInfo(obj);
			return checkConfigUpdate(obj.optString("sys"));
		}
		return false;
	}
	
	/**
	 * If sys cannot be parsed, serverDate stays at the current time. Unless the local config date
	 * is in the future, a refresh is then attempted using the current time.
	 */
	private static boolean checkConfigUpdate(String sys){
		Log.d(CmdSender.class.getSimpleName(),"checkConfigUpdate,sys:" + sys);
		Date serverDate = new Date();
		try {
			serverDate = sdf.parse(sys);
		} catch (ParseException e) {
			Log.e(CmdSender.class, e);
		}
		Log.d(CmdSender.class, "服务器配置更新时间：" + serverDate.toLocaleString());
		Date localDate = Config.getLocalConfigDate();
		Log.d(CmdSender.class, "本地配置更新时间：" + localDate.toLocaleString());
		// When the local config is as new as or newer than the server's, no refresh request is
		// made and login succeeds.
		if(localDate.getTime() >= serverDate.getTime()){
			return true;
		}else{
			return Config.updateServerConfig(serverDate);
		}
	}
	
	/**
	 * 获取最新金币数
	 * return -1:失败,其余为正确值
	 */
	public static int updateMyMoney(){
		PHPResult result = PHPRequest.post("member", "index");
		// -1 means failure. optInt also falls back to -1 when the "money" field is missing, so any
		// valid count is zero or more.
		int money = -1;
		if(result.success()){
			JSONObject obj = result.json.optJSONObject("success");
			if(obj != null){
				money = obj.optInt("money",-1);
			}
		}
		return money;
	}
	
	/**
	 * 上传个人信息
	 */
	public static boolean updateUserInfo(String name,String hometown,int msex){
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// The email is always sent empty. The sitemid comes from Me, not from the caller.
		params.put("memail", "");
		params.put("mnick", name);
		params.put("msex", msex);
		params.put("hometown", hometown);
		params.put("sitemid", Me.getInstance().sitemid);
		PHPResult result = PHPRequest.post(params,"changeinfo","userinfo");
		return result.success();
	}
	
	/**
	 * 上传头像
	 * @param file:需要上传的文件
	 */
	public static boolean uploadIcon(File file){
		// The file is posted as the "icon" part to Config.ICON_URL. Me's icon, middle and big
		// fields change only when the upload succeeds.
		TreeMap<String, File> pair = new TreeMap<String, File>();
		pair.put("icon", file);
		ResultBeanUploadIcon result = new ResultBeanUploadIcon(PHPRequest.post(Config.ICON_URL,"icon","iconupload",null,null,pair));
		boolean success = result.success();
		if(success){
			Me.getInstance().icon = result.icon;
			Me.getInstance().middle = result.middle;
			Me.getInstance().big = result.big;
			
		}
		return result.success();
	}
	
	/**
	 * 是否已领取每日奖励
	 */
	public static ResultBeanCheckDayReward checkDayReward(){
		PHPResult result = PHPRequest.post(null,"loginreward","isgetreward");
		return new ResultBeanCheckDayReward(result);
	}
	
	/**
	 * 领取每日奖励
	 */
	public static ResultBeanReceiveDayReward receiveDayReward(){
		PHPResult result = PHPRequest.post(null,"loginreward","getloginreward");
		return new ResultBeanReceiveDayReward(result);		
	}
	
	/**
	 * 获取宝箱时间
	 */
	public static ResultBeanBabyTime babyTime(){
		return new ResultBeanBabyTime(PHPRequest.post("openbox","babytime"));
	}
	
	/**
	 * 获取宝箱奖励
	 */
	public static ResultBeanBabyMoney babyMoney(){
		return new ResultBeanBabyMoney(PHPRequest.post("openbox","playingtimemoney","sitemid",Me.getInstance().sitemid));
	}
	
	/**
	 * 获取破产奖励
	 */
	public static ResultBeanBankup bankup(){
		return new ResultBeanBankup(PHPRequest.post("bankrup","bankrup","sitemid",Me.getInstance().sitemid));
	}

	/**
	 * 获取版本更新 
	 */
	public static ResultBeanUpdate update(){
		return new ResultBeanUpdate(PHPRequest.post("client","prelogin"));
	}
	
	/**
	 * 获取公告列表
	 */
	public static ResultBeanNotice notice(){
		return new ResultBeanNotice(PHPRequest.post("notice","getnotice"));
	}
	
	/**
	 * 获取活动通知数量
	 */
	public static int noticeNum(){
		// Returns 0 on failure, which looks the same as a real count of zero.
		BaseResultBean result = new BaseResultBean(PHPRequest.post("activities","countactnum"));
		if(result.success()){
			JSONObject success = result.getJsonSuccess();
			return success.optInt("num");
		}
		return 0;
	}
	
	/**
	 * 获取活动数量，与通知数量一致。
	 */
	public static int activityNum(){
		BaseResultBean result = new BaseResultBean(PHPRequest.post("activities","countactnum"));
		if(result.success()){
			JSONObject success = result.getJsonSuccess();
			return success.optInt("num");
		}
		return 0;
	}
	
	/**
	 * 获取活动列表
	 */
	public static ResultBeanActivity activities(){
		return new ResultBeanActivity(PHPRequest.post("activities","checkactivities"));
	}
	
	/**
	 * 获取活动奖励
	 */
	public static ResultBeanActivityReward activityReward(int activityID){
		return new ResultBeanActivityReward(PHPRequest.post("activities","activityreward","activityID",activityID));
	}
	
	/**
	 * 判断订单是否已结算
	 */
	public static boolean isDelivered(String orderid){
		// Plain GET with the order id sent as "od". It returns true only when the body is
		// "settled" in any letter case. An IOException leaves result null, which gives false.
		HttpRequest request = new HttpRequest("http://pay.example/getorder_status.php");
		request.setMethod(Method.GET);
		request.addParam("od", orderid);
		String result = null;
		try {
			result = HttpUtils.getString(request.exeute());
		} catch (IOException e) {
			Log.e(CmdSender.class, e);
		}
		if("settled".equalsIgnoreCase(result)){
			return true;
		}
		return false;
	}
	
	/**
	 * 检查推送
	 */
	public static ResultBeanPushMessage checkPushMessage() {
		return null;
	}
	
	/**
	 * 刷新用户数据
	 */
	public static ResultBeanRefreshUserInfo refreshUserInfo() {
		// The token and sitemid are read from the Prefs config store and default to empty. The
		// same token is sent under three keys, access_token, oauth_token and session_key, which
		// are the credential key names the login calls use.
		SharedPreferences preferences = Prefs.getConfig();
		String access_token = preferences.getString("access_token", "");
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("access_token", access_token);
		params.put("oauth_token", access_token);
		params.put("session_key", access_token);
		String sitemid = preferences.getString("sitemid", "");
		params.put("sitemid", sitemid);
		PHPResult result = PHPRequest.post("member", "sync", params, null);
		return new ResultBeanRefreshUserInfo(result);
	}

}
