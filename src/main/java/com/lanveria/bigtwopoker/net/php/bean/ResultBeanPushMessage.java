/*
 * Adds no fields, so callers use only the inherited status and JSON accessors.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

public class ResultBeanPushMessage extends BaseResultBean {

	public ResultBeanPushMessage(PHPResult result) {
		super(result);
	}

}
