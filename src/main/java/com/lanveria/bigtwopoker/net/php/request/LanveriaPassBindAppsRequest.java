/*
 * Calls userbycenter.index with act "UserBindapps" and the int id from the constructor, and wraps
 * the reply in ResultLanveriaPassBindApps.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassBindApps;

import java.util.TreeMap;

public class LanveriaPassBindAppsRequest extends AbstractPHPRequest<ResultLanveriaPassBindApps>{

	private int lanveriaId;

	public LanveriaPassBindAppsRequest(int bid){
		
		lanveriaId = bid;
	}
	@Override
	protected ResultLanveriaPassBindApps request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// Several requests post to userbycenter.index; the act value is what tells this call apart
		// from the others.
		params.put("act", "UserBindapps");
		params.put("boyaaid", lanveriaId);
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassBindApps rtn = new ResultLanveriaPassBindApps(result);
		return rtn;
	}

}
