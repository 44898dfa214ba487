package com.welteno.mocha.support;

import java.lang.reflect.Method;

/**
 * A method name, called on a target by reflection.
 */
public class Selector {
	
	private final String name;
	
	public Selector(String name) {
		this.name = name;
	}
	
	/**
	 * Calls the target's public method with this name that takes as many arguments as given, and
	 * returns its result (null for a void method). A missing method, a failed call or an exception
	 * thrown by the method becomes a RuntimeException.
	 */
	public Object invoke(Object target, Object... args) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				try {
					return method.invoke(target, args);
				} catch (Exception e) {
					throw new RuntimeException("Failed to call " + name + " on " + target, e);
				}
			}
		}
		throw new RuntimeException("No public method " + name + " with " + args.length + " arguments on " + target);
	}
	
}
