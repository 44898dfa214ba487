/*
 * Exercises the game activity, its renderer, its view and its key handling, and checks what
 * reaches the engine through EngineLog, which records each engine call as a string that can be
 * counted or listed in order. Lifecycle tests mix ActivityController steps with window focus
 * changes in different orders. Renderer tests reset its static flags by reflection and call the GL
 * callbacks directly with null arguments. Touch and key tests feed hand-built events and compare
 * the recorded calls in order.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;

import com.burstly.lib.ui.BurstlyView;
import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.melderix.bu.BurstlyProxy;
import net.melderix.sdr.ui.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lifecycle, rendering, touch and keys of the game activity, as Android and GL reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdrActivityTest {
	/**
	 * Compares running totals of engine resume and pause calls since launch, not the change since
	 * the last check.
	 */
	private static void expect(int resumes, int pauses) {
		assertEquals(resumes, EngineLog.count("onGameResume("));
		assertEquals(pauses, EngineLog.count("onGamePause("));
	}

	/**
	 * Messages logged under the Burstly tag, in order, as plain strings.
	 */
	private static List<String> burstly() {
		return ShadowLog.getLogsForTag("Burstly").stream().map(i -> i.msg).collect(Collectors.toList());
	}

	@Test
	public void lifecycleReachesEngineOnceInAnyOrder() {
		// The activity is only created and started, so the test decides when resume and focus
		// happen.
		ActivityController<PirateWarsActivity> c = Robolectric.buildActivity(PirateWarsActivity.class).create().start();
		PirateWarsActivity game = c.get();
		// The first child of the content frame is the game's layout. A text field is added to it
		// as a second child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// A static interstitial is set so the ad view gets the show and hide calls checked below.
		// It is reset in finally so it does not carry over to other tests.
		BurstlyProxy.interstitial = new BurstlyView(game);
		try {
			// Resume, then focus.
			c.resume().visible();
			// Resume alone does not reach the engine; it takes both resume and focus.
			expect(0, 0);
			c.windowFocusChanged(true);
			expect(1, 0);
			game.createTextField("abc", 0, 0, 100, 20, 12, 0, 10, 0, "", 7);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, layout.getChildCount());
			// Pause without focus loss takes the text field away.
			c.pause();
			expect(1, 1);
			assertEquals(1, layout.getChildCount());
			assertEquals(1, EngineLog.count("resetActiveTextField()"));
			// Focus, then resume.
			c.windowFocusChanged(false);
			c.windowFocusChanged(true);
			// Regaining focus while paused does not resume the engine; the resume that follows it
			// does.
			expect(1, 1);
			c.resume();
			expect(2, 1);
			// Focus loss, then pause.
			c.windowFocusChanged(false);
			expect(2, 2);
			// A pause and resume while unfocused send nothing. Focus coming back then resumes the
			// engine.
			c.pause().resume();
			expect(2, 2);
			c.windowFocusChanged(true);
			expect(3, 2);
			// Each engine resume or pause is matched on the ad view by onShowActivity or
			// onHideActivity: five entries for three resumes and two pauses.
			assertEquals(Arrays.asList("onShowActivity", "onHideActivity", "onShowActivity", "onHideActivity",
					"onShowActivity"), burstly());
			c.pause().stop().destroy();
			// After destroy, the entries at indexes 6 and 7 must be destroy followed by shutdown.
			assertEquals(Arrays.asList("destroy", "shutdown"), burstly().subList(6, 8));
		} finally {
			BurstlyProxy.interstitial = null;
		}
	}

	@Test
	public void pauseWithNoTextFieldFreesNoSlot() {
		ActivityController<PirateWarsActivity> c = Robolectric.buildActivity(PirateWarsActivity.class).setup();
		PirateWarsActivity game = c.get();
		game.createTextField("abc", 0, 0, 100, 20, 12, 0, 10, 0, "", 7);
		game.removeTextField();
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().resume();
		c.windowFocusChanged(true);
		WebView first = game.createWebView();
		WebView second = game.createWebView();
		// Reads the list held in the game's _components field by reflection. Each created web view
		// must appear in it at its own index.
		List<?> slots = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "_components"), "components");
		assertNotSame(first, second);
		assertTrue(slots.indexOf(first) >= 0);
		assertNotEquals(slots.indexOf(first), slots.indexOf(second));
	}

	@Test
	public void rendererInitsOnceThenResizesAndLimitsFrames() throws Exception {
		PirateWarsActivity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		SdrRenderer renderer = new SdrRenderer(game, game.getPackageName());
		// Expected paths: the APK, the app's own data folder, and the external files folder built
		// from the package name.
		String apk = game.getApplicationInfo().sourceDir;
		String own = game.getApplicationInfo().dataDir;
		File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.evtetec.PirateWars/files");
		// Without external storage the app's own folder holds the data.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Both static flags are cleared so the renderer starts as if it were first in the process.
		// Clearing only _alreadyStarted again makes the second call a full rendererInit, while the
		// third, with the flag now set, only reloads context data.
		ReflectionHelpers.setStaticField(SdrRenderer.class, "_alreadyStarted", false);
		ReflectionHelpers.setStaticField(SdrRenderer.class, "_rendererInicialised", false);
		EngineLog.clear();
		renderer.onSurfaceCreated(null, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(SdrRenderer.class, "_alreadyStarted", false);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceCreated(null, null);
		// Each rendererInit gets the APK, a data folder and that folder's .cache. The data folder
		// is the app's own folder with storage removed and the external files folder with storage
		// mounted.
		assertEquals(Arrays.asList("rendererInit(" + apk + ", " + own + ", " + own + "/.cache)", "rendererInit(" + apk
				+ ", " + data + ", " + data + "/.cache)", "rendererReloadContextData()"), EngineLog.calls());
		// Using external storage also leaves a .nomedia file in the data folder.
		assertTrue(new File(data, ".nomedia").isFile());

		// The first size goes to rendererResized, and a later change goes to notifyScreenResized,
		// each only once.
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onSurfaceChanged(null, 480, 800);
		assertEquals(1, EngineLog.count("rendererResized(800, 480)"));
		assertEquals(1, EngineLog.count("notifyScreenResized(480, 800)"));

		long start = System.nanoTime();
		for (int i = 0; i < 5; i++) {
			renderer.onDrawFrame(null);
		}
		// Interval 1 is 16 ms a frame: four waits after the first frame.
		long ms = (System.nanoTime() - start) / 1000000;
		// Four waits of 16 ms make 64 ms. The window allows a little timer slack below that and
		// generous slack above it.
		assertTrue(ms + " ms", ms >= 60 && ms < 130);
		assertEquals(5, EngineLog.count("rendererDrawFrame()"));
	}

	/**
	 * Builds one pointer from each x,y pair in xy. Pointer ids count up from id, so the second
	 * pair gets id + 1.
	 */
	private static MotionEvent touch(int action, int id, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = id + i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. Meta and button state, device, edge flags, source
		// and flags are 0, and both precisions are 1.
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachEngineWithPointsAndIds() {
		PirateWarsActivity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		SdrView view = (SdrView) layout.getChildAt(0);
		EngineLog.clear();
		// Putting index 1 into the pointer-index bits marks the second pointer as the one going
		// down.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 1, 2)));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 5, 1, 2, 3, 4));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 1.5f, 2, 3, 4.5f));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 5, 1.5f, 2, 3, 4.5f));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 6, 3, 4.5f));
		// Pointer down and pointer up report the changing pointer as began or ended, and the other
		// pointers in a separate moved call (after began, before ended). A plain move reports
		// every pointer in one call. Whole coordinates print without a decimal part.
		assertEquals(Arrays.asList("rendererTouchBegan(1, 1:2:5)", "rendererTouchBegan(1, 3:4:6)",
				"rendererTouchMoved(1, 1:2:5)", "rendererTouchMoved(2, 1.5:2:5, 3:4.5:6)",
				"rendererTouchMoved(1, 3:4.5:6)", "rendererTouchEnded(1, 1.5:2:5)", "rendererTouchEnded(1, 3:4.5:6)"),
				EngineLog.calls());
	}

	@Test
	public void gameKeysGoToEngineAndSystemKeysToAndroid() {
		PirateWarsActivity game = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();
		EngineLog.clear();
		// Dpad left and back are game keys: they return true and are recorded by key code, 21 and
		// 4. Volume up returns false, leaving it to Android, and never reaches the engine.
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP }) {
			boolean sdr = key != KeyEvent.KEYCODE_VOLUME_UP;
			assertEquals(sdr, game.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			assertEquals(sdr, game.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
		}
		assertEquals(Arrays.asList("keyDown(21)", "keyUp(21)", "keyDown(4)", "keyUp(4)"), EngineLog.calls());

		// After the main looper runs what backKeyEvent posts, the task is moved to the back.
		game.backKeyEvent();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(game).isTaskMovedToBack());
	}
}
