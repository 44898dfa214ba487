package com.welteno.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welteno.mocha.NSDictionary;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.Support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of one backend call and whether the backend has answered it ok. The parameters
 * are posted form-encoded; the backend answers ok with the JSON {"status":"ok"}.
 */
public class DMOBackendResponse extends NSObject {
	private final String backendURL;
	private final NSDictionary params;
	private volatile boolean ok = false;
	private boolean sending = false;

	DMOBackendResponse(String backendURL, NSDictionary params) {
		this.backendURL = backendURL;
		this.params = params;
	}

	public NSDictionary _params() {
		return params;
	}

	/**
	 * True once the backend has answered ok; a failed send leaves it as it was.
	 */
	public boolean ok() {
		return ok;
	}

	/**
	 * Sends the parameters on a thread of its own, then calls the target's action with this
	 * response on the main thread, so the call always comes after the caller has returned. A
	 * response on its way is not sent again before that call.
	 */
	public void returnTargetAndAction(final Object target, final Selector action) {
		if (sending) {
			return;
		}
		sending = true;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				if (send()) {
					ok = true;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						sending = false;
						action.invoke(target, DMOBackendResponse.this);
					}
				});
			}
		}).start();
	}

	private boolean send() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(backendURL);
			String proxyHost = Support.getProxyHost();
			if (proxyHost != null && proxyHost.length() != 0) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Support.getProxyPort()));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream out = connection.getOutputStream();
			out.write(formEncodedParams().getBytes("UTF-8"));
			out.close();

			if (connection.getResponseCode() / 100 != 2) {
				Log.w(getLogPrefix(), "Backend answered " + connection.getResponseCode() + " to " + params.objectForKey("method"));
				return false;
			}
			InputStream in = connection.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return "ok".equals(new JSONObject(body).optString("status"));
		} catch (IOException e) {
			Log.w(getLogPrefix(), "Failed to send " + params.objectForKey("method") + " to " + backendURL, e);
			return false;
		} catch (JSONException e) {
			Log.w(getLogPrefix(), "Backend answer is not JSON", e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String formEncodedParams() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (String key : params) {
			if (body.length() != 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(key, "UTF-8"));
			body.append('=');
			body.append(URLEncoder.encode(String.valueOf(params.objectForKey(key)), "UTF-8"));
		}
		return body.toString();
	}
}
