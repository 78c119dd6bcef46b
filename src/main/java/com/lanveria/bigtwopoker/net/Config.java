package com.lanveria.bigtwopoker.net;

import com.lanveria.bigtwopoker.net.php.request.LoginAbstractRequest;
import com.lanveria.bigtwopoker.util.Prefs;

import java.util.Date;

/**
 * 服务器地址、平台参数和服务器开关。
 * The hosts are placeholders in the pattern of the other addresses in the code (*.example).
 */
public class Config {
	/** PHP接口地址，参数m、p、api以POST提交 */
	public static final String URL = "http://mobile.example/api/api.php";
	/** 头像上传地址 */
	public static final String ICON_URL = "http://icon.example/api/api.php";
	/** 平台类型：请求参数api，房间登录和userInfo的plateformType */
	public static final int API = 1;
	/** 站点id，每种登录方式各自设置：13 facebook，202 游客，203 新浪，204 人人，205 QQ，206 OPPO */
	public static int SID = 202;
	/** 大厅登录时发送 */
	public static final int SERVER_API = 1;
	/** 任务接口的appid */
	public static final int TASK_APPID = 4007;
	/** 反馈接口的appid和game */
	public static final int FEEDBACK_APPID = 4007;
	public static final String FEEDBACK_GAME = "bt";
	/** Mobvista下载统计的campid */
	public static final String MOBVISTA_CAMPID = "0";

	// 服务器开关，由client/prelogin的codeControl设置（ResultBeanUpdate），Me保存和恢复
	/** 春节表情 */
	public static boolean isSpringExpShow;
	/** 圣诞表情 */
	public static boolean isChristExpShow;
	/** 商城 */
	public static boolean isShopOpen;
	/** 支付 */
	public static boolean isMarketOpen;
	/** 自动托管 */
	public static boolean isAutoPass;
	public static boolean isShowMorePay;
	/** 防沉迷 */
	public static boolean isOpenAddication;

	/** 本地配置文件的日期，见Prefs */
	public static Date getLocalConfigDate() {
		return Prefs.getLocalConfigDate();
	}

	public static boolean setLocalConfigDate(long time) {
		return Prefs.setLocalConfigDate(time);
	}

	/** 大厅的ip和端口：{String, Integer}，见Prefs */
	public static Object[] getHallIpPort() {
		return Prefs.getHallIpPort();
	}

	public static boolean saveHallIpPort(String ip, int port) {
		return Prefs.setHallIpPort(ip, port);
	}

	/** 下载并解析配置文件，由登录请求的同一方法完成 */
	public static boolean updateServerConfig(final Date serverDate) {
		return new LoginAbstractRequest<Boolean>() {
			@Override
			protected Boolean request() {
				return updateServerConfig(serverDate);
			}
		}.executeBlock();
	}
}
