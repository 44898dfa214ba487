package com.welteno.mocha;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps an ArrayList. Equality and hash depend only on contents.
 */
public class NSArray extends NSObject implements Iterable<Object> {
	
	protected final List<Object> contents;
	
	/**
	 * Copies the elements, so later changes to the collection do not show here.
	 */
	public static NSArray arrayWithCollection(Collection<?> collection) {
		return new NSArray(new ArrayList<Object>(collection));
	}
	
	/**
	 * Nested JSON objects and arrays are converted recursively, as NSDictionary.dictionaryFromJSON
	 * does. A JSON null stays JSONObject.NULL.
	 */
	public static NSArray arrayFromJSON(JSONArray jsonArray) {
		List<Object> list = new ArrayList<Object>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			Object o = jsonArray.opt(i);
			if (o instanceof JSONObject) {
				o = NSDictionary.dictionaryFromJSON((JSONObject) o);
			} else if (o instanceof JSONArray) {
				o = NSArray.arrayFromJSON((JSONArray) o);
			}
			list.add(o);
		}
		return new NSArray(list);
	}
	
	protected NSArray(List<Object> list) {
		contents = list;
	}
	
	public int count() {
		return contents.size();
	}
	
	public Object objectAtIndex(int index) {
		return contents.get(index);
	}
	
	@Override
	public Iterator<Object> iterator() {
		return contents.iterator();
	}
	
	@Override
	public int hashCode() {
		return contents.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof NSArray && contents.equals(((NSArray) obj).contents);
	}
	
	@Override
	public String toString() {
		return contents.toString();
	}
	
}
