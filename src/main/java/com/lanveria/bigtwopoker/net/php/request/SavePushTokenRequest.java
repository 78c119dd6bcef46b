/*
 * Registers the device by posting its hashed machine id as deviceToken to push/savepushtoken. The
 * response is ignored and request() always returns null.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.util.Util;

public class SavePushTokenRequest extends AbstractPHPRequest<Void>{

	@Override
	protected Void request() {
		post("push", "savepushtoken", "deviceToken", Util.getMachineIdMD5());
		return null;
	}

}
