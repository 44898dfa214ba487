/* Stand-in for the Facebook SDK's error answer, with its error code. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private int errorCode;

	public FacebookError(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
