/*
 * Reads master-match settings from a successful response: time comes from the top level, and the
 * remaining fields come from whichever numeric-keyed entry holds a JSON object.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 大师赛报名条件和奖励的返回结果
 *
 */
public class ResultMasterMatchInfo extends BaseResultBean {
	public ResultMasterMatchInfo(PHPResult result) {
		super(result);
		parseMatchInfo();
	}

	public int open;//0没有开启，1开启
	public String start;
	public String end;
	public int level;
	public int score;
	public int time;//本轮大师赛中的实时进展
	public int holdTime;//当前该开赛的场次数
	private void parseMatchInfo(){
		if (success()) {
			JSONObject root = getJsonSuccess();
			time = root.optInt("time");
			Iterator<String> iterator = root.keys();
			while(iterator.hasNext()){
				String next = iterator.next();
				// -1 marks a non-numeric key such as "time". Each numeric key with an object value
				// overwrites all six fields, so with several such entries the last one iterated
				// wins.
				int key = -1;
				try {
					key = Integer.valueOf(next);
				} catch (Exception e) {
					// 非数字的键不处理
				}
				JSONObject jsonObject = root.optJSONObject(next);
				if(key != -1 && jsonObject != null){
					this.open = jsonObject.optInt("open");
					this.start = jsonObject.optString("start");
					this.end = jsonObject.optString("end");
					this.level = jsonObject.optInt("level");
					this.score = jsonObject.optInt("score");
					this.holdTime = jsonObject.optInt("holdTime");
				}
			}
		}
	}
	
	
	
}
