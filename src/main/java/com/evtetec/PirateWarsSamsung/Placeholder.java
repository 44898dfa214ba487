package com.evtetec.PirateWarsSamsung;

/*	package*/ class Placeholder {
	/**
	 * Package-private constant, visible only inside com.evtetec.PirateWarsSamsung and inlined where
	 * read.
	 */
	public static final int FUCKING_PLACEHOLDER_CONSTANT = 666;
}
