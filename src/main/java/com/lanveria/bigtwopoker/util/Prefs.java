package com.lanveria.bigtwopoker.util;

import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.LanveriaPassInfo;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.net.php.Me;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 利用SharedPreferences进行数据保存，提供统一管理接口 */
public class Prefs {
	public static SharedPreferences getConfig() {
		return App.getInstance().getSharedPreferences("config", 0);
	}

	/** 保存离线次数 */
	public static void setOfflineTimes(int times) {
		boolean success = getConfig().edit().putInt("offLineTimes", times)
				.commit();
		Log.d("Prefs", "saveOfflineTimes:" + times + ",success?:" + success);
	}

	/** 获取保存的离线次数，默认20 */
	public static int getOffLineTimes() {
		return getConfig().getInt("offLineTimes", 20);
	}

	/** 登录方式，默认0 */
	public static int getLoginRole() {
		return getConfig().getInt("loginRole", 0);
	}

	public static String getAccessToken() {
		return getConfig().getString("access_token", "");
	}

	public static String getSitemid() {
		return getConfig().getString("sitemid", "");
	}

	/** 保存的博雅id，默认-1 */
	public static int getLanveriaPaddId() {
		return getConfig().getInt("boyaaid", -1);
	}

	public static boolean setLanveriaLogin(LanveriaPassInfo info, int loginRole) {
		return getConfig().edit().putInt("loginRole", loginRole)
				.putInt("boyaaid", Me.getInstance().boyaaid)
				.putString("access_token", "").putString("sitemid", "")
				.putString("username", info.username)
				.putString("password", info.password).putInt("type", info.type)
				.putString("clientSig", info.clientSig).commit();
	}

	public static boolean setPlatformLogin(int loginRole, String access_token,
			String sitemid) {
		int boyaaid = getConfig().getInt("boyaaid", -1);
		String username = getConfig().getString("username", "");
		String password = getConfig().getString("password", "");
		int type = getConfig().getInt("type", 0);
		String clientSig = getConfig().getString("clientSig", "");
		return getConfig().edit().putInt("loginRole", loginRole)
				.putInt("boyaaid", boyaaid)
				.putString("access_token", access_token)
				.putString("sitemid", sitemid)
				.putString("username", username)
				.putString("password", password).putInt("type", type)
				.putString("clientSig", clientSig).commit();
	}

	public static boolean clearPlatformLogin() {
		return getConfig().edit().remove("loginRole").remove("boyaaid")
				.remove("access_token").remove("sitemid").remove("password")
				.remove("type").remove("clientSig").commit();
	}

	/** 公告Id**/
	public static int getNoticeId() {
		return getConfig().getInt("noticeId", 0);
	}

	public static boolean setNoticeId(int noticeId) {
		return getConfig().edit().putInt("noticeId", noticeId).commit();
	}

	/** 房间设置**/
	public static SharedPreferences getRoomSettings() {
		return App.getInstance().getSharedPreferences("roomset", 0);
	}

	/** 本地版本号**/
	public static boolean setLocalVersion(int version) {
		return getConfig().edit().putInt("localVersion", version).commit();
	}

	/**
	 * @return 0 if no version has been saved
	 */
	public static int getLocalVersion() {
		return getConfig().getInt("localVersion", 0);
	}

	/** 本地配置文件的日期信息**/
	public static boolean setLocalConfigDate(long time) {
		SharedPreferences sp = getConfig();
		return sp.edit().putLong("localConfigDate", time).commit();
	}

	public static Date getLocalConfigDate() {
		SharedPreferences sp = getConfig();
		return new Date(sp.getLong("localConfigDate", 0));
	}

	/** 大厅登陆信息**/
	public static boolean setHallIpPort(String ip, int port) {
		Log.d("Prefs", "saveHallIpPort:" + ip + "," + port);
		return getConfig().edit().putString("hallIp", ip).putInt("hallPort", port).commit();
	}

	public static Object[] getHallIpPort() {
		SharedPreferences sp = getConfig();
		String ip = sp.getString("hallIp", null);
		int port = sp.getInt("hallPort", 0);
		return new Object[] { ip, port };
	}

	public static boolean isFirstLogin(int mid) {
		SharedPreferences sp = getConfig();
		boolean flag = sp.getBoolean("is_first_login_" + mid, true);
		return flag;
	}

	public static void setFirstLogin(int mid) {
		SharedPreferences sp = getConfig();
		sp.edit().putBoolean("is_first_login_" + mid, false).commit();
	}

	/** 本地保存比赛场数据 */
	public static boolean setMatchGames(String jsonarray) {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"match_games", 0);
		return sp.edit().putString("data", jsonarray).commit();
	}

	public static boolean setLastShowNotification() {
		Calendar calc = Calendar.getInstance();
		int year = calc.get(Calendar.YEAR);
		int month = calc.get(Calendar.MONTH);
		int day = calc.get(Calendar.DAY_OF_MONTH);
		SharedPreferences sp = getConfig();
		return sp
				.edit()
				.putString("last_push_date",
						new StringBuilder(year + "").append("-").append(month)
								.append("-").append(day).toString()).commit();
	}

	public static boolean hasPushedToday() {
		String last = getConfig().getString("last_push_date", "");
		Calendar calc = Calendar.getInstance();
		int year = calc.get(Calendar.YEAR);
		int month = calc.get(Calendar.MONTH);
		int day = calc.get(Calendar.DAY_OF_MONTH);
		String today = new StringBuilder(year + "").append("-").append(month)
				.append("-").append(day).toString();
		return today.equals(last);
	}

	public static List<MatchGame> getMatchGames() {
		String str = App.getInstance().getSharedPreferences("match_games", 0)
				.getString("data", "");
		List<MatchGame> list = new ArrayList<MatchGame>();
		try {
			JSONArray array = new JSONArray(str);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject temp = (JSONObject) array.getJSONObject(i);
				MatchGame mGame = new MatchGame();
				mGame.parse(temp.toString());
				if (mGame != null) {
					list.add(mGame);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static MatchGame getMatchGameByLevel(int level) {
		List<MatchGame> list = getMatchGames();
		Iterator<MatchGame> it = list.iterator();
		while (it.hasNext()) {
			MatchGame game = it.next();
			if (game.level == level) {
				return game;
			}
		}
		return null;
	}
}
