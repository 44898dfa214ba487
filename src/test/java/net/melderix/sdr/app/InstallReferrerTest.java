/*
 * Sends the store's install-referrer broadcast through the application, so the receivers declared
 * in the manifest get it, and checks that the referrer string lands unchanged in the static field
 * of both receiving libraries. The nanoTime suffix makes the value unique, so a value left over
 * from another test cannot pass the assertions.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.tapjoy.TapjoyReferralTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's install referrer broadcast, received through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
	@Test
	public void referrerReachesTapjoyAndGoogleAnalytics() {
		String referrer = "utm_source=store&n=" + System.nanoTime();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		// The broadcast is delivered through the main looper, and idling runs the receivers before
		// the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(referrer, TapjoyReferralTracker.referrer);
		assertEquals(referrer, AnalyticsReceiver.referrer);
	}
}
