/*
 * Runs a first launch from start to finish: the application registers for push and passes the id
 * to the engine, and the manifest's launch intent builds the game activity. That activity asks for
 * the shop id, starts sound and puts an SdrView first in its layout. Focus and pause each reach
 * the engine once, and the installation id outlasts a destroy and a fresh launch.
 */
package com.evtetec.PirateWars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import net.melderix.sdr.app.SdrView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the game launched from the manifest, as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchesTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof PirateWarsApplication);
		String pushId = ((PirateWarsApplication) app).getPushId();
		assertTrue(pushId.length() > 0);
		// The engine logs each call with its argument, so this exact text ties the engine's token
		// to the application's push id.
		assertTrue(EngineLog.calls().contains("onTokenReceived(" + pushId + ")"));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(PirateWarsActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<PirateWarsActivity> first = Robolectric.buildActivity(PirateWarsActivity.class, launch).setup();
		PirateWarsActivity game = first.get();
		assertTrue(EngineLog.calls().contains("getShopId() = 0"));
		assertTrue(EngineLog.calls().contains("initSoundSystem()"));
		AbsoluteLayout layout = (AbsoluteLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof SdrView);

		first.windowFocusChanged(true);
		// Setup has already resumed the activity, so a count of one shows that the resume and the
		// focus gain together give a single onGameResume.
		assertEquals(1, EngineLog.count("onGameResume("));
		first.pause();
		first.windowFocusChanged(false);
		// The pause and the focus loss together likewise give one onGamePause.
		assertEquals(1, EngineLog.count("onGamePause("));

		String installationId = game.getInstallationId();
		first.stop().destroy();
		PirateWarsActivity again = Robolectric.buildActivity(PirateWarsActivity.class, launch).setup().get();
		// The same launch intent builds a new activity, and the equal ids show the id is kept
		// beyond the destroyed instance.
		assertEquals(installationId, again.getInstallationId());
	}
}
