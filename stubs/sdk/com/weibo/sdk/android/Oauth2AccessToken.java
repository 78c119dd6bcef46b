/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the token that AccessTokenKeeper reads back and
 * StatusesAPI takes.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	final String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}
}
