/*
 * Parses match history from a raw JSON string rather than from a PHPResult. parsePersonInfo reads
 * flag and time, then hands the text under success to PersonWinInfo.parseWinInfoList, which reads
 * it as an array of records. Parse errors are printed and swallowed.
 */
package com.lanveria.bigtwopoker.net.php.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultMacthPersonInfo {
	public int flag;//0 失败 1成功
	public String requestTime;
	public List<PersonWinInfo> data;
	
	public static class PersonWinInfo{
		public int position;
		public int gold;
		public String matchTime;
		public int id;
		public int status;
		public int bgotprize;
		public int level;
		
		/**
		 * Returns null for a null object; absent numbers read as 0 and an absent date as an empty
		 * string.
		 */
		public static PersonWinInfo parseWinInfo(JSONObject json){
			PersonWinInfo info = null;
			if(json == null){
				return info;
			}
			info = new PersonWinInfo();
			info.position = json.optInt("position");
			info.gold = json.optInt("gold");
			info.matchTime = json.optString("date","");//开赛时间
			info.id = json.optInt("id");//id
			info.status = json.optInt("status");//status
			info.bgotprize = json.optInt("bgotprize");
			info.level = json.optInt("level");//场次
			return info;
		}
		
		/**
		 * Always returns a list; one try wraps the whole loop, so a non-object element ends
		 * parsing and keeps only the records read before it.
		 */
		public static List<PersonWinInfo> parseWinInfoList(String jsonData){
			List<PersonWinInfo> data = new ArrayList<ResultMacthPersonInfo.PersonWinInfo>();
			try {
				JSONArray jsonArray = new JSONArray(jsonData);
				int len = jsonArray.length();
				for(int i = 0; i < len; i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PersonWinInfo info = parseWinInfo(jsonObject);
					if(info != null)
					data.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
	}
	
	/**
	 * Returns null if data is not a JSON object; a missing success key parses as no array and
	 * leaves data as an empty list.
	 */
	public static ResultMacthPersonInfo parsePersonInfo(String data){
		ResultMacthPersonInfo result = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			result = new ResultMacthPersonInfo();
			result.flag = jsonObject.optInt("flag");
			result.requestTime = jsonObject.optString("time", "");
			result.data = PersonWinInfo.parseWinInfoList(jsonObject.optString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
