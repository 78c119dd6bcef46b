/*
 * Fetches match winners. request() posts act=getWinners to match/competition and hands the raw
 * result field to ResultMatchWinnerInfo.parseWinnerInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo;

import java.util.TreeMap;

public class MasterMatchWinnersRequest extends AbstractPHPRequest<ResultMatchWinnerInfo> {

	@Override
	protected ResultMatchWinnerInfo request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "getWinners");
		PHPResult phpResult = post("match", "competition", params);
		// The parser receives phpResult.result rather than the PHPResult itself, so any failure
		// information has to be inferred from that field.
		ResultMatchWinnerInfo result = ResultMatchWinnerInfo.parseWinnerInfo(phpResult.result);
		return result;
	}

}
