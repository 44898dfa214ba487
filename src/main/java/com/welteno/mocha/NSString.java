package com.welteno.mocha;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers.
 */
public class NSString extends NSObject {
	
	/**
	 * The 16 byte MD5 digest of the string's UTF-8 bytes.
	 */
	public static byte[] MD5HashBytes(String string) {
		try {
			return MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
}
