/*
 * Calls the PlayHaven wrapper the way the engine does. open stores the token and secret in
 * PHConfig, content requests report to the delegate through EngineLog, and purchase tracking logs
 * the parsed price and outcome under the PlayHaven tag.
 */
package net.melderix.sdr.playhaven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;
import com.playhaven.src.common.PHConfig;

import java.util.List;

import net.melderix.sdr.app.SdrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * PlayHaven as the engine calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayhavenTest {
	@Test
	public void openContentAndPurchases() {
		SdrActivity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		Playhaven.open(game, "token", "secret");
		assertEquals("token", PHConfig.token);
		assertEquals("secret", PHConfig.secret);

		// No content: the delegate hears the request end; a zero pointer hears nothing.
		EngineLog.clear();
		// With pointer 5 the engine hears the start and then a failure naming the placement and
		// the true flag. The call with 0 adds nothing, so there are exactly two entries.
		Playhaven.contentRequest(game, "more_games", 5, true);
		Playhaven.contentRequest(game, "more_games", 0, true);
		List<String> calls = EngineLog.calls();
		assertEquals(2, calls.size());
		assertEquals("dispatchContentDelegateWillGetContent(5)", calls.get(0));
		assertTrue(calls.get(1), calls.get(1).matches("dispatchContentDelegateRequestFailed\\(5, .*more_games, true\\)"));

		// Resolution codes 0..3 and the price as parsed from the store's text.
		ShadowLog.clear();
		String[] prices = { "$1.99 USD", "12", "1,99", "abc" };
		for (int i = 0; i < prices.length; i++) {
			// The loop index doubles as the resolution code: 0 is Buy, 1 Cancel, and 2 and 3
			// Error. "$1.99 USD" gives 1.99 and "12" gives 12.0, while both error rows report 0.0.
			Playhaven.trackInAppPurchase(game, "gold", 2, prices[i], i);
		}
		String[] sent = { "1.99: Buy", "12.0: Cancel", "0.0: Error", "0.0: Error" };
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("PlayHaven");
		for (int i = 0; i < sent.length; i++) {
			assertEquals("purchase: gold x2 at " + sent[i], log.get(i).msg);
		}
	}
}
