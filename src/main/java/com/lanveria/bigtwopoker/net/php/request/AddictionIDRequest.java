/*
 * Sends the stored id and name as "idcard" and "truename" to addiction.idcard and wraps the reply
 * in ResultAddictionID.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultAddictionID;

import java.util.TreeMap;

public class AddictionIDRequest extends AbstractPHPRequest<ResultAddictionID>{

	private String id, name;

	public AddictionIDRequest(String id, String name){
		
		this.id = id;
		this.name = name;
	}
	@Override
	protected ResultAddictionID request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// Values are put as given, with no check for null or empty strings before they are signed
		// and sent.
		params.put("idcard", id);
		params.put("truename", name);
		PHPResult result = post("addiction", "idcard", params);
		ResultAddictionID rtn = new ResultAddictionID(result);
		return rtn;
	}

}
