/*
 * Bridges a native game library and the Android activity lifecycle. Lifecycle callbacks update a
 * static run state and pause or resume the native game. The game resumes only while the window has
 * focus and the activity is resumed. Native code creates, moves and removes text fields, web
 * views, message boxes and a progress dialog; these requests are wrapped in small argument objects
 * and queued to a Handler, which applies them on the thread that built the activity. Created views
 * are held in a slot table so a calling thread can wait for the result. Device, locale, storage,
 * account and billing details are exposed to the same caller.
 */
package net.melderix.sdr.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import net.melderix.sdr.anl.DMOAnalyticsEngine;
import net.melderix.sdr.facebook.FacebookConnector;
import net.melderix.sdr.sfx.SdrMediaPlayer;
import net.melderix.sdr.shop.AmazonBillingObserver;
import net.melderix.sdr.shop.BillingService;
import net.melderix.sdr.shop.SamsungPlasmaBillingObserver;
import net.melderix.sdr.ui.MessageBox;
import net.melderix.sdr.ui.TextField;
import net.melderix.sdr.ui.WebView;

public class SdrActivity extends Activity {
	public static boolean register = true;

	static {
		// Runs when the class loads, so the library is in place before any native method below can
		// be called.
		System.loadLibrary("sdr");
	}

	private SdrView _view;
	private AbsoluteLayout _layout;
	private TextField _textField;
	private boolean isRunning = false;
	private boolean hasFocus = false;
	private boolean gamePaused = true;
	private String _activityPackageName = "";
	private BillingService _billingService = null;
	private AmazonBillingObserver _amazonBillingObserver = null;
	private SamsungPlasmaBillingObserver _samsungPlasmaObserver = null;
	/**
	 * Stays NONE unless onCreate maps a known shop id from the native side.
	 */
	private InAppShopType inAppShopType = InAppShopType.NONE;
		
	/**
	 * The declaration order matters: getInAppShopType returns the ordinal, so NONE through
	 * SAMSUNG_PLASMA give 0 to 3, the same numbers onCreate reads from getShopId.
	 */
	public enum InAppShopType
	{
		NONE,		// no in app shop
		GOOGLE,		// using google's own shop
		AMAZON,		// amazon shop
		SAMSUNG_PLASMA  // samsung's own shop
	};

	private FacebookConnector _facebook = null;

	/**
	 * The native codes differ from the ordinals; for example ACTIVE has ordinal 1 but native code
	 * 0, so callers passing a state to native code must use getNativeCode.
	 */
	public enum RunState {
		INACTIVE(1), ACTIVE(0), BACKGROUND(2);

		private int nativeCode;

		private RunState(int nativeCode) {
			this.nativeCode = nativeCode;
		}

		public int getNativeCode() {
			return nativeCode;
		}
	};

	/**
	 * Static, so it is shared by every instance. onStart and onPause set BACKGROUND, onResume sets
	 * ACTIVE and onDestroy sets INACTIVE.
	 */
	private static RunState runState = RunState.INACTIVE;
	private static final String PREFS_INSTALLATION_ID = "installationId";
	private String installationId;

	public static RunState getRunState() {
		return runState;
	}

   	private native void initSoundSystem();
	private native int getShopId();

	private native void onGameResume();

	private native void onGamePause();

	private native void keyUp(int incKeycode);

	private native void keyDown(int incKeycode);

	private native void resetActiveTextField();

	public int getInAppShopType()
	{
		return inAppShopType.ordinal();
	}
	
