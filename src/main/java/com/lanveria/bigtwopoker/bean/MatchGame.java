/*
 * Match-room settings that convert to and from JSON, using the same key for each field in both
 * directions. parse fills the fields from a JSON string, toJson writes them back, and toString
 * prints that JSON, so a new field needs a matching key in both methods.
 */
package com.lanveria.bigtwopoker.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchGame {
	public int level;
	public int value;
	public int require;
	public int type;
	public int place;
	public int special;
	public int zhadan;
	public int kuaisu;
	public String spaceName;
	public int bopen;
	public int xunhuiMatch;
	public int zhengbaMatch;
	public int jinbiaoMatch;
	public int xuanbaMatch;
	public int starthour;
	public int startminute;
	public int endhour;
	public int endminute;
	public int onlineNum;
	
	public void parse(String json) {
		// optInt and optString give 0 or an empty string for absent keys, so a partial object
		// still parses; malformed text throws in the constructor before any field is set, and
		// after the trace is printed the fields keep their old values.
		try {
			JSONObject jo = new JSONObject(json);
			level = jo.optInt("level");
			value = jo.optInt("value");
			require = jo.optInt("require");
			type = jo.optInt("type");
			place = jo.optInt("place");
			special = jo.optInt("special");
			zhadan = jo.optInt("zhadan");
			kuaisu = jo.optInt("kuaisu");
			spaceName = jo.optString("spaceName");
			bopen = jo.optInt("bopen");
			
			xunhuiMatch = jo.optInt("xunhuiMatch");
			zhengbaMatch = jo.optInt("zhengbaMatch");
			jinbiaoMatch = jo.optInt("jinbiaoMatch");
			xuanbaMatch = jo.optInt("xuanbaMatch");
			
			// The start and end of the match's open window are stored as separate hour and minute
			// values.
			starthour = jo.optInt("starthour");
			startminute = jo.optInt("startminute");
			endhour = jo.optInt("endhour");
			endminute=jo.optInt("endminute");
			
			onlineNum = jo.optInt("onlineNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		// The catch is needed because JSONException is a checked exception thrown by put.
		try {
			jo.put("level", level);	
			jo.put("value", value);
			jo.put("require", require);
			jo.put("type", type);
			jo.put("place", place);
			jo.put("special", special);
			jo.put("zhadan", zhadan);
			jo.put("kuaisu", kuaisu);
			jo.put("spaceName", spaceName);
			jo.put("bopen", bopen);
			jo.put("xunhuiMatch", xunhuiMatch);
			jo.put("zhengbaMatch", zhengbaMatch);
			jo.put("jinbiaoMatch", jinbiaoMatch);
			jo.put("xuanbaMatch", xuanbaMatch);
			jo.put("starthour", starthour);
			jo.put("startminute", startminute);
			jo.put("endhour", endhour);
			jo.put("endminute", endminute);
			jo.put("onlineNum",onlineNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public String toString() {
		return toJson().toString();
	}
}
