/*
 * Sends only the act value "GuestIsDind" to userbycenter.index and wraps the reply in
 * ResultLanveriaPassIsBinding.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassIsBinding;

import java.util.TreeMap;

public class LanveriaPassIsBindRequest extends AbstractPHPRequest<ResultLanveriaPassIsBinding>{

	@Override
	protected ResultLanveriaPassIsBinding request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// No user fields are added here; everything else in the api JSON comes from getAPI in the
		// base class.
		params.put("act", "GuestIsDind");
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassIsBinding rtn = new ResultLanveriaPassIsBinding(result);
		return rtn;
	}

}