	/**
	 * The given name is returned by getPackageName and used for the package lookups in
	 * getAppVersion and getAppBuildNumber.
	 */
	public SdrActivity(String activityPackageName) {
		_activityPackageName = activityPackageName;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ids 0 to 3 map to NONE, GOOGLE, AMAZON and SAMSUNG_PLASMA; any other value leaves the
		// field at its NONE default.
		int shopId = getShopId();
		if (shopId == 0) {
			inAppShopType = InAppShopType.NONE;
		}
		else if (shopId == 1) {
			inAppShopType = InAppShopType.GOOGLE;
		}
		else if (shopId == 2) {
			inAppShopType = InAppShopType.AMAZON;
		}
		else if (shopId == 3) {
			inAppShopType = InAppShopType.SAMSUNG_PLASMA;
		}
		
		if(inAppShopType == InAppShopType.GOOGLE)
		{
			// Builds the billing service early and runs its support check; onDestroy unbinds it.
			getBillingService();
		}
		else if(inAppShopType == InAppShopType.SAMSUNG_PLASMA)
		{
			_samsungPlasmaObserver = new SamsungPlasmaBillingObserver(this, "YOUR_SAMSUNG_ITEM_GROUP_ID");
		}

		Log.i("SDR", "Package Name: " + _activityPackageName);
		Log.i("SDR", "App Version: " + getAppVersion() + " (" + getAppBuildNumber() + ")");

		// Preferences private to this activity. The id is created once and then read back on each
		// later launch.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		installationId = prefs.getString(PREFS_INSTALLATION_ID, ""); 
		
		// Generated a random UUID if none yet exists
		if (installationId.length() == 0) {
			// A random UUID, committed at once so later launches find it and keep the same id.
			installationId = UUID.randomUUID().toString();
	        SharedPreferences.Editor prefEdit = prefs.edit();
		    prefEdit.putString(PREFS_INSTALLATION_ID, installationId);
		    prefEdit.commit();
		}
		
		// Must come before any content view is set, because window features cannot be requested
		// after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The view is first set as content and then replaced by the layout below, so it ends up as
		// a child of the absolute layout, where native-requested components can be placed over it
		// at pixel positions.
		_view = new SdrView(this, _activityPackageName);
		setContentView(_view);
		if (register) {
		}
		SdrMediaPlayer.setActivity(this);
		// Runs after SdrMediaPlayer knows the activity.
		initSoundSystem();
		_layout = new AbsoluteLayout(this);
		setContentView(_layout, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0, 0));
		_layout.addView(_view);

