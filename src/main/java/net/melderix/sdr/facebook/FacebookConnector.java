/*
 * Bridges native code to the Facebook Android SDK for login, logout, feed posting and Graph
 * activity posts. Each request that reports back carries an opaque native listener handle into a
 * per-request listener, which passes it to the matching native callback when the SDK finishes.
 * Login and posting run on the activity's UI thread, logout goes through the asynchronous runner,
 * and activity posts use their own background thread. The saved session is restored on
 * construction, saved after a successful login and cleared when a logout is started.
 */
package net.melderix.sdr.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class FacebookConnector {

	private final static String TAG = "FacebookConnector";
	
	/**
	 * One SDK instance shared by every call and listener; the async runner wraps this same
	 * instance, so a logout through it affects the session that the other methods read.
	 */
	private Facebook _facebook;
	private AsyncFacebookRunner _asyncRunner;
	private Activity _activity;

	/**
	 * Bit flag in the permissions mask passed to login; it is the only bit that is mapped to a
	 * permission name.
	 */
	private final static long PermissionPublishActions = 1;

	public FacebookConnector(Activity activity, String appID) {
		_activity = activity;
		_facebook = new Facebook(appID);
		_asyncRunner = new AsyncFacebookRunner(_facebook);
		// Restores any stored session, so isSessionValid can report true before login is ever
		// called.
		SessionStore.restore(_facebook, _activity);
	}

	/**
	 * The permission mask is turned into names on the UI thread, so the SDK dialog opens there;
	 * for example, permissions = 1 gives ["publish_actions"] and permissions = 0 gives an empty
	 * array.
	 */
	public void login(final long nativeListenerPointer, final long permissions) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> permissionList = new ArrayList<String>();

				// Map permission in bits to permission names
				if ((permissions & PermissionPublishActions) != 0) {
					permissionList.add("publish_actions");
				}

				String[] stringArray = new String[permissionList.size()];
				for (int i = 0; i < stringArray.length; i++) {
					stringArray[i] = permissionList.get(i);
				}
				_facebook.authorize(_activity, stringArray,
						new LoginListener(nativeListenerPointer));
			}
		});
	}

	/**
	 * The session store is cleared as soon as the LogoutListener is built, before the asynchronous
	 * logout request runs.
	 */
	public void logout(long nativeListenerPointer) {
		_asyncRunner
				.logout(_activity, new LogoutListener(nativeListenerPointer));
	}

	// NOT done on the activity thread
	public void logActivity(final String graphPath, final String objectURL,
			final String objectType) {
		// Request is a blocking network call, hence the separate thread; failures are only logged
		// and nothing is reported to native code.
		new Thread() {
			@Override
			public void run() {
				Bundle b = new Bundle();
				// The object type is the parameter name and the URL its value, so objectType
				// "recipe" sends recipe=<objectURL>.
				b.putString(objectType, objectURL);
				try {
					Log.d(TAG, "logActivity java, graphPath: " + graphPath
							+ ", objectType: " + objectType + ", objectURL: "
							+ objectURL);
					_facebook.request(graphPath, b, "POST");
				} catch (FileNotFoundException e) {
					Log.d(TAG, "logActivity java, error: " + e.getMessage());
					e.printStackTrace();
				} catch (MalformedURLException e) {
					Log.d(TAG, "logActivity java, error: " + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					Log.d(TAG, "logActivity java, error: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Opens the SDK "feed" dialog prefilled with the given fields; the result arrives later
	 * through PostListener.
	 */
	public void post(final long nativePointerListener, final String message,
			final String picture, final String name, final String link,
			final String caption, final String description) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", message);
				params.putString("picture", picture);
				params.putString("name", name);
				params.putString("link", link);
				params.putString("caption", caption);
				params.putString("description", description);

				Log.d(TAG, "Post start, message: " + message);
				_facebook.dialog(_activity, "feed", params, new PostListener(
						nativePointerListener));
			}
		});
	}

	public boolean isSessionValid() {
		return _facebook.isSessionValid();
	}

	public String getAccessToken() {
		return _facebook.getAccessToken();
	}

	public String getAccessExpires() {
		// The expiry is a long in the SDK and is returned as its decimal string.
		return String.valueOf(_facebook.getAccessExpires());
	}

	/**
	 * Passes the activity result through to the SDK so it can finish an authorize flow begun by
	 * login.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		_facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Cancel reports loginFailed with isCancel true, while both error kinds report it with false.
	 */
	private final class LoginListener implements Facebook.DialogListener {
		
		private long _nativeListenerPointer = 0;
		
		public LoginListener(long nativeListenerPointer) {
			_nativeListenerPointer = nativeListenerPointer;
		}

		@Override
		public void onCancel() {
			Log.e(TAG, "Login cancelled.");
			loginFailed(_nativeListenerPointer, true);
		}

		@Override
		public void onComplete(Bundle values) {
			Log.e(TAG, "Login successful");
			// The session is saved before native code is told of success, so a later constructor
			// can restore it.
			SessionStore.save(_facebook, _activity);
			loginSuccessful(_nativeListenerPointer);
		}

		@Override
		public void onError(DialogError error) {
			Log.e(TAG, "Login failed: " + error.getMessage());
			loginFailed(_nativeListenerPointer, false);
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.e(TAG, "Login failed: " + error.getMessage());
			loginFailed(_nativeListenerPointer, false);
		}

	}

	private final class PostListener implements Facebook.DialogListener {

		private long _nativeListenerPointer = 0;
		
		PostListener(long nativeListenerPointer) {
			_nativeListenerPointer = nativeListenerPointer;
		}

		@Override
		public void onCancel() {
			dialogCanceled(_nativeListenerPointer);
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "Post completed");
			dialogCompleted(_nativeListenerPointer);
		}

		@Override
		public void onError(DialogError e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			// Dialog errors carry no code of their own, so a fixed 1 is passed; SDK errors below
			// pass the SDK's code.
			dialogError(_nativeListenerPointer, e.getLocalizedMessage(), 1);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			dialogError(_nativeListenerPointer, e.getLocalizedMessage(), e.getErrorCode());
		}
	}
	
	/**
	 * Only onComplete calls back into native code; each error handler only logs, so on failure
	 * logoutFinished is never called.
	 */
	private final class LogoutListener implements
		AsyncFacebookRunner.RequestListener {

		private long _nativeListenerPointer;
		
		public LogoutListener(long nativeListenerPointer) {
			_nativeListenerPointer = nativeListenerPointer;
			SessionStore.clear(_activity);
		}

		@Override
		public void onComplete(String response, final Object state) {
			Log.d(TAG, "Logout");
			logoutFinished(_nativeListenerPointer);
		}

		@Override
		public void onFacebookError(FacebookError e, final Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
			final Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onIOException(IOException e, final Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
			final Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Called when session ends.
	 * 
	 * @param nativeListenerPointer
	 */
	private native void logoutFinished(long nativeListenerPointer);

	/**
	 * Called when a dialog finished with error.
	 * 
	 * @param nativeListenerPointer
	 */
	private native void dialogError(long nativeListenerPointer,
			String localizedMsg, int errorCode);

	/**
	 * Called when a dialog completed.
	 * 
	 * @param nativeListenerPointer
	 */
	private native void dialogCompleted(long nativeListenerPointer);

	/**
	 * Called when a dialog canceled.
	 * 
	 * @param nativeListenerPointer
	 */
	private native void dialogCanceled(long nativeListenerPointer);

	/**
	 * Called when login procedure successfully finished.
	 * 
	 * @param nativeListenerPointer
	 */
	private native void loginSuccessful(long nativeListenerPointer);

	/**
	 * Called when login procedure failed or canceled.
	 * 
	 * @param nativeListenerPointer
	 */
	private native void loginFailed(long nativeListenerPointer, boolean isCancel);
}
