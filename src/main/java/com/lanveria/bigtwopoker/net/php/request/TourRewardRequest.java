/*
 * Updates tutorial progress and fetches its reward by posting course/updateCourse. The reply is
 * returned as ResultBeanTourReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanTourReward;

public class TourRewardRequest extends AbstractPHPRequest<ResultBeanTourReward> {
	
	@Override
    protected ResultBeanTourReward request() {
		ResultBeanTourReward result = new ResultBeanTourReward(post("course","updateCourse"));
		return result;
	}

}
