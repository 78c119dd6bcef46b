/*
 * Reads the "version" object nested in the "success" member of a successful reply into type, url,
 * desc and content. Each nesting level is null-checked, and a missing level leaves the fields at 0
 * or null.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanUpdate extends BaseResultBean {
	public int type;
	public String url;
	public String desc;
	public String content;
	
	public ResultBeanUpdate(PHPResult result) {
		super(result);
		if(this.success()){
			JSONObject json=this.getJsonSuccess();
			if(json!=null){
				JSONObject version=json.optJSONObject("version");
				if(version!=null){
					type=version.optInt("type");
					url=version.optString("url");
					desc=version.optString("desc");
					content=version.optString("content");
				}
			}
		}
	}

}
