package com.evtetec.PirateWars;

/*	package*/ class Placeholder {
	/**
	 * Package-private constant, visible only inside com.evtetec.PirateWars and inlined where read.
	 */
	public static final int FUCKING_PLACEHOLDER_CONSTANT = 666;
}
