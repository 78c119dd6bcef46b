/*
 * Posts to module "addiction", procedure "adult" with no parameters and wraps the PHPResult in
 * ResultAddictionAdult.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultAddictionAdult;

public class AddictionAdultRequest extends AbstractPHPRequest<ResultAddictionAdult>{

	@Override
	protected ResultAddictionAdult request() {
		
		PHPResult result = post("addiction", "adult");
		ResultAddictionAdult rtn = new ResultAddictionAdult(result);
		return rtn;
	}

}
