package com.welteno.mocha.support;

/**
 * An out parameter: the callee sets the value, the caller reads it afterwards.
 */
public class Out<T> {
	
	private T value;
	
	/**
	 * True once a non-null value was set.
	 */
	public boolean hasValue() {
		return value != null;
	}
	
	public T getValue() {
		return value;
	}
	
	public void setValue(T value) {
		this.value = value;
	}
	
}
