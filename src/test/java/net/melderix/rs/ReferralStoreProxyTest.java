/*
 * Launches the game activity and checks two outside screens the engine can open. The referral
 * store is checked as the next activity the game starts. Tapjoy's offer wall is checked by its
 * last log line, which must carry the app id and user set beforehand.
 */
package net.melderix.rs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.PirateWars.PirateWarsActivity;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import java.util.List;

import net.melderix.sdr.tapjoy.TapjoyConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The referral store and Tapjoy's offers, as the engine opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralStoreProxyTest {
	@Test
	public void opensTheReferralStore() {
		Activity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		ReferralStoreProxy.showReferralStore(game);
		// The store opens through an intent started from the game, so the check looks at that
		// intent's component.
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(DMNReferralStoreActivity.class.getName(), store.getComponent().getClassName());
	}

	@Test
	public void tapjoyOffers() {
		Activity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		TapjoyConnector.requestConnect(game, "app", "secret");
		TapjoyConnector.setUserID(game, "player");
		TapjoyConnector.showOffers(game);
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Tapjoy");
		// Only the last Tapjoy line is checked. It names the app id from requestConnect and the
		// user from setUserID, and reports that there are no offers.
		assertEquals("showOffers for app app, user player: no offers", log.get(log.size() - 1).msg);
	}
}
