package com.welteno.mocha.support;

import android.content.Context;

import java.io.File;

/**
 * Process-wide settings: the application context and the proxy for network calls.
 */
public class Support {
	
	private static Context context;
	private static String proxyHost;
	private static int proxyPort;
	
	/**
	 * Keeps the application context of the given one, so no activity is held.
	 */
	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}
	
	public static Context getContext() {
		return context;
	}
	
	public static String getPackageName() {
		return context.getPackageName();
	}
	
	/**
	 * The path of the named folder in the application's cache directory. The folder is not
	 * created here.
	 */
	public static String getInternalCacheDir(String subdirectory) {
		return new File(context.getCacheDir(), subdirectory).getAbsolutePath();
	}
	
	public static void setProxyHost(String host) {
		proxyHost = host;
	}
	
	public static String getProxyHost() {
		return proxyHost;
	}
	
	public static void setProxyPort(int port) {
		proxyPort = port;
	}
	
	public static int getProxyPort() {
		return proxyPort;
	}
	
}
