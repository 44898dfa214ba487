/* Stand-in for the Facebook SDK's asynchronous runner: logs out on a thread of its own. */
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onIOException(IOException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Only clears the token locally, whereas the real runner also asks the server to
				// expire the session.
				facebook.setAccessToken(null);
				facebook.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}.start();
	}
}
