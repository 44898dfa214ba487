/* Stand-in for PlayHaven's purchase: how a purchase ended. */
package com.playhaven.src.publishersdk.content;

public class PHPurchase {
	public enum Resolution {
		Buy, Cancel, Error
	}
}
