package com.welteno.mocha;

/**
 * An error as a domain, a code within it and a dictionary of details.
 */
public class NSError extends NSObject {
	
	private final String domain;
	private final int code;
	private final NSDictionary userInfo;
	
	public NSError(String domain, int code, NSDictionary userInfo) {
		this.domain = domain;
		this.code = code;
		this.userInfo = userInfo;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public int getCode() {
		return code;
	}
	
	public NSDictionary getUserInfo() {
		return userInfo;
	}
	
}
