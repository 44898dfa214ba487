/*
 * Delivers push-library intents straight to the game's receiver and checks, through EngineLog, the
 * toast shadow and the log, how registration results and pushes reach the engine in each run state
 * of the activity. The last argument of pushNotificationReceived follows that state: 0 while
 * running, 2 after stop, and 1 once destroyed. When destroyed, the call waits until
 * sendStoredPushInfoIfAny is run.
 */
package net.melderix.sdr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;
import com.evtetec.PirateWars.PirateWarsIntentReceiver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.melderix.sdr.app.SdrPushNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Push intents delivered to the receiver as Android delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Every action and extra name used here shares this prefix.
	 */
	private static final String UA = "com.urbanairship.push.";
	private final Application app = RuntimeEnvironment.getApplication();

	private void receive(Intent intent) {
		new PirateWarsIntentReceiver().onReceive(app, intent);
	}

	/**
	 * Extras other than the alert, here ship=7, reach the engine as a JSON object.
	 */
	private Intent push(String alert) {
		return new Intent(UA + "PUSH_RECEIVED").putExtra(UA + "ALERT", alert).putExtra("ship", "7");
	}

	@Test
	public void tokenAndPushesReachTheEngineByRunState() {
		ActivityController<PirateWarsActivity> game = Robolectric.buildActivity(PirateWarsActivity.class).setup();
		receive(new Intent(UA + "REGISTRATION_FINISHED").putExtra(UA + "APID", "apid-1")
				.putExtra(UA + "REGISTRATION_VALID", true));
		receive(push("Ahoy"));
		assertTrue(EngineLog.calls().contains("onTokenReceived(apid-1)"));
		assertTrue(EngineLog.calls().contains("pushNotificationReceived(Ahoy, {\"ship\":\"7\"}, 0)"));
		// While the game runs, the alert also shows as a toast.
		assertEquals("Ahoy", ShadowToast.getTextOfLatestToast());

		game.pause().stop();
		receive(push("Sails"));
		assertTrue(EngineLog.calls().contains("pushNotificationReceived(Sails, {\"ship\":\"7\"}, 2)"));

		// No game: a failed registration and a push wait until the engine asks.
		game.destroy();
		receive(new Intent(UA + "REGISTRATION_FINISHED").putExtra(UA + "REGISTRATION_ERROR", "no service"));
		receive(push("Storm"));
		List<String> waiting = Arrays.asList("onErrorMessage(no service)",
				"pushNotificationReceived(Storm, {\"ship\":\"7\"}, 1)");
		assertTrue(Collections.disjoint(EngineLog.calls(), waiting));
		// The stored registration error and push are delivered only when this is called.
		SdrPushNotification.getInstance().sendStoredPushInfoIfAny();
		assertTrue(EngineLog.calls().containsAll(waiting));
	}

	@Test
	public void openedNotificationStartsTheGameAndKeepsTheReferrer() {
		// Opening a notification starts the game activity in a new task, which Android requires
		// when starting from a non-activity context. The referrer extra is handed to the analytics
		// tracker.
		receive(new Intent(UA + "NOTIFICATION_OPENED").putExtra("referrer", "utm_source=push"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PirateWarsActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("tracker referrer: utm_source=push", ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg);
	}
}
