/*
 * Turns a successful reply into a list of Activity records, one for each member of the "success"
 * object that holds a nested "data" object. Members whose value is not an object, or that lack
 * "data", are skipped. The list is empty, never null, when the reply did not succeed.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ResultBeanActivity extends BaseResultBean {
	public static class Activity{
		public int id;
		public String name;
		public String subject;
		public String time;
		public String desc;
		public String image;
		public String thumb;
		public int warmup;
		public boolean grayonline;
		public boolean model;
		public int botton;
		public String dongtai;
		public int activityOpen;
		public String playType;
	}
	public List<Activity> list;
	
	public ResultBeanActivity(PHPResult result) {
		super(result);
		list=new ArrayList<Activity>();
		if(success()){
			JSONObject json=this.getJsonSuccess();
			// Only the value of each key is read and the key name itself is not stored, so the
			// list order follows the iteration order of keys().
			for(Iterator<String> it=json.keys();it.hasNext();){
				String key=it.next();
				JSONObject obj=json.optJSONObject(key);
				if(obj!=null){
					JSONObject data=obj.optJSONObject("data");
					if(data!=null){
						Activity act=new Activity();
						// The opt accessors turn missing numbers into 0, missing strings into the
						// empty string and missing booleans into false.
						act.id=data.optInt("activityID");
						act.name=(data.optString("activityNAME"));
						act.subject=(data.optString("activitySubject"));
						act.time=(data.optString("activityTime"));
						act.desc=(data.optString("activityDesc"));
						act.image=(data.optString("activityImage"));
						act.thumb=(data.optString("thumbImage"));
						// The warmup field is read from the key "warnup", as the reply spells it.
						act.warmup=data.optInt("warnup");
						act.grayonline=(data.optBoolean("grayonline"));
						act.model=(data.optBoolean("model"));
						act.botton=(data.optInt("botton"));
						act.dongtai=(data.optString("dongtai"));
						act.activityOpen=(data.optInt("activityOpen"));
						act.playType=(data.optString("playType"));
						list.add(act);
					}
				}
			}
		}
	}
}
