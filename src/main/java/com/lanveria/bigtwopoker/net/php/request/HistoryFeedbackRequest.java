/*
 * Fetches feedback history from a separate feedback endpoint through post2, with the feedback
 * appid and game. It turns each object in the ret array into a response Feedback, then reverses
 * the list.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.Feedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取反馈历史，最新的在前；失败为null
 */
public class HistoryFeedbackRequest extends AbstractPHPRequest<List<Feedback>> {

	@Override
	protected List<Feedback> request() {
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("appid", Config.FEEDBACK_APPID);
		param.put("game", Config.FEEDBACK_GAME);
		PHPResult result = post2("http://feedback.example/api/api.php", "Feedback.mGetFeedback", param);
		List<Feedback> feedbackList = null;
		// If the JSON body or the ret array is missing, the list stays null, so callers can tell
		// failure apart from an empty history, which gives an empty list.
		if (result.json != null) {
			JSONArray array = result.json.optJSONArray("ret");
			if (array != null) {
				feedbackList = new ArrayList<Feedback>();
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.optJSONObject(i);
					// Entries that are not objects are skipped; absent fields become 0 or an empty
					// string through the opt getters.
					if (obj != null) {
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
		if (feedbackList != null) {
			// Reversed so that the last entry the server sent comes first.
			Collections.reverse(feedbackList);
		}
		return feedbackList;
	}

}
