package com.welteno.mocha.support;

import android.os.Build;

/**
 * Facts about the device the application runs on.
 */
public class UIDevice {
	
	public static final UIDevice currentDevice = new UIDevice();
	
	private UIDevice() {
	}
	
	public String getModel() {
		return Build.MODEL;
	}
	
	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * The device's industrial design name, for example "generic".
	 */
	public String machineIdentifier() {
		return Build.DEVICE;
	}
	
}
