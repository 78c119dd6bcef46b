/*
 * Stand-in for the Renren SDK's client count request, built as LoginCenter builds it.
 */
package com.meltavex.mobile.rmsdk.news;

public class GetClientCountRequest {

	public static class Builder {
		public Builder(long feedTime, long pageTime, long lastInqueryTime) {
		}

		public GetClientCountRequest create() {
			return new GetClientCountRequest();
		}
	}
}
