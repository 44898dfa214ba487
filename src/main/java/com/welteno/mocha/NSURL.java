package com.welteno.mocha;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps a java.net.URL.
 */
public class NSURL extends NSObject {
	
	final URL url;
	
	/**
	 * Returns null for a malformed string or an unknown protocol.
	 */
	public static NSURL URLWithString(String string) {
		try {
			return new NSURL(new URL(string));
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	private NSURL(URL url) {
		this.url = url;
	}
	
}
