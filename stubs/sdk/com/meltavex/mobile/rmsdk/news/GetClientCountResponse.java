/*
 * Stand-in for the Renren SDK's client count response: only getUpdateTime, which LoginCenter reads.
 * The stand-in RMConnectCenter never answers with one.
 */
package com.meltavex.mobile.rmsdk.news;

public class GetClientCountResponse {

	public long getUpdateTime() {
		return 0;
	}
}
