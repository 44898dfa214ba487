package net.melderix.sdr.anl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;
import com.welteno.analytics.DMOAnalytics;

import dmo.backend.DMOBackendServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * DMO analytics as the engine drives it, against the backend stand-in the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class DMOAnalyticsEngineTest {
	private final DMOBackendServer backend = new DMOBackendServer();

	/** Waits (bounded) for n requests, lets the answers come back, returns what arrived. */
	private List<Map<String, String>> received(int n) throws InterruptedException {
		for (int i = 0; i < 100 && backend.received().size() < n; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		List<Map<String, String>> got = backend.received();
		assertEquals(n, got.size());
		return got;
	}

	@Test
	public void sendsQueuesAndFlushes() throws Exception {
		DMOAnalyticsEngine.stop(); // a test before may have left it on
		backend.start(18089);
		try {
			ActivityController<PirateWarsActivity> game = Robolectric.buildActivity(PirateWarsActivity.class).setup();
			// The engine initializes from its own thread; a pause and resume before the manager is
			// built send nothing.
			ReflectionHelpers.setStaticField(DMOAnalytics.class, "sSharedAnalyticsManager", null);
			Thread engine = new Thread(() -> DMOAnalyticsEngine.initialize(game.get(), "key", "secret"));
			engine.start();
			engine.join();
			game.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
			Map<String, String> start = received(1).get(0);
			assertTrue(EngineLog.calls().contains("getProxyHost() = "));
			assertEquals("analytics_start", start.get("method"));
			assertEquals("app_start", start.get("app_state"));
			assertEquals("key", start.get("app_key"));

			game.pause().resume();
			List<Map<String, String>> got = received(3);
			assertEquals("app_background", got.get(1).get("scope"));
			assertEquals("app_foreground", got.get(2).get("app_state"));

			// No network: the event waits in the queue, a flush sends nothing.
			DMOAnalyticsEngine.setCanUseNetwork(false);
			DMOAnalyticsEngine.logEvent("buy", "{\"item\":\"sword\",\"trackAsPage\":1,\"__context__\":1,"
					+ "\"category\":\"c\",\"labelVal\":2,\"label\":\"l\"}");
			DMOAnalyticsEngine.flushAnalyticsQueue();
			received(3);
			DMOAnalyticsEngine.setCanUseNetwork(true);
			DMOAnalyticsEngine.flushAnalyticsQueue();
			Map<String, String> event = received(4).get(3);
			assertEquals("buy", event.get("scope"));
			assertEquals("{\"item\":\"sword\"}", new JSONObject(event.get("context")).toString());
			DMOAnalyticsEngine.flushAnalyticsQueue();
			received(4);
			// A flush does not send again an event that is on its way.
			DMOAnalyticsEngine.logEvent("level_up", "");
			DMOAnalyticsEngine.flushAnalyticsQueue();
			assertEquals("level_up", received(5).get(4).get("scope"));

			// A failed send stays queued; the background keeps the queue for the next run, whose
			// manager sends it with a later flush.
			backend.stop();
			DMOAnalyticsEngine.logEvent("lost", "");
			game.pause();
			received(5);
			backend.start(18089);
			DMOAnalyticsEngine.initialize(game.get(), "key", "secret");
			assertEquals("app_start", received(6).get(5).get("app_state"));
			DMOAnalyticsEngine.flushAnalyticsQueue();
			got = received(8);
			assertEquals(new HashSet<String>(Arrays.asList("lost", "app_background")),
					new HashSet<String>(Arrays.asList(got.get(6).get("scope"), got.get(7).get("scope"))));

			// What was answered ok after the background saved the queue is not sent by the next run.
			game.resume().pause();
			received(10);
			DMOAnalyticsEngine.initialize(game.get(), "key", "secret");
			received(11);
			DMOAnalyticsEngine.flushAnalyticsQueue();
			received(11);
		} finally {
			backend.stop();
			DMOAnalyticsEngine.stop();
		}
	}
}
