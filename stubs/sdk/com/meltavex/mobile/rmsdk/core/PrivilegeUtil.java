/*
 * Stand-in for the Renren SDK's PrivilegeUtil: the privilege type and the scope list that
 * LoginCenter hands to RMConnectCenter.initOAuthRequest. No caller names a privilege.
 */
package com.meltavex.mobile.rmsdk.core;

import java.util.List;

public class PrivilegeUtil {

	public enum PRIVILEGE_TYPE {
	}

	public static String getPrivileageScopes(List<PRIVILEGE_TYPE> privileges) {
		return privileges == null ? null : privileges.toString();
	}
}
