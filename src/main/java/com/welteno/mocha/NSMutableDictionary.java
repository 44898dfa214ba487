package com.welteno.mocha;

/**
 * A NSDictionary whose entries can be set after it is built.
 */
public class NSMutableDictionary extends NSDictionary {
	
	protected static final long serialVersionUID = 1L;
	
	public NSMutableDictionary() {
		super();
	}
	
	public NSMutableDictionary(int capacity) {
		super(capacity);
	}
	
	/**
	 * Replaces any value already held for the key.
	 */
	public void setObjectForKey(Object object, String key) {
		put(key, object);
	}
	
}
