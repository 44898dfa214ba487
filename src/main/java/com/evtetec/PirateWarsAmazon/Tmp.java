/*
 * Declares one public static int constant, inlined at compile time wherever read.
 */
package com.evtetec.PirateWarsAmazon;

public class Tmp {
    public static final int FUCKING_PLACE_HOLDER_ = 666;
}
