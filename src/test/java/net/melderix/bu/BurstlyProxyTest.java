package net.melderix.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.burstly.lib.ui.BurstlyView;
import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Interstitial ads as the engine asks for them; the other ad events as the SDK reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class BurstlyProxyTest {
	@Test
	public void adEventsReachTheEngine() {
		Activity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		BurstlyProxy.setActivity(game);
		// No ad to show: the engine hears it and the view is released.
		assertNull(BurstlyProxy.requestFullSreenAd("pub", "zone", 30, 7));
		assertEquals(1, EngineLog.count("failedToDisplayAds(7)"));
		assertNull(BurstlyProxy.interstitial);
		// The next request starts the SDK that the failure shut down.
		BurstlyProxy.requestFullSreenAd("pub", "zone", 30, 7);
		List<String> sdk = ShadowLog.getLogsForTag("Burstly").stream().map(i -> i.msg).collect(Collectors.toList());
		assertEquals(Arrays.asList("shutdown", "init"), sdk.subList(sdk.size() - 5, sdk.size() - 3));

		EngineLog.clear();
		BurstlyProxy.interstitial = new BurstlyView(game);
		BurstlyProxy ad = new BurstlyProxy(8);
		ad.adNetworkPresentFullScreen("net");
		ad.adNetworkWasClicked("net");
		ad.adNetworkDismissFullScreen("net");
		assertEquals(Arrays.asList("adNetworkPresentFullScreen(8)", "adNetworkWasClicked(8)",
				"adNetworkDismissFullScreen(8)"), EngineLog.calls());
		assertNull(BurstlyProxy.interstitial);
	}
}
