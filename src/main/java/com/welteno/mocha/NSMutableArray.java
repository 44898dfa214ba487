package com.welteno.mocha;

import java.util.ArrayList;

/**
 * A NSArray whose elements can be added and removed after it is built.
 */
public class NSMutableArray extends NSArray {
	
	public static NSMutableArray arrayWithCapacity_2(int capacity) {
		return new NSMutableArray(capacity);
	}
	
	protected NSMutableArray(int capacity) {
		super(new ArrayList<Object>(capacity));
	}
	
	public void addObject(Object object) {
		contents.add(object);
	}
	
	/**
	 * The index of the first element equal to the object, or -1 when there is none.
	 */
	public int indexOfObject(Object object) {
		return contents.indexOf(object);
	}
	
	public void removeObjectAtIndex(int index) {
		contents.remove(index);
	}
	
}
