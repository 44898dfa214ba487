package com.welteno.mocha.support;

import java.io.File;

/**
 * File path helpers.
 */
public class PathUtils {
	
	/**
	 * Joins two path parts with a single separator: combine("/a/", "b") gives "/a/b".
	 */
	public static String combine(String a, String b) {
		return new File(a, b).getPath();
	}
	
}
