/*
 * Robolectric tests of message boxes and web views made through PirateWarsActivity, each checked
 * after the main looper has run the posted work. A button press or a cancel must reach EngineLog
 * as onButtonPress(result, pointer). The tests also check which setups can be cancelled, that a
 * localised label replaces a button's text, and that a web view is placed and loads its URL. The
 * test property sdr.urlResponse picks the engine's answer for each link, which decides whether a
 * link opens in the browser, in the view or nowhere.
 */
package net.melderix.sdr.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.evtetec.PirateWars.EngineLog;
import com.evtetec.PirateWars.PirateWarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Message boxes and web views as the engine drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class UiTest {
	PirateWarsActivity a = Robolectric.buildActivity(PirateWarsActivity.class).setup().get();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageBoxReportsButtonsAndCancel() {
		// setup, button (0 cancel), RESULT ordinal reported
		int[][] cases = { { 1, -1, 0 }, { 1, 0, 0 }, { 2, -2, 1 }, { 2, 0, 1 }, { 3, -1, 3 }, { 3, -3, 4 },
				{ 3, -2, 2 }, { 4, -1, 5 }, { 4, -2, 6 }, { 4, -3, 1 }, { 4, 0, 1 }, { 5, -1, 5 }, { 5, 0, 6 },
				{ 6, -1, 3 }, { 6, 0, 1 }, { 7, 0, 7 }, { 8, -2, 8 }, { 8, 0, 8 }, { 9, -1, 7 }, { 9, -3, 8 }, { 9, -2, 9 } };
		for (int[] t : cases) {
			EngineLog.clear();
			// 42 is the native pointer, which comes back as the second value of onButtonPress.
			MessageBox box = a.createMessageBox("T", "M", t[0], 42);
			a.showMessageBox(box);
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			if (t[1] == 0) {
				// cancel() works even where the dialog is not cancelable, since that flag only
				// governs the back key and outside touches.
				d.cancel();
			} else {
				d.getButton(t[1]).performClick();
			}
			idle();
			// The setup/button message names the failing row.
			assertEquals(t[0] + "/" + t[1], "onButtonPress(" + t[2] + ", 42)", EngineLog.calls().get(0));
			assertFalse(d.isShowing());
			a.removeMessageBox(box);
			idle();
		}
		for (int setup : new int[] { 0, 3, 9, 10 }) {
			a.showMessageBox(a.createMessageBox("T", "M", setup, 42));
			idle();
			// Of setups 0, 3, 9 and 10, only setup 0 gives a cancelable dialog.
			assertEquals(setup == 0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		}

		MessageBox.setLocalisedString(7, "Board");
		try {
			MessageBox box = a.createMessageBox("T", "M", 7, 42);
			// Once the pointer is invalidated, the press is reported with pointer 0.
			box.invalidateNativePointer();
			a.showMessageBox(box);
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Board", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			EngineLog.clear();
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("onButtonPress(7, 0)", EngineLog.calls().get(0));
		} finally {
			// The label is static, so it is restored even if an assertion fails, which keeps it
			// from leaking into other tests.
			MessageBox.setLocalisedString(7, "Custom1");
		}
	}

	@Test
	public void webViewPlacesLoadsAndFollowsTheEngine() {
		WebView w = a.createWebView();
		a.setComponentPosition(w, 0, 0, 1, 1);
		// The second placement replaces the first, and only it shows in the layout params.
		a.setComponentPosition(w, 10, 20, 300, 200);
		a.loadUrl(w, "http://localhost/start");
		idle();
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) w.getLayoutParams();
		assertEquals("10 20 300 200", p.x + " " + p.y + " " + p.width + " " + p.height);
		assertEquals("http://localhost/start", shadowOf(w).getLastLoadedUrl());

		WebViewClient client = shadowOf(w).getWebViewClient();
		try {
			for (int answer = 0; answer < 3; answer++) {
				System.setProperty("sdr.urlResponse", "" + answer);
				String url = "http://localhost/" + answer;
				// The override is claimed for every answer. Answer 1 starts the browser on the
				// URL, answer 2 loads it in the view, and answer 0 does neither, so the view keeps
				// the start page.
				assertTrue(client.shouldOverrideUrlLoading(w, url));
				assertTrue(EngineLog.calls().contains("actionUrlPerformed(" + url + ") = " + answer));
				Intent browser = shadowOf(a).getNextStartedActivity();
				assertEquals(answer == 1 ? url : null, browser == null ? null : browser.getDataString());
				assertEquals(answer == 2 ? url : "http://localhost/start", shadowOf(w).getLastLoadedUrl());
			}
		} finally {
			// Clearing the property keeps later tests from seeing an answer.
			System.clearProperty("sdr.urlResponse");
		}

		a.removeComponent(w);
		idle();
		assertNull(w.getParent());
	}
}
