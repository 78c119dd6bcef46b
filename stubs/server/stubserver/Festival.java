package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the game server's events page, which WebFestivalActivity posts to Config.URL with
 * m=activities and the api: a plain HTML page listing Store.activities ({activityNAME, activityTime,
 * activityDesc}) that hands the player's coins to the app and links to the store, the tasks and the
 * feedback through the page's bridge (AndroidClient).
 */
public class Festival {

	static void install(StubServer s) {
		s.php.page("?m=activities", r -> {
			r.api = new JSONObject(r.form.get("api"));
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动</title></head>"
					+ "<body style=\"color:#FFFFFF\"><h3>活动</h3>");
			Store.User u;
			try {
				u = r.user();
			} catch (Php.Fail f) {
				return Php.Reply.text("text/html", html + "<p>" + f.getMessage() + "</p></body></html>");
			}
			for (JSONObject a : r.store().activities) {
				html.append("<p><b>").append(a.optString("activityNAME")).append("</b> ").append(a.optString("activityTime"))
						.append("<br>").append(a.optString("activityDesc")).append("</p>");
			}
			if (r.store().activities.isEmpty()) {
				html.append("<p>暂无活动</p>");
			}
			html.append("<p>我的金币：").append(u.money).append("</p><p>")
					.append("<a href=\"javascript:AndroidClient.toStore()\">商城</a> ")
					.append("<a href=\"javascript:AndroidClient.toTask()\">任务</a> ")
					.append("<a href=\"javascript:AndroidClient.toFeedback()\">反馈</a> ")
					.append("<a href=\"javascript:AndroidClient.close()\">关闭</a></p>")
					.append("<script>AndroidClient.setMoney(").append(u.money).append(");</script></body></html>");
			return Php.Reply.text("text/html", html.toString());
		});
	}
}
