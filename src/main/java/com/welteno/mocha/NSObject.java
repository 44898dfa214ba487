package com.welteno.mocha;

import org.json.JSONObject;

/**
 * Base of the mocha classes.
 */
public class NSObject {
	
	/**
	 * JSON text for a value: strings quoted and escaped, numbers, booleans and null plain,
	 * dictionaries and arrays as JSON objects and arrays. Any other object is written as the
	 * quoted string of its toString.
	 */
	public static String JSONStringFromValue(Object value) {
		if (value == null) {
			return "null";
		} else if (value instanceof Number || value instanceof Boolean || value == JSONObject.NULL) {
			return value.toString();
		} else if (value instanceof NSDictionary) {
			return NSDictionary.JSONStringFromDictionary((NSDictionary) value);
		} else if (value instanceof NSArray) {
			StringBuilder returnString = new StringBuilder("[");
			for (Object object : (NSArray) value) {
				if (returnString.length() > 1) {
					returnString.append(", ");
				}
				returnString.append(JSONStringFromValue(object));
			}
			return returnString.append("]").toString();
		} else {
			return JSONObject.quote(value.toString());
		}
	}
	
	public String getLogPrefix() {
		return getClass().getSimpleName();
	}
	
}
