/*
 * Launches the game with sdr.shopId set for each test and drives that shop's billing as the engine
 * would, reading results from EngineLog's purchaseUpdated calls and from the logs. Google billing
 * is checked through its service binding. The shops with ids 2 and 3 must report each purchase,
 * keep the paid one, resend it on a later resume and stop once confirmTransaction gets its id. The
 * property is cleared after every test so the next launch starts unset.
 */
package net.melderix.sdr.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Each shop as the engine chooses it (sdr.shopId 1 Google, 2 Amazon, 3 Samsung).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
	@After
	public void clearShop() {
		System.clearProperty("sdr.shopId");
	}

	private static ActivityController<PirateWarsActivity> launch(String shopId) {
		// setup builds the activity, so the property has to be set first. The focus change and the
		// idle let resume-time work run before the test goes on.
		System.setProperty("sdr.shopId", shopId);
		ActivityController<PirateWarsActivity> game = Robolectric.buildActivity(PirateWarsActivity.class).setup();
		game.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	/** Back to the game some seconds later: a resend needs 20 s since the last purchase or resend. */
	private static void resumeAfter(ActivityController<PirateWarsActivity> game, int seconds) {
		// idleFor moves the paused looper's clock forward, so the seconds count as elapsed for the
		// resend timer.
		game.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		game.resume();
	}

	private static List<String> purchases(String shop) {
		// Keeps only this shop's purchaseUpdated calls, in the order they were recorded.
		List<String> calls = new ArrayList<String>();
		for (String call : EngineLog.calls()) {
			if (call.startsWith(shop + ".purchaseUpdated(")) {
				calls.add(call);
			}
		}
		return calls;
	}

	@Test
	public void googleBindsForBillingAndUnbindsOnDestroy() {
		ActivityController<PirateWarsActivity> game = launch("1");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		List<ServiceConnection> bound = new ArrayList<ServiceConnection>(app.getBoundServiceConnections());
		// Exactly one connection is bound at launch, and the first BillingService log reports
		// billing as unsupported.
		assertEquals(1, bound.size());
		assertEquals("Billing supported: false", ShadowLog.getLogsForTag("BillingService").get(0).msg);
		game.pause().stop().destroy();
		assertEquals(bound, app.getUnboundServiceConnections());

		// Where the store refuses the bind, billing is not supported and nothing is unbound.
		app.declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		launch("1").pause().stop().destroy();
		// The second launch logs the same line at index 1, and the unbound list still holds only
		// the first launch's connection.
		assertEquals("Billing supported: false", ShadowLog.getLogsForTag("BillingService").get(1).msg);
		assertEquals(bound, app.getUnboundServiceConnections());
	}

	@Test
	public void amazonReportsKeepsAndResendsUntilConfirmed() {
		ActivityController<PirateWarsActivity> game = launch("2");
		AmazonBillingObserver shop = game.get().getAmazonBillingObserver();
		shop.purchaseItem("gold");
		shadowOf(Looper.getMainLooper()).idle();
		// The store's unpaid answer waits in the looper: the test pays this request first.
		shop.purchaseItem("gold");
		List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("PurchasingManager");
		// The request id is cut from the last PurchasingManager line, which ends in "request <id>:
		// not paid".
		String requestId = asked.get(asked.size() - 1).msg.replaceAll(".*request (.*): not paid", "$1");
		shop.onPurchaseResponse(new PurchaseResponse(requestId, "user", PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
				new Receipt("gold", "token")));
		shadowOf(Looper.getMainLooper()).idle();
		// The unpaid answer reaches the engine as an empty sku, status 0, null token and user, and
		// id -1. The paid one carries sku, 1, token, user and a transaction id.
		String unpaid = "Amazon.purchaseUpdated(, 0, null, null, -1)";
		String paid = purchases("Amazon").get(1);
		assertTrue(paid.startsWith("Amazon.purchaseUpdated(gold, 1, token, user, "));

		resumeAfter(game, 5);
		resumeAfter(game, 21);
		// Only the final list is checked: after resumes 5 s and then 21 s apart it holds four
		// calls, with the paid one twice.
		assertEquals(Arrays.asList(unpaid, paid, unpaid, paid), purchases("Amazon"));
		// The transaction id is the last number in the paid call. Once it is confirmed, a further
		// resume past 20 s adds no call.
		shop.confirmTransaction(Integer.parseInt(paid.replaceAll(".* (\\d+)\\)", "$1")));
		resumeAfter(game, 21);
		assertEquals(4, purchases("Amazon").size());
	}

	@Test
	public void samsungReportsKeepsAndResendsUntilConfirmed() {
		ActivityController<PirateWarsActivity> game = launch("3");
		SamsungPlasmaBillingObserver shop = game.get().getSamsungPlasmaBillingObserver();
		shop.purchaseItem("sword");
		// Request 77 is initialized and finishes with 0, so it is paid. Request 78 finishes with
		// 100 and no item, which the engine is expected to see as status 2 with id -1.
		shop.onPurchaseItemInitialized(77, 0, new PurchaseTicket("sword", "buy", "a", "b", "c"));
		shop.onPurchaseItemFinished(77, 0, new PurchasedItemInformation("sword", "pay"));
		shop.onPurchaseItemFinished(78, 100, null);
		// The paid call carries the payment id and then the ticket's three params and purchase id
		// joined as a query string.
		String paid = "Samsung.purchaseUpdated(sword, 1, pay, param1=a&param2=b&param3=c&purchaseID=buy, 77)";

		resumeAfter(game, 5);
		resumeAfter(game, 21);
		assertEquals(Arrays.asList("Samsung.purchaseUpdated(, 0, null, null, -1)", paid,
				"Samsung.purchaseUpdated(, 2, null, null, -1)", paid), purchases("Samsung"));
		// Confirming 77 stops the resends, so the count stays at four after another 21 s.
		shop.confirmTransaction(77);
		resumeAfter(game, 21);
		assertEquals(4, purchases("Samsung").size());
	}
}
