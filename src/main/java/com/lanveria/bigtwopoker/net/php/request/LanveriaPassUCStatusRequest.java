/*
 * Queries act "appStatus" at userbycenter.index and wraps the reply in ResultLanveriaPassUCStatus.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassUCStatus;

import java.util.TreeMap;

public class LanveriaPassUCStatusRequest extends AbstractPHPRequest<ResultLanveriaPassUCStatus>{

	@Override
	public ResultLanveriaPassUCStatus request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "appStatus");
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassUCStatus rtn = new ResultLanveriaPassUCStatus(result);
		return rtn;
	}

}
