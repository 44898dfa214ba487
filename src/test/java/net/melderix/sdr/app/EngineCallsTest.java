/*
 * Drives the game activity through the calls the engine makes for dialogs, links, mail and device
 * facts, then reads the results back through Robolectric shadows. The activity is built and set up
 * in a field initializer, and JUnit makes a new instance for each test, so each test starts with
 * its own resumed activity. Work the activity posts to the main looper takes effect only after
 * idle() runs it, so the assertions come after those calls.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.evtetec.PirateWars.PirateWarsActivity;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Progress dialog, openURL, sendEmail and the device and app facts, as the engine asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	/**
	 * setup() takes the activity through create, start, resume and visible. The controller is kept
	 * so a test can drive later lifecycle steps, such as the restart at the end of the dialog
	 * test.
	 */
	ActivityController<PirateWarsActivity> c = Robolectric.buildActivity(PirateWarsActivity.class).setup();
	PirateWarsActivity a = c.get();

	/**
	 * Runs the tasks waiting on the main looper, so UI work the activity has posted is done before
	 * anything is checked.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void progressDialogOneAtATime() {
		// The second request arrives while the first dialog is still up, and the test expects it
		// to be dropped: one shown dialog, still carrying the first message.
		a.createProgressDialog("Loading");
		a.createProgressDialog("Again");
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Loading", shadowOf((ProgressDialog) d).getMessage());
		// Removing the dialog and idling hides it, and only then does a new createProgressDialog
		// show a fresh dialog.
		a.removeProgressDialog();
		idle();
		assertFalse(d.isShowing());
		a.createProgressDialog("Next");
		idle();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// a restart drops the dialog left over
		c.pause().stop().restart();
		assertFalse(d.isShowing());
	}

	@Test
	public void opensUrlsAndSendsEmail() {
		// openURL is expected to start an ACTION_VIEW intent whose data string is the URL
		// unchanged.
		a.openURL("http://localhost/news");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://localhost/news", i.getDataString());

		// Recipient lists are split on ';' into string arrays. An empty cc leaves EXTRA_CC out,
		// and the HTML body arrives as styled text whose plain form drops the tags, so
		// "<b>Gold</b>" reads "Gold".
		a.sendEmail("a@x;b@x", "", "Ahoy", "<b>Gold</b>");
		a.sendEmail("a@x", "c@x;d@x", "Ahoy", "");
		idle();
		// the latest first
		assertArrayEquals(new String[] { "c@x", "d@x" }, shadowOf(a).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_CC));
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("text/html", i.getType());
		assertArrayEquals(new String[] { "a@x", "b@x" }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(i.hasExtra(Intent.EXTRA_CC));
		assertEquals("Ahoy", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Gold", i.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	@Config(qualifiers = "fr-rCA-w360dp-h640dp-xhdpi")
	public void answersDeviceAndAppFacts() {
		assertEquals("1.0", a.getAppVersion());
		assertEquals("1", a.getAppBuildNumber());
		// The qualifiers give a 360x640 dp screen at xhdpi, which is 2 px per dp, so 720x1280
		// pixels.
		assertEquals("720x1280", a.getDisplayWidth() + "x" + a.getDisplayHeight());
		// Millimetres come from pixels over dpi: 720 / 320 = 2.25 in × 25.4 = 57.15 mm, and 1280 /
		// 320 = 4 in = 101.6 mm.
		assertEquals(57.15, a.getDisplayWidthInMM(), 0.01);
		assertEquals(101.6, a.getDisplayHeightInMM(), 0.01);
		assertEquals("320.0 320.0 320.0", a.getDensityDpi() + " " + a.getXDensityDpi() + " " + a.getYDensityDpi());
		// The locale qualifier fr-rCA splits into language fr and country CA.
		assertEquals("fr CA", a.getLanguageCode() + " " + a.getCountryCode());
		TimeZone zone = TimeZone.getDefault();
		// The default zone is process-wide, so it is restored in finally to keep it from leaking
		// into other tests.
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			assertEquals("Asia/Tokyo", a.getTimeZoneId());
			// 90061000 ms is 1 day, 1 h, 1 min and 1 s after the epoch, which is 01:01:01 UTC on
			// 1970-01-02. Tokyo's +9 h gives 10:01, and the format shows no seconds.
			assertEquals("1970-01-02 10:01", a.convertDateToString(90061000L));
		} finally {
			TimeZone.setDefault(zone);
		}

		// With no store package installed, the check is expected to pass.
		assertTrue(a.isMarketVersionSupported());
		PackageInfo vending = new PackageInfo();
		vending.packageName = "com.android.vending";
		String[] versions = { "2.3.3", "2.3", "2.3.4", "2.10", "3" };
		// Each pass replaces the store's version. 2.3.3 and 2.3 must fail, while 2.3.4, 2.10 and 3
		// must pass. Because 2.10 passes, the parts are compared as numbers and not as text.
		for (int v = 0; v < versions.length; v++) {
			vending.versionName = versions[v];
			shadowOf(a.getPackageManager()).installPackage(vending);
			assertEquals(versions[v], v > 1, a.isMarketVersionSupported());
		}

		// A read-only mount counts as mounted only when write access is not asked for. Removed
		// media never counts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(a.isExternalStorageMounted(false));
		assertFalse(a.isExternalStorageMounted(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(a.isExternalStorageMounted(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(a.isExternalStorageMounted(false));

		// With no accounts the name is empty. Each entry below is name:type, and the first account
		// of type com.google is expected to win, so neither x@x nor the later anne@x is picked.
		assertEquals("", a.getGoogleAccountName());
		for (String n : "x@x:other jack@x:com.google anne@x:com.google".split(" ")) {
			shadowOf(AccountManager.get(a)).addAccount(new Account(n.split(":")[0], n.split(":")[1]));
		}
		assertEquals("jack@x", a.getGoogleAccountName());

		// Robolectric starts with a connected active network. A disconnected network, or none at
		// all, makes the check false.
		assertTrue(a.isConnectedToNetwork());
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		assertFalse(a.isConnectedToNetwork());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(a.isConnectedToNetwork());

		// A newly built activity reads sdr.shopId, and the unknown id 9 is expected to give 0. The
		// property is cleared in finally so later launches see it unset.
		try {
			System.setProperty("sdr.shopId", "2");
			assertEquals(2, Robolectric.buildActivity(PirateWarsActivity.class).setup().get().getInAppShopType());
			System.setProperty("sdr.shopId", "9");
			assertEquals(0, Robolectric.buildActivity(PirateWarsActivity.class).setup().get().getInAppShopType());
		} finally {
			System.clearProperty("sdr.shopId");
		}
	}
}
