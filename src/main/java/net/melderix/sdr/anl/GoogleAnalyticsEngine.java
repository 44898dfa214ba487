package net.melderix.sdr.anl;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Static wrapper around the shared Google Analytics tracker.
 */
public class GoogleAnalyticsEngine
{
	public static void setReferrer(String referrer)
	{
		GoogleAnalyticsTracker.getInstance().setReferrer(referrer);
	}
}
