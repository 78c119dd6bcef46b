/*
 * Sends feedback, loads feedback history and handles player tasks by filling a TreeMap of
 * parameters, posting it with PHPRequest.post2, and reading the "ret" field of the JSON reply.
 * Feedback calls go to a fixed feedback endpoint and are identified by the feedback app id and
 * game. Task calls go to the path held by the Me singleton and identify the player by its mid.
 * Failures are never thrown: a missing or malformed reply becomes 0, null or a raw PHPResult for
 * the caller to inspect.
 */
package com.lanveria.bigtwopoker.net;

import android.os.Build;
import android.util.DisplayMetrics;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.bean.Feedback;
import com.lanveria.bigtwopoker.util.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdSendOld {
	
	/**
	 * 发送反馈
	 * @return 反馈id，失败为0
	 */
	public static int sendFeedback(String content){
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appid", Config.FEEDBACK_APPID);
		params.put("game", Config.FEEDBACK_GAME);
		// Newlines, double quotes, dollar signs and ampersands are removed before the text is used
		// as both title and body, so "a&b$\n" is sent as "ab".
		content = content.replace("\n", "");
		content = content.replace("\"", "");
		content = content.replace("$", "");
		content = content.replace("&", "");
		// The title is the first 8 characters of the cleaned text, or all of it if shorter: "hello
		// world" gives "hello wo".
		String title = content.length() < 8 ? content : content.substring(0, 8);
		params.put("title", title);
		params.put("ftype", 1);
		params.put("fwords", content);
		// fcontact carries a comma-separated device summary rather than contact details: a fixed
		// version string, device model, SDK level, OS release, screen size as width*height (for
		// example 1080*1920) and network type.
		StringBuilder sb = new StringBuilder();
		sb.append("version:").append("1.1.0").append(",");
		sb.append("osVersion:").append(Build.MODEL).append(",").append(Build.VERSION.SDK_INT).append(",").append(Build.VERSION.RELEASE).append(",");
		// The screen value stays empty when no display metrics are available.
		String screen = "";
		DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
		if(dm != null){
			screen = dm.widthPixels + "*" + dm.heightPixels;
		}
		sb.append("screen:").append(screen).append(",");
		sb.append("network:").append(NetUtil.getNetWorkType(App.getInstance()));
		params.put("fcontact", sb.toString());
		PHPResult result = PHPRequest.post2("http://feedback.example/api/api.php", "Feedback.sendFeedback", params);
		// fid stays 0 when there is no JSON, no "ret" object or no "fid" field, so 0 means
		// failure.
		int fid = 0;
		if(result.json != null){
			JSONObject obj = result.json.optJSONObject("ret");
			if(obj != null){
				fid = obj.optInt("fid");
			}
		}
		return fid;
	}
	
	/**
	 * 获取反馈历史
	 */
	public static List<Feedback> getHistory(){
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appid", Config.FEEDBACK_APPID);
		params.put("game", Config.FEEDBACK_GAME);
		PHPResult result = PHPRequest.post2("http://feedback.example/api/api.php", "Feedback.mGetFeedback", params);
		// The result stays null when there is no reply or no "ret" array. An empty list means the
		// array held no usable objects.
		List<Feedback> feedbackList = null;
		if(result.json != null){
			JSONArray array = result.json.optJSONArray("ret");
			if(array != null){
				feedbackList = new ArrayList<Feedback>();
				int length = array.length();
				for(int i = 0;i<length;i++){
					JSONObject obj = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped. Missing text fields become
					// empty strings because optString is used.
					if(obj != null){
						Feedback feedback = new Feedback();
						feedback.id = obj.optInt("id");
						feedback.time = obj.optLong("msgtime");
						feedback.content = obj.optString("msgtitle");
						feedback.reply = obj.optString("rptitle");
						feedbackList.add(feedback);
					}
				}
			}
		}
		// The list is returned in the reverse of server order, so [a, b, c] comes back as [c, b,
		// a].
		if(feedbackList != null){
			Collections.reverse(feedbackList);
		}
		return feedbackList;
	}
	
	/**
	 * 获取任务列表
	 */
	public static PHPResult getUserTasks(){
		// Returns the raw PHPResult unparsed, using whatever mid and path Me holds when it is
		// called.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appid", Config.TASK_APPID);
		params.put("mid", Me.getInstance().mid);
		params.put("mobile", 1);
		String httpUrl = Me.getInstance().path;
		String method = "Task.getTaskList";
		return PHPRequest.post2(httpUrl, method, params);
	}
	
	/**
	 * 领取任务奖励
	 * @return 奖励金币数，失败为0
	 */
	public static int receiveReward(int category, int type, int level, int num){
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appid", Config.TASK_APPID);
		params.put("mid", Me.getInstance().mid);
		params.put("mobile", 1);
		// The reward details go in a second TreeMap, nested under the "param" key of the outer
		// parameters.
		TreeMap<String, Object> param1 = new TreeMap<String, Object>();
		param1.put("category", category);
		param1.put("level", level);
		param1.put("num", num);
		param1.put("type", type);
		param1.put("sitemid", Me.getInstance().sitemid);
		params.put("param", param1);
		PHPResult result = PHPRequest.post2(Me.getInstance().path, "Task.receiveReward", params);
		// This holds the "money" value from "ret". It stays 0 on any failure, so a zero-coin
		// reward looks the same as a failed call.
		int result_str = 0;
		if(result.json != null){
			JSONObject obj = result.json.optJSONObject("ret");
			if(obj != null){
				result_str = obj.optInt("money");
			}
		}
		return result_str;
	}
}
