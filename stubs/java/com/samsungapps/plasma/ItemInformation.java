/* Stand-in for Samsung Apps' Plasma item information, which the item list answer carries. */
package com.samsungapps.plasma;

public class ItemInformation {
}
