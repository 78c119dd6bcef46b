/*
 * Turns a successful response whose success payload is a JSON array into one Notice per element
 * that is a JSON object. On failure the list stays empty but is never null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultBeanNotice extends BaseResultBean {
	
	public static class Notice{
		public String title;
		public int id;
		public String content;
		public String start;
	}
	
	public List<Notice> list = new ArrayList<Notice>();
	
	public ResultBeanNotice(PHPResult result){
		super(result);
		if (success()) {
			JSONArray jsonArray = getJsonSuccessArray();
			
			int len = jsonArray.length();
			for(int i = 0; i < len; i++){
				// optJSONObject yields null for entries that are not objects, so those indexes are
				// dropped and list can end up shorter than len.
				JSONObject jsonMessage = jsonArray.optJSONObject(i);
				if (jsonMessage != null) {
					int nid = jsonMessage.optInt("nid");
					String ntitle = jsonMessage.optString("ntitle");
					String ncontent = jsonMessage.optString("ncontent");
					String nstart = jsonMessage.optString("nstart");
					
					Notice notice = new Notice();
					notice.title = ntitle;
					notice.id = nid;
					notice.content = ncontent;
					notice.start = nstart;
					
					list.add(notice);
				}
			}
		}
	}

}
