/*
 * Stand-in for the Renren SDK's RRException, the error a Renren request reports to its listener.
 */
package com.meltavex.mobile.rmsdk.core.exception;

public class RRException extends Exception {
	private static final long serialVersionUID = 1L;

	public RRException(String message) {
		super(message);
	}
}