		// Uses the same rule as onResume and onWindowFocusChanged: the game resumes only when
		// focus and the running flag are both true.
		if (hasFocus && isRunning) {
			gamePaused = false;

			onGameResume();
		}
	}

	/**
	 * Either this callback or onResume can come last, so both check the same condition before
	 * resuming; gamePaused keeps onGameResume and onGamePause from running twice in a row.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		this.hasFocus = hasFocus;
		if (hasFocus && isRunning && gamePaused) {
			gamePaused = false;
			onGameResume();
			// On each resume, unconfirmed purchases are sent to the observer of the active shop
			// again.
			if (inAppShopType == InAppShopType.AMAZON) {
				_amazonBillingObserver.resendAllUnconfirmedTransactions();
			}
			else if(inAppShopType == InAppShopType.SAMSUNG_PLASMA) {
				_samsungPlasmaObserver.resendAllUnconfirmedTransactions();
			}
		}
		// Losing focus while resumed pauses the game even though the activity stays resumed.
		if (!hasFocus && isRunning && !gamePaused) {
			gamePaused = true;
			onGamePause();
		}
	}

	public final String getInstallationId() {
		return installationId;
	}

	@Override
	protected void onStart() {
		// A dialog left from an earlier start is dismissed before the activity shows again.
		if (_currentProgressDialog != null) {
			_currentProgressDialog.dismiss();
			_currentProgressDialog = null;
		}

		super.onStart();
		runState = RunState.BACKGROUND;
		
		// A new observer is built and registered on every start, and onWindowFocusChanged and
		// onResume call it to resend unconfirmed transactions.
		if(inAppShopType == InAppShopType.AMAZON) {
			_amazonBillingObserver = new AmazonBillingObserver(this);
			PurchasingManager.registerObserver(_amazonBillingObserver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DMOAnalyticsEngine.logAppForeground();
		runState = RunState.ACTIVE;
		isRunning = true;
		// The view is resumed before the game, so the native side is called with its surface
		// active again.
		_view.onResume();
		if (hasFocus && isRunning && gamePaused) {
			gamePaused = false;
			onGameResume();
			if (inAppShopType == InAppShopType.AMAZON) {
				_amazonBillingObserver.resendAllUnconfirmedTransactions();
			}
			else if(inAppShopType == InAppShopType.SAMSUNG_PLASMA) {
				_samsungPlasmaObserver.resendAllUnconfirmedTransactions();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DMOAnalyticsEngine.logAppBackground();

		// Runs directly, because this callback is already on the UI thread. Removing the field
		// hides the keyboard and clears _textField, so queued position requests for it are then
		// skipped.
		if (_textField != null) doRemoveComponent(_textField);
		// Lets the native side forget the field that was just removed.
		resetActiveTextField();
		runState = RunState.BACKGROUND;
		isRunning = false;
		_view.onPause();

		// The game is paused only if it is running, so a pause after a focus loss does not call
		// onGamePause again.
		if (!gamePaused) {
			gamePaused = true;
			onGamePause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the shared state inactive, dismisses any remaining dialog and releases the billing
		// binding made in getBillingService.
		runState = RunState.INACTIVE;
		if (_currentProgressDialog != null) {
			_currentProgressDialog.dismiss();
			_currentProgressDialog = null;
		}
		
		if(_billingService != null) {
			_billingService.unbind();
		}
	}

	// For facebook connect
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on only if a connector has been made with createFacebookConnector.
		if (_facebook != null) {
			_facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Listed system, volume, call and media keys return false so the platform handles them; every
	 * other key code goes to native code.
	 */
	public boolean isKeyHandledBySdr(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_EXPLORER:
		case KeyEvent.KEYCODE_ENVELOPE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_NOTIFICATION:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_MUTE:
			handled = false;
			break;
		default:
			break;
		}
		return handled;
	}

	
	/**
	 * A key for native code is always reported as consumed; other keys report what the platform
	 * handler returns.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (isKeyHandledBySdr(keyCode)) {
			keyDown(keyCode);
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (isKeyHandledBySdr(keyCode)) {
			keyUp(keyCode);
		}
		else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}
	
	/**
	 * May block: createComponent waits for the field when called off the UI thread. Size and font
	 * are in pixels, and the placement is queued after the setup steps.
	 */
	public void createTextField(String value, int position_x, int position_y,
									int width, int height, int fontSize,
									int keyboardType, int maxLength, int filter,
									String allowedChars, long nativeListenerPointer) {
		// The new field replaces any earlier one held in _textField without removing it.
		_textField = (TextField) createComponent(NdkComponentType.NDK_COMPONENT_TEXT_FIELD);
		// Only TEXT, NUMERIC and EMAIL are forwarded; any other value leaves the field's own default.
		if (keyboardType == TextField.TEXT) {
			_textField.setKeyboardType(TextField.TEXT);
		}
		else if (keyboardType == TextField.NUMERIC) {
			_textField.setKeyboardType(TextField.NUMERIC);
		}
		else if (keyboardType == TextField.EMAIL) {
			_textField.setKeyboardType(TextField.EMAIL);
		}
		// Font size is read in raw pixels, not scaled units.
		_textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);		

		_textField.setInputFilters(filter, maxLength, allowedChars);
		_textField.setNativeListenerPointer(nativeListenerPointer);
		_textField.setValue(value);
		// Placement runs on the handler thread, and that step also focuses the field and shows the
		// keyboard.
		Message msg = _handler.obtainMessage();
		msg.obj = new SetComponentPositionArgs(_textField, position_x, position_y, width, height);
		_handler.sendMessage(msg);
	}

	// returns the value which is in the text field
	public String removeTextField() {
		// Without an active field the result is an empty string, not null.
		if (_textField == null) {
			return "";
		}
		// The value is read now, before removal is queued, so the caller gets the text even though
		// the view stays until the handler runs.
		String value = _textField.getValue(); 
		Message msg = _handler.obtainMessage();
		msg.obj = new RemoveComponentArgs(_textField);
		_handler.sendMessage(msg);
		return value;
	}

	// web view so the browser window opens in the app
	public WebView createWebView() {
		return (WebView) createComponent(NdkComponentType.NDK_COMPONENT_WEB_VIEW);
	}

	/**
	 * Queued; if a dialog is already showing, the handler ignores this request.
	 */
	public void createProgressDialog(String msg) {
		Log.i("PD", "Java GL create");
		Message message = _handler.obtainMessage();
		message.obj = new CreateProgressDialogArgs(msg);
		_handler.sendMessage(message);
	}

	/**
	 * Returns a built message box in either case. On the UI thread it is built directly, because
	 * waiting there would block the handler that must build it. Any other thread reserves a slot,
	 * queues the build and waits for it.
	 */
	public MessageBox createMessageBox(String title, String msg, int buttonFlag, long nativeHandle) {
		if (_uiThread == Thread.currentThread()) {
			int componentIndex = _components.getNextFreeIndex();
			_components.createMessageBox(componentIndex, title, msg, buttonFlag, nativeHandle);
			return (MessageBox) _components.getComponent(componentIndex);
		}
		// The slot is reserved before queuing, so the handler and this waiting thread agree on
		// where the box will appear.
		int componentIndex = _components.getNextFreeIndex();
		
		Message message = _handler.obtainMessage();
		message.obj = new CreateMessageBoxArgs(componentIndex, title, msg, buttonFlag, nativeHandle);
		_handler.sendMessage(message);

		return (MessageBox) getRequestedComponent(componentIndex);
	}

	/**
	 * Same pattern as createMessageBox, for the component types of NdkComponentType.
	 */
	private Object createComponent(NdkComponentType componentType) {
		if (_uiThread == Thread.currentThread()) {
			int componentIndex = _components.getNextFreeIndex();
			_components.createComponent(componentIndex, componentType);
			return _components.getComponent(componentIndex);
		}
		int componentIndex = _components.getNextFreeIndex();
		
		Message message = _handler.obtainMessage();
		message.obj = new CreateComponentArgs(componentIndex, componentType);
		_handler.sendMessage(message);

		return getRequestedComponent(componentIndex);
	}

	/**
	 * Blocks the calling thread: it first sleeps 20 ms, then polls every 10 ms until the handler
	 * fills the slot. Interrupts are ignored, and the loop has no time limit.
	 */
	private Object getRequestedComponent(int componentIndex) {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}

		// getComponent is synchronized, so each check sees what the handler thread has stored.
		while (_components.getComponent(componentIndex) == null) {
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException ex) {
			}
		}
		
		return _components.getComponent(componentIndex);
	}

	public void setComponentPosition(View component, int x, int y, int w, int h) {
		Message msg = _handler.obtainMessage();
		msg.obj = new SetComponentPositionArgs(component, x, y, w, h);
		_handler.sendMessage(msg);
	}

	public void setTextFieldValue(TextField tf, String newValue) {
		Message msg = _handler.obtainMessage();
		msg.obj = new SetTextFieldValueArgs(tf, newValue);
		_handler.sendMessage(msg);
	}

	public void showTextField(TextField textField, boolean show) {
		Message msg = _handler.obtainMessage();
		msg.obj = new ShowTextFieldArgs(textField, show);
		_handler.sendMessage(msg);
	}

	public void loadUrl(WebView wv, String url) {
		Message msg = _handler.obtainMessage();
		msg.obj = new WebViewLoadUrlArgs(wv, url);
		_handler.sendMessage(msg);
	}

	public void openURL(String fwdUrl) {
		Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(fwdUrl));
		startActivity(i);
	}

	/**
	 * Runs on the handler thread; queued by createTextField and setComponentPosition.
	 */
	public void doSetComponentPosition(SetComponentPositionArgs args) {
		// A text field removed, as by a pause, before this queued step ran is not placed again.
		if (args.component instanceof TextField && _textField == null) {
			return;
		}
		// The view is removed and added again so the new absolute LayoutParams take effect;
		// removing first also lets a view be placed for the first time.
		_layout.removeView(args.component);
		if (args.component instanceof TextField) {
			_layout.addView(args.component, new LayoutParams(args.w, args.h,
					args.x, args.y));
			// Focus and the keyboard go to the current field, so the user can type at once.
			_textField.requestFocus();
			InputMethodManager mgr = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(_textField, InputMethodManager.SHOW_IMPLICIT);
		} else {
			_layout.addView(args.component, new LayoutParams(args.w, args.h,
					args.x, args.y));
		}
	}

	/**
	 * Runs on the UI thread, from the handler or from onPause.
	 */
	public void doRemoveComponent(View component) {
		if (component instanceof TextField) {
			InputMethodManager mgr = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the view leaves the window, while its window token is
			// still valid.
			mgr.hideSoftInputFromWindow(component.getWindowToken(), 0);
		}
		_layout.removeView(component);
		// Frees the slot for reuse by getNextFreeIndex; freeing a component that is not in the
		// table does nothing.
		_components.freeComponent(component);
		// Clearing this makes doSetComponentPosition skip later queued placements of the old
		// field.
		if (component == _textField) {
			_textField = null;
		}
	}
	
	public void removeComponent(View component) {
		Log.i("PD","Java GL remove");
		Message msg = _handler.obtainMessage();
		msg.obj = new RemoveComponentArgs(component);
		_handler.sendMessage(msg);
	}

	public void removeMessageBox(MessageBox messagebox) {
		Message msg = _handler.obtainMessage();
		msg.obj = new RemoveMessageBoxArgs(messagebox);
		_handler.sendMessage(msg);
	}

	public void removeProgressDialog() {
		Message msg = _handler.obtainMessage();
		msg.obj = new RemoveProgressDialogArgs();
		_handler.sendMessage(msg);
	}

	public void showMessageBox(MessageBox messageBox) {
		Message msg = _handler.obtainMessage();
		msg.obj = new ShowMessageBoxArgs(messageBox);
		_handler.sendMessage(msg);
	}

	///////////////////////////////////////////////////////////////
	// setters and getters
	///////////////////////////////////////////////////////////////

	@Override
	public String getPackageName() {
		return _activityPackageName;
	}
	
	/**
	 * Does not finish the activity: the handler moves the whole task to the background.
	 */
	public void backKeyEvent() {
		Message msg = _handler.obtainMessage();
		msg.obj = new FinishActivityArgs();
		_handler.sendMessage(msg);
	}

	/**
	 * Only the first call creates a connector; later calls return it and ignore their appId.
	 */
	public FacebookConnector createFacebookConnector(String appId) {
		FacebookConnector fbInstance = null;
		if (_facebook != null) {
			fbInstance = _facebook;
		} else {
			_facebook = new FacebookConnector(this, appId);
			fbInstance = _facebook;
		}
		return fbInstance;
	}
	
	
	/**
	 * Created lazily, once; onCreate calls it when the shop type is GOOGLE.
	 */
	public BillingService getBillingService()
	{
		if (_billingService == null) {
			_billingService = new BillingService();
			_billingService.attachToActivity(this);
			_billingService.checkBillingSupport(this);
		}
		return _billingService;
	}
	
	public AmazonBillingObserver getAmazonBillingObserver()
	{
		return _amazonBillingObserver;
	}

	public SamsungPlasmaBillingObserver getSamsungPlasmaBillingObserver()
	{
		return _samsungPlasmaObserver;
	}
	
	/**
	 * Returns true while a connection is still being set up, not only once it is up.
	 */
	public boolean isConnectedToNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Falls back to "Unknown" if the package given to the constructor is not installed.
	 */
	public String getAppVersion() {
		PackageManager manager = this.getPackageManager();
		String shortVersion = "Unknown";
		try {
			PackageInfo info = manager.getPackageInfo(_activityPackageName, 0);
			shortVersion = info.versionName;
		} catch (NameNotFoundException ex) {
		}
		return shortVersion;
	}
	
	/**
	 * The numeric version code as a string, or "0" if the package lookup fails.
	 */
	public String getAppBuildNumber() {
		PackageManager manager = this.getPackageManager();
		String longVersion = "0";
		try {
			PackageInfo info = manager.getPackageInfo(_activityPackageName, 0);
			longVersion = Integer.toString(info.versionCode);
		} catch (NameNotFoundException ex) {
		}
		return longVersion;
	}
	
	/**
	 * Compares the market app's dotted version with 2.3.4, part by part. For example "3.1" gives
	 * true at the first part, "2.2.9" gives false at the second, "2.3.4" gives true, and "2.3"
	 * gives false because it has fewer parts. If the package is not installed the result is true.
	 */
	public boolean isMarketVersionSupported()
	{
		int[] supportedVersion = new int[] { 2, 3, 4 };

		boolean ret = false;

		PackageManager packageManager = getPackageManager();
		try {

			PackageInfo info = packageManager.getPackageInfo("com.android.vending", 0);

			System.out.println("vending name: " + info.versionName);
			// Splits on literal dots, because split takes a regular expression.
			String[] currentVersion = info.versionName.split("\\.");

			if (currentVersion.length == 0)
				return ret;

			int curDigit;
			// Only as many parts as both versions have are compared; the first difference decides
			// the result.
			for (int i = 0; i < Math.min(supportedVersion.length, currentVersion.length); i = i + 1) {
				curDigit = Integer.parseInt(currentVersion[i]);

				if (supportedVersion[i] < curDigit) {
					return true;
				} else if (supportedVersion[i] > curDigit) {
					return false;
				}
			}
			// The versions are equal so far, so they match only if the installed one has at least
			// three parts.
			if (supportedVersion.length <= currentVersion.length) {
				ret = true;
			}

		} catch (NameNotFoundException e) {
			ret = true;
		}
		return ret;
	}
	
	public int getDisplayWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	public int getDisplayHeight() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}
	
	/**
	 * Pixels divided by the horizontal dots per inch gives inches, and 25.4 mm per inch converts
	 * that; for example 1080 px at 480 dpi is 2.25 in, about 57.15 mm.
	 */
	public float getDisplayWidthInMM() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float width = displaymetrics.widthPixels / displaymetrics.xdpi;
		return 25.4f * width;
	}

	/**
	 * The rounded density class reported by the platform, not the measured xdpi or ydpi.
	 */
	public float getDensityDpi() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.densityDpi;
	}

	public float getYDensityDpi() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.ydpi;
	}
	
	public float getXDensityDpi() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.xdpi;
	}

	/**
	 * Same conversion as the width, using the vertical pixel count and ydpi.
	 */
	public float getDisplayHeightInMM() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float height = displaymetrics.heightPixels / displaymetrics.ydpi;
		return 25.4f * height;
	}
	
	public String getLanguageCode() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	public String getCountryCode() {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}
	
	/////////////////////////////////////////
	// Messages
	/////////////////////////////////////////

	private class MessageHandler extends Handler {
		/**
		 * Runs each queued request in the order it was sent, on the thread that owns the handler.
		 * Each argument type picks one action through the instanceof chain.
		 */
		@Override
		public void handleMessage(Message msg) {

			// Messages with no argument object are ignored.
			if (msg.obj == null) {
				return;
			}

			// Distributing messages
			if (msg.obj instanceof SetComponentPositionArgs) {
				doSetComponentPosition((SetComponentPositionArgs) msg.obj);
			} else if (msg.obj instanceof SetTextFieldValueArgs) {
				SetTextFieldValueArgs args = (SetTextFieldValueArgs) msg.obj;
				args.tf.setValue(args.newValue);
			} else if (msg.obj instanceof ShowTextFieldArgs) {
				ShowTextFieldArgs args = (ShowTextFieldArgs) msg.obj;
				if (args.show) {
					args.textField.setVisibility(View.VISIBLE);
				} else {
					args.textField.setVisibility(View.INVISIBLE);
				}
			} else if (msg.obj instanceof WebViewLoadUrlArgs) {
				WebViewLoadUrlArgs args = (WebViewLoadUrlArgs) msg.obj;
				args.wv.loadUrl(args.url);
			} else if (msg.obj instanceof CreateComponentArgs) {
				CreateComponentArgs args = (CreateComponentArgs) msg.obj;
				_components.createComponent(args.index, args.type);
			} else if (msg.obj instanceof RemoveComponentArgs) {
				RemoveComponentArgs args = (RemoveComponentArgs) msg.obj;
				doRemoveComponent(args.component);
			} else if (msg.obj instanceof CreateMessageBoxArgs) {
				CreateMessageBoxArgs args = (CreateMessageBoxArgs) msg.obj;
				_components.createMessageBox(args.index, args.title, args.message, args.buttons, args.nativePointer);
			} else if (msg.obj instanceof RemoveMessageBoxArgs) {
				RemoveMessageBoxArgs args = (RemoveMessageBoxArgs) msg.obj;
				_components.freeComponent(args.messageBox);
			} else if (msg.obj instanceof ShowMessageBoxArgs) {
				ShowMessageBoxArgs args = (ShowMessageBoxArgs) msg.obj;
				args.messageBox.show();
			} else if (msg.obj instanceof RemoveProgressDialogArgs) {
				Log.i("PD","Java Main remove");
				// Dismissing clears the field, so the next create request can show a new dialog.
				if (_currentProgressDialog != null) {
					_currentProgressDialog.dismiss();
					_currentProgressDialog = null;
				}
			} else if (msg.obj instanceof CreateProgressDialogArgs) {
				Log.i("PD","Java Main create");
				CreateProgressDialogArgs args = (CreateProgressDialogArgs) msg.obj;
				// Only one progress dialog at a time; a create request while one is showing is
				// dropped.
				if (_currentProgressDialog == null) {
					_currentProgressDialog = ProgressDialog.show(SdrActivity.this, "", args.message);
				}
			} else if (msg.obj instanceof FinishActivityArgs) {
				// true allows the move even when this activity is not at the root of its task.
				SdrActivity.this.moveTaskToBack(true);
			} else if (msg.obj instanceof SendEmailArgs) {
				SendEmailArgs args = (SendEmailArgs) msg.obj;
				doSendEmail(args.to, args.cc, args.subject, args.text);
			}
		}
	}

	/**
	 * Target view and absolute pixel placement: x and y are the top left corner, w and h the size.
	 */
	private static class SetComponentPositionArgs {
		public View component;
		public int x;
		public int y;
		public int w;
		public int h;

		public SetComponentPositionArgs(View component, int x, int y, int w,
				int h) {
			this.component = component;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
	}

	private static class SetTextFieldValueArgs {
		public TextField tf;
		public String newValue;

		public SetTextFieldValueArgs(TextField tf, String newValue) {
			this.tf = tf;
			this.newValue = newValue;
		}
	}

	private static class ShowTextFieldArgs {
		public TextField textField;
		public boolean show;

		public ShowTextFieldArgs(TextField textField, boolean show) {
			this.textField = textField;
			this.show = show;
		}
	}

	private static class WebViewLoadUrlArgs {
		public WebView wv;
		public String url;

		public WebViewLoadUrlArgs(WebView wv, String url) {
			this.wv = wv;
			this.url = url;
		}
	}

	private static class ShowMessageBoxArgs {
		public MessageBox messageBox;

		public ShowMessageBoxArgs(MessageBox messageBox) {
			this.messageBox = messageBox;
		}
	}

	private static class CreateComponentArgs {
		public int index;
		public NdkComponentType type;

		public CreateComponentArgs(int index, NdkComponentType type) {
			this.index = index;
			this.type = type;
		}
	}

	private static class CreateProgressDialogArgs {
		public String message;

		public CreateProgressDialogArgs(String msg) {
			this.message = msg;
		}
	}

	private static class CreateMessageBoxArgs {
		public int index;
		public String title;
		public String message;
		public int buttons;
		public long nativePointer;

		public CreateMessageBoxArgs(int index, String title, String message, int buttons, long nativePointer) {
			this.index = index;
			this.title = title;
			this.message = message;
			this.buttons = buttons;
			this.nativePointer = nativePointer;
		}
	}

	private static class RemoveProgressDialogArgs {
		public RemoveProgressDialogArgs() {
		}
	}

	private static class RemoveComponentArgs {
		public View component;

		public RemoveComponentArgs(View component) {
			this.component = component;
		}
	}

	private static class RemoveMessageBoxArgs {
		public MessageBox messageBox;

		public RemoveMessageBoxArgs(MessageBox messageBox) {
			this.messageBox = messageBox;
		}
	}
	
	private static class FinishActivityArgs {
		public FinishActivityArgs() {
		}
	}
	
	private static class SendEmailArgs {
		public String to;
		public String cc;
		public String subject;
		public String text;
		
		public SendEmailArgs(String to, String cc, String subject, String text) {
			this.to = to;
			this.cc = cc;
			this.subject = subject;
			this.text = text;
		}
	}

	/**
	 * The only kinds of component that createComponent can build; message boxes have their own
	 * path.
	 */
	enum NdkComponentType {
		NDK_COMPONENT_TEXT_FIELD, NDK_COMPONENT_WEB_VIEW
	}

	/**
	 * A slot table: each created component sits at an index, so a waiting thread can find it once
	 * the handler has stored it. Every method is synchronized because native threads and the
	 * handler thread both use it.
	 */
	private class ComponentManager {
		/**
		 * A null entry means a slot that is reserved but not filled yet, or a slot that has been
		 * freed.
		 */
		private Vector<Object> components = new Vector<Object>();
		/**
		 * Used as a stack, so the most recently freed slot is reused first; for example, freeing 1
		 * and then 2 makes the next two reservations get 2 and then 1.
		 */
		private Vector<Integer> freeIndices = new Vector<Integer>();

		/**
		 * The index must come from getNextFreeIndex, because set fails on an index beyond the
		 * current size.
		 */
		public synchronized void createComponent(int index, NdkComponentType componentType) {
			switch (componentType) {
			case NDK_COMPONENT_TEXT_FIELD:
				components.set(index, new TextField(SdrActivity.this));
				break;
			case NDK_COMPONENT_WEB_VIEW:
				components.set(index, new WebView(SdrActivity.this));
				break;
			default:
				break;
			}
		}

		public synchronized void createMessageBox(int index, String title, String message, int buttons,
													long nativePointer) {
			components.set(index, new MessageBox(SdrActivity.this, title, message, buttons, nativePointer));
		}
		
		public synchronized void createProgressDialog(int index, String message) {
			components.set(index, ProgressDialog.show(SdrActivity.this, "", message));
		}

		/**
		 * Finds the slot by equality, so a component not in the table, or freed twice, changes
		 * nothing.
		 */
		public synchronized void freeComponent(Object component) {
			int index = components.indexOf(component);
			if (index >= 0) {
				freeIndices.add(index);
				components.set(index, null);
			}
		}

		public synchronized int getNextFreeIndex() {
			int index;
			if (freeIndices.size() != 0) {
				index = freeIndices.get(freeIndices.size() - 1);
				freeIndices.remove(freeIndices.size() - 1);
			} else {
				// With no freed slot, the table grows by one null placeholder so a later set at
				// this index is valid.
				index = components.size();
				components.add(null);
			}
			return index;
		}

		/**
		 * Indexes past the end read as empty, so a waiting thread sees null rather than an
		 * exception.
		 */
		public synchronized Object getComponent(int index) {
			return index >= components.size() ? null : components.get(index);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity,
	 * which is the thread where every queued request runs.
	 */
	private MessageHandler _handler = new MessageHandler();
	/**
	 * Set during construction; createComponent and createMessageBox compare against it to decide
	 * whether to build directly or queue and wait.
	 */
	private Thread _uiThread = Thread.currentThread();
	private ComponentManager _components = new ComponentManager();
	/**
	 * The one dialog from createProgressDialog. Only the handler, onStart and onDestroy change it.
	 */
	private ProgressDialog _currentProgressDialog = null;

	// send an email through the installed email client
	public void sendEmail(String addresses, String cc, String subject, String message)
	{
		// Queued so the send intent is started from the handler's thread.
		Message msg = _handler.obtainMessage();
		msg.obj = new SendEmailArgs(addresses, cc, subject, message);
		_handler.sendMessage(msg);
	}
	
	// do the email sending in the main ui thread
	public void doSendEmail(String addresses, String cc, String subject, String message) {
		try
		{
			// The whole build is inside the try, so any failure, such as a null argument or no app
			// to receive the intent, is logged instead of thrown.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");
	
			// Several recipients are separated by semicolons; for example "a;b" becomes two
			// entries.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses.split(";"));
	
			// The CC extra is added only when cc is not empty.
			if (cc.length() != 0) {
				emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc.split(";"));
			}
			
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			// The body is parsed as HTML, so markup in message becomes styled text.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
	
			startActivity(emailIntent);
		}
		catch(Exception e)
		{
			Log.e("SDR", "Exceptiopn thown while sending email");
			Log.e("SDR", e.getMessage());
			for (StackTraceElement s : e.getStackTrace()) { Log.e("SDR", s.toString()); }
		}
	}	

	/**
	 * Writing needs a normal mount; reading also accepts a read-only mount.
	 */
	public boolean isExternalStorageMounted(boolean writeAccess) {
	    String state = Environment.getExternalStorageState();
	    if (writeAccess) {
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            return true;
	        } else {
	            return false;
	        }
	    } else {
		    if (Environment.MEDIA_MOUNTED.equals(state)
		    		|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		        return true;
		    } else {
		        return false;
		    }
	    }
	}
	
	/**
	 * Returns the first account of that type, or an empty string when there is none.
	 */
	public String getGoogleAccountName() {
	    AccountManager manager = AccountManager.get(this);
	    Account[] accounts = manager.getAccountsByType("com.google");
	    String resultName = "";
	    if(accounts.length!=0) {
	    	System.out.println(accounts[0].name);
	        resultName = accounts[0].name;
	    }
	    return resultName;
	}

	public String getTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * Formats in the default time zone and locale, to the minute on a 24-hour clock; seconds and
	 * milliseconds are dropped.
	 */
	public String convertDateToString(long milliSecondsSince1970) {
	    // A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
	    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    Date tempDate = new Date(milliSecondsSince1970);
	    return myFormat.format(tempDate);
	}

}
