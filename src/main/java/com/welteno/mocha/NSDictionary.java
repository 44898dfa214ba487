/*
 * Wraps a String-keyed HashMap in a plist-style dictionary type. Static factories and constructors
 * fill it from value/key varargs, other dictionaries or maps, JSON objects, Android Bundles or an
 * XML plist asset. Readers go straight to the map, and equality and hashing depend only on its
 * entries. Output goes through NSPropertyListSerialization for XML plist files and through
 * NSObject.JSONStringFromValue for JSON-like text. Within this class, entries are written only by
 * factories and dictionaryFromBundle through the protected put helper; there are no public setters
 * here.
 */
package com.welteno.mocha;

import android.os.Bundle;
import android.util.Log;

import com.welteno.mocha.support.StreamUtil;
import com.welteno.mocha.support.Support;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSDictionary extends NSObject implements Iterable<String>, Serializable {
	
	protected static final long serialVersionUID = 1L;
	/**
	 * Every constructor makes its own HashMap, so this map is never null and is not shared with
	 * the source it was copied from.
	 */
	protected final Map<String, Object> contents;
	
	public static NSDictionary dictionary(){
		return new NSDictionary();
	}
	
	/**
	 * Loads a NSDictionary from an XML formatted plist file in the assets.
	 */
	public static NSDictionary dictionaryWithContentsOfFile(String savedScoresPath){
		// The path is opened from the app's assets, not the file system. An I/O error returns
		// null, and a plist whose root is not a dictionary fails the cast with ClassCastException.
		InputStream in = null;
		try {
			in = Support.getContext().getAssets().open(savedScoresPath);
			return (NSDictionary) NSPropertyListSerialization.propertyListWithStreamOptionsFormatAndError(in,
					NSPropertyListSerialization.NSPropertyListReadOptions.Default,
					NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0, null);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e2) {}
		}
	}
	
	public static NSDictionary dictionaryWithDictionary(NSDictionary params){
		return new NSDictionary(params);
	}
	
	public static NSDictionary dictionaryWithObjectForKey(Object object, String key) {
		NSDictionary result = new NSDictionary(1);
		result.put(key, object);
		return result;
	}
	
	public static NSDictionary dictionaryWithObjectsAndKeys(Object... objectsAndKeys) {
		NSDictionary dictionary;
		if (objectsAndKeys == null) {
			dictionary = NSDictionary.dictionary();
		} else {
			// Arguments alternate value then key, and the length must be even or end in a null
			// terminator; pairs with a null value or key are skipped. Example: ("a", "k1", null)
			// has length 3 with a null last item, so the capacity is 1 and i=0 stores k1→"a". At
			// i=2 the null value stops the && before index 3 is read, so the terminator never
			// overruns the array. ("a", "k1", "b") throws.
			if (objectsAndKeys.length % 2 == 0 || objectsAndKeys[objectsAndKeys.length - 1] == null) {
				dictionary = new NSDictionary(objectsAndKeys.length / 2);
				for (int i = 0; i < objectsAndKeys.length; i += 2) {
					if (objectsAndKeys[i] != null && objectsAndKeys[i + 1] != null) {
						dictionary.put((String) objectsAndKeys[i + 1],objectsAndKeys[i]);
					}
				}
			} else {
				throw new IllegalArgumentException("NSDictionary.dictionaryWithObjectsAndKeys requires an even number of parameters or an odd number of paramters with the final parameter null.");
			}
		}
		return dictionary;
	}

	public NSDictionary() {
		contents = new HashMap<String, Object>();
	}
	
	public NSDictionary(int capacity) {
		contents = new HashMap<String, Object>(capacity);
	}
	
	public NSDictionary(Map<String, ?> map) {
		contents = new HashMap<String, Object>(map);
	}
	
	/**
	 * A null source gives an empty dictionary; otherwise the entries are copied and the values are
	 * shared, not cloned.
	 */
	public NSDictionary(NSDictionary settings) {
		if(settings == null) {
			contents = new HashMap<String, Object>();
		} else {
			contents = new HashMap<String, Object>(settings.contents);
		}
	}

	@Override
	public Iterator<String> iterator() {
		// Yields keys in HashMap order, which is unspecified; JSONStringFromDictionary follows
		// this order.
		return contents.keySet().iterator();
	}

	/********************************************************************************************************************
	 *  Overrides for Object
	 ********************************************************************************************************************/
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contents == null) ? 0 : contents.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because of instanceof, a subclass instance with the same entries compares equal, which
		// is consistent with hashCode depending only on contents.
		if (!(obj instanceof NSDictionary)) {
			return false;
		}
		NSDictionary other = (NSDictionary) obj;
		if (contents == null) {
			if (other.contents != null) {
				return false;
			}
		} else if (!contents.equals(other.contents)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return contents.toString();
	}

	/********************************************************************************************************************
	 *  Get methods
	 ********************************************************************************************************************/
	
	public String description() {
		return toString();
	}
	
	public int count() {
		return contents.size();
	}
	
	public Object objectForKey(Object key) {
		return get(key);
	}
	
	public Set<Map.Entry<String, Object>> entrySet(){
		return contents.entrySet();
	}

	public Set<String> keySet() {
		return contents.keySet();
	}
	
	public Collection<Object>values() {
		return contents.values();
	}

	public boolean writeToFileAtomically(String path, boolean atomically) {
		boolean writeResult = true;
		// Returns false only when opening or copying to the file throws IOException; failures
		// while flushing or closing are swallowed.
		NSData nsData = NSPropertyListSerialization.dataWithPropertyListFormatOptionsAndError(this, 
				NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0, 
				NSPropertyListSerialization.NSPropertyListWriteOptions.Default, null);
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(path);
			StreamUtil.copy(nsData.getInputStream(), fos);
		} catch (IOException e) {
			Log.e("NSDictionary", "Failed to write file", e);
			writeResult = false;
		} finally {
			if(fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {}
			}
		}
		return writeResult;
	}

	public NSArray allKeys() {
		return NSArray.arrayWithCollection(contents.keySet());
	}

	public Object valueForKeyPath(String keyPath) {
		// TODO IMPLEMENT THIS
		throw new UnsupportedOperationException();
	}
	
	/********************************************************************************************************************
	 *  Copy methods
	 ********************************************************************************************************************/

	public NSDictionary copy() {
		// Shallow copy: values are shared, and the result is a plain NSDictionary even when called
		// on a subclass.
		NSDictionary clone = new NSDictionary(contents);
		return clone;
	}
	
	/********************************************************************************************************************
	 *  JSON methods
	 ********************************************************************************************************************/
	
	public static NSDictionary dictionaryFromJSON(JSONObject jsonObject) {
		try {
			// Nested objects and arrays are converted recursively. Any JSONException returns an
			// empty dictionary, which discards entries already converted.
			NSMutableDictionary rd = new NSMutableDictionary(jsonObject.length());
			Iterator<String> keys = jsonObject.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object o = jsonObject.get(key);
				if(o instanceof JSONObject){
					o = NSDictionary.dictionaryFromJSON((JSONObject) o);
				} else if(o instanceof JSONArray){
					o = NSArray.arrayFromJSON((JSONArray) o);
				}
				rd.setObjectForKey(o, key);
			}

			return rd;
		} catch (JSONException e) {
			return NSDictionary.dictionary();
		}
	}
	
	public static String JSONStringFromDictionary(NSDictionary d) {
		if (d != null) {
			StringBuilder returnString = new StringBuilder();
			Object val;
			String valString;
			int keyCount = d.count();
			returnString.append("{ ");
			int i = 0;

			for (String key : d) {
				returnString.append("\"");
				returnString.append(key);
				returnString.append("\" : ");

				val = d.objectForKey(key);

				valString = NSObject.JSONStringFromValue(val);

				// Writes ", " after every key but the last, and " " after the last or only key.
				// Example with keys a and b, whose values render as A and B: i becomes 1, which is
				// not 2, giving ", ", then 2, giving " ". The text is { "a" : A, "b" : B  } with
				// two spaces before the brace. An empty dictionary yields "{  }" and a null one an
				// empty string.
				String s = ++i != keyCount && keyCount > 1 ? ", " : " ";

				if (valString != null) {
					returnString.append(valString);
					returnString.append(s);
				}
			}
			returnString.append(" }");
			return returnString.toString();
		} else {
			return "";
		}
	}
	
	/********************************************************************************************************************
	 *  Android Specific methods
	 ********************************************************************************************************************/
	
	public static NSDictionary dictionaryFromBundle(Bundle bundle) {
		// A null bundle gives an empty dictionary; values are stored as the Bundle holds them,
		// without conversion.
		NSDictionary dict = new NSDictionary();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for(String key : keys) {
				dict.put(key, bundle.get(key));
			}
			return dict;
		} else {
			return dict;
		}
	}
	
	/********************************************************************************************************************
	 *  Helper methods
	 ********************************************************************************************************************/
	
	protected Object get(Object key) {
		return contents.get(key);
	}
	
	/**
	 * Returns the previous value for key, or null, as Map.put does.
	 */
	protected Object put(String key, Object value) {
		return contents.put(key, value);
	}
	
}
