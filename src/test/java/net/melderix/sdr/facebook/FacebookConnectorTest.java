/*
 * Runs the Facebook connector through login, the authorization result, post, logActivity and
 * logout across separately launched activities. Several of these calls finish on their own
 * threads, so the test waits for log lines instead of checking return values. A session saved by
 * one launch must be seen by the next connector with the same app id until logout clears it.
 */
package net.melderix.sdr.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.PirateWars.PirateWarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The engine's Facebook calls on a connector made by the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookConnectorTest {
	private static PirateWarsActivity launch() {
		return Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
	}

	/** Waits up to 5 s for a log line starting with msg: logout and logActivity run on threads of their own. */
	private static void await(String tag, String msg) throws InterruptedException {
		// 500 rounds of 10 ms make the 5 s limit. Every entry logged so far under the tag is
		// searched, including older ones.
		for (int i = 0; i < 500; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.startsWith(msg)) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("not logged: " + msg);
	}

	@Test
	public void loginKeptAcrossLaunchesUntilLogout() throws Exception {
		PirateWarsActivity first = launch();
		FacebookConnector fb = first.createFacebookConnector("42");
		assertFalse(fb.isSessionValid());
		fb.login(7, 1);
		await("sdr", "loginSuccessful(7)");
		await("Facebook", "authorized app 42 with 1 permissions");
		// The auth intent is started for a result and answered with RESULT_OK. Its value of -1
		// appears in the logged authorizeCallback line together with the request code.
		Intent auth = new Intent("auth");
		first.startActivityForResult(auth, 32665);
		shadowOf(first).receiveResult(auth, Activity.RESULT_OK, null);
		await("Facebook", "authorizeCallback 32665 -1");

		// A new activity and connector with the same app id must see the saved session, token and
		// expiry.
		FacebookConnector again = launch().createFacebookConnector("42");
		assertTrue(again.isSessionValid());
		assertEquals(fb.getAccessToken(), again.getAccessToken());
		assertEquals(fb.getAccessExpires(), again.getAccessExpires());
		again.post(8, "Ahoy", "http://localhost/p.png", "Ship", "http://localhost/", "Cap", "Desc");
		await("sdr", "dialogCompleted(8)");
		again.logActivity("me/game:sink", "http://localhost/ship", "ship");
		await("Facebook", "POST me/game:sink ");

		// After logout the session is invalid both on this connector and on one from a fresh
		// launch, whose token is null.
		again.logout(9);
		await("sdr", "logoutFinished(9)");
		assertFalse(again.isSessionValid());
		FacebookConnector after = launch().createFacebookConnector("42");
		assertFalse(after.isSessionValid());
		assertNull(after.getAccessToken());
	}
}
