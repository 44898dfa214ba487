package com.evtetec.PirateWarsAmazon;

/*	package*/ class Placeholder {
	/**
	 * Package-private constant, visible only inside com.evtetec.PirateWarsAmazon and inlined where
	 * read.
	 */
	public static final int FUCKING_PLACEHOLDER_CONSTANT = 666;
}
