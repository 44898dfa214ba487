package com.welteno.mocha;

import com.welteno.mocha.support.Out;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads and writes XML property lists through dd-plist. Dictionaries, arrays, strings, numbers,
 * booleans, data and dates are supported. Read back, a dictionary is a NSDictionary, an array a
 * NSArray, data a NSData, a date a java.util.Date, an integer an Integer (a Long when it does not
 * fit), a real a Double.
 */
public class NSPropertyListSerialization extends NSObject {
	
	public enum NSPropertyListReadOptions {
		Default
	}
	
	public enum NSPropertyListWriteOptions {
		Default
	}
	
	public enum NSPropertyListFormat {
		XMLFormat_v1_0
	}
	
	/**
	 * Returns null when the stream does not hold a property list; the error then goes into error
	 * when it is not null. The stream is left open.
	 */
	public static Object propertyListWithStreamOptionsFormatAndError(InputStream in, NSPropertyListReadOptions options,
			NSPropertyListFormat format, Out<NSError> error) {
		try {
			return fromPlist(com.dd.plist.PropertyListParser.parse(in));
		} catch (Exception e) {
			setError(error, e);
			return null;
		}
	}
	
	/**
	 * Returns null when writing fails; the error then goes into error when it is not null.
	 */
	public static NSData dataWithPropertyListFormatOptionsAndError(Object plist, NSPropertyListFormat format,
			NSPropertyListWriteOptions options, Out<NSError> error) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			com.dd.plist.PropertyListParser.saveAsXML(toPlist(plist), out);
			return NSData.dataWithBytesNoCopy(out.toByteArray());
		} catch (Exception e) {
			setError(error, e);
			return null;
		}
	}
	
	/********************************************************************************************************************
	 *  Helper methods
	 ********************************************************************************************************************/
	
	private static Object fromPlist(com.dd.plist.NSObject object) {
		if (object instanceof com.dd.plist.NSDictionary) {
			com.dd.plist.NSDictionary dict = (com.dd.plist.NSDictionary) object;
			NSMutableDictionary result = new NSMutableDictionary(dict.count());
			for (Map.Entry<String, com.dd.plist.NSObject> entry : dict.entrySet()) {
				result.setObjectForKey(fromPlist(entry.getValue()), entry.getKey());
			}
			return result;
		} else if (object instanceof com.dd.plist.NSArray) {
			com.dd.plist.NSArray array = (com.dd.plist.NSArray) object;
			NSMutableArray result = NSMutableArray.arrayWithCapacity_2(array.count());
			for (com.dd.plist.NSObject element : array.getArray()) {
				result.addObject(fromPlist(element));
			}
			return result;
		} else if (object instanceof com.dd.plist.NSData) {
			return NSData.dataWithBytesNoCopy(((com.dd.plist.NSData) object).bytes());
		} else {
			return object.toJavaObject();
		}
	}
	
	private static com.dd.plist.NSObject toPlist(Object object) {
		if (object instanceof NSDictionary) {
			com.dd.plist.NSDictionary dict = new com.dd.plist.NSDictionary();
			for (Map.Entry<String, Object> entry : ((NSDictionary) object).entrySet()) {
				dict.put(entry.getKey(), toPlist(entry.getValue()));
			}
			return dict;
		} else if (object instanceof NSArray) {
			NSArray array = (NSArray) object;
			com.dd.plist.NSArray result = new com.dd.plist.NSArray(array.count());
			for (int i = 0; i < array.count(); i++) {
				result.setValue(i, toPlist(array.objectAtIndex(i)));
			}
			return result;
		} else if (object instanceof NSData) {
			return new com.dd.plist.NSData(((NSData) object).bytes());
		} else {
			// Strings, numbers, booleans, dates and byte arrays. dd-plist writes any other object
			// as a dictionary of its bean properties, and leaves out null values.
			return com.dd.plist.NSObject.fromJavaObject(object);
		}
	}
	
	private static void setError(Out<NSError> error, Exception e) {
		if (error != null) {
			error.setValue(new NSError("NSPropertyListSerialization", 1,
					NSDictionary.dictionaryWithObjectForKey(String.valueOf(e), "NSLocalizedDescription")));
		}
	}
	
}
