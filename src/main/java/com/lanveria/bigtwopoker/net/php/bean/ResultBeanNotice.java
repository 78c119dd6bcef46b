/*
 * Builds a list of Notice records from the "success" array of a successful reply, keeping the
 * array's order.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultBeanNotice extends BaseResultBean {

	public static class Notice{
		public int id;
		public String title;
		public String content;
		public String start;
	}
	public List<Notice> list;
	public ResultBeanNotice(PHPResult result) {
		super(result);
		list=new ArrayList<Notice>();
		if(success()){
			JSONArray array=getJsonSuccessArray();
			int length=array.length();
			// Entries that are not JSON objects are skipped, so the list can be shorter than the
			// array. On any failed status the list stays empty but not null.
			for(int i=0;i<length;i++){
				JSONObject json=array.optJSONObject(i);
				if(json!=null){
					int id=json.optInt("nid");
					String title=json.optString("ntitle");
					String content=json.optString("ncontent");
					String start=json.optString("nstart");
					
					Notice act=new Notice();
					act.title=title;
					act.id=id;
					act.content=content;
					act.start=start;
					list.add(act);
				}
			}
		}
	}

}
