/* Stand-in for the Burstly SDK's ad size, which the ad listener's size event carries. */
package com.burstly.lib.ui;

public class AdSize {
}
