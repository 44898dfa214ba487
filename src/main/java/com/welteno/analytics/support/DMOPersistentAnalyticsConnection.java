/*
 * Queues analytics requests sent through a DMOBackendConnection and keeps them on disk across
 * runs. The analyticsStart, analyticsEvent, analyticsEventWithContext and analyticsEnd calls each
 * build a DMOBackendResponse, attach _handleReturnResponse as its callback (always for
 * analyticsEnd, otherwise only when canPost is set) and add it to mOutboundQueue. flushQueue
 * attaches the callback to everything still queued, and a successful response leaves the queue.
 * saveQueue writes the queued request parameters to a plist in the internal cache, and
 * restoreQueue, run from initWithBackendConnection, rebuilds them and deletes the file.
 */
package com.welteno.analytics.support;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welteno.analytics.DMOAnalytics;
import com.welteno.mocha.NSArray;
import com.welteno.mocha.NSData;
import com.welteno.mocha.NSDictionary;
import com.welteno.mocha.NSError;
import com.welteno.mocha.NSFileManager;
import com.welteno.mocha.NSMutableArray;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSPropertyListSerialization;
import com.welteno.mocha.NSTimer;
import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.PathUtils;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.SelectorTarget;
import com.welteno.mocha.support.Support;
import com.welteno.mocha.support.UIDevice;
import com.welteno.network.DMOBackendConnection;
import com.welteno.network.DMOBackendResponse;

public class DMOPersistentAnalyticsConnection extends NSObject {
	/**
	 * Shared instance; initWithBackendConnection overwrites it on every successful call, so the
	 * most recently initialised connection wins.
	 */
	private static DMOPersistentAnalyticsConnection sSharedAnalyticsConnection = null;
	/**
	 * Static, so cacheDirectory computes this path once for all instances.
	 */
	static String cacheRootDirectory = null;
	private DMOBackendConnection backendConnection;
	private String mSessionID;
	private NSMutableArray mOutboundQueue;

	/**
	 * Static, so analyticsEnd sends its request only once per process, whichever instance calls
	 * it.
	 */
	private static boolean firstTime = true;
	private static String fPath = null;
	/**
	 * False until setCanPost(true); while false, new responses are only queued and flushQueue
	 * returns at once.
	 */
	private boolean canPost;

	static DMOPersistentAnalyticsConnection sharedAnalyticsConnection() {
		if (sSharedAnalyticsConnection == null) {
			sSharedAnalyticsConnection = new DMOPersistentAnalyticsConnection().init();
		}

		return sSharedAnalyticsConnection;
	}

	public DMOPersistentAnalyticsConnection initWithBackendConnection(DMOBackendConnection bconn) {

		if (bconn == null) {
			throw new IllegalStateException("FAIL: initWithBackendConnection: called with a nil parameter!");
		}

		backendConnection = bconn;

		mSessionID = backendConnection.sessionID();

		mOutboundQueue = NSMutableArray.arrayWithCapacity_2(0);

		// restoreQueue needs backendConnection and the empty queue assigned above, because it
		// rebuilds responses through the connection and adds them to mOutboundQueue.
		this.restoreQueue();

		// Since this is a SINGLETON, store this object instance as the
		// "shared instance"
		sSharedAnalyticsConnection = this;

		return this;
	}

	private DMOPersistentAnalyticsConnection init() {
		return initWithBackendConnection(null);
	}

	boolean canPost() {
		return canPost;
	}

	public void setCanPost(boolean flag) {
		canPost = flag;
	}

	/**
	 * Resolves the internal cache subdirectory and creates it on the first call only; later calls
	 * return the cached path without touching the file system.
	 */
	private String cacheDirectory() {
		if (cacheRootDirectory != null) {
			return cacheRootDirectory;
		}
		cacheRootDirectory = Support.getInternalCacheDir("analytics");
		NSFileManager.defaultManager().createDirectoryAtPath(cacheRootDirectory);

		return cacheRootDirectory;
	}

	/**
	 * Also cached in a static, so every instance reads and writes the same queue file.
	 */
	private String persistentAnalyticsFilePath() {
		if (fPath == null) {
			fPath = PathUtils.combine(cacheDirectory(), "analyticsQueue.plist");
		}
		return fPath;
	}

	private void removePersistentAnalyticsFile() {
		Out<NSError> error = new Out<NSError>();
		String pafp = persistentAnalyticsFilePath();

		NSFileManager.defaultManager().removeItemAtPathAndError(pafp, error);

		// A failed removal is only logged; the file stays, so a later restoreQueue can read it
		// again, and the method/timestamp check then drops entries that are still queued.
		if (error.hasValue()) {
			Log.e(getLogPrefix(), "Error removing persistent analytics queue file at path " + pafp);
		}
	}

	/**
	 * Writes the parameters of every queued response to the queue file, so restoreQueue can send
	 * them in a later run.
	 */
	public void saveQueue() {
		// Only the request parameters are stored, not the response objects; restoreQueue turns
		// them back into responses with responseWithParameters. An empty queue still writes a file
		// holding an empty array.
		NSMutableArray queuedParams = NSMutableArray.arrayWithCapacity_2(mOutboundQueue.count());
		for (Object object : mOutboundQueue) {
			queuedParams.addObject(((DMOBackendResponse) object)._params());
		}
		NSPropertyListSerialization.dataWithPropertyListFormatOptionsAndError(queuedParams,
				NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0,
				NSPropertyListSerialization.NSPropertyListWriteOptions.Default, null)
				.writeToFileAtomically(persistentAnalyticsFilePath(), true);
	}

	/**
	 * Queues again what saveQueue wrote, then removes the file. Without a file nothing changes.
	 */
	public void restoreQueue() {
		NSData data = NSData.dataWithContentsOfFile(persistentAnalyticsFilePath());
		if (data == null) {
			return;
		}
		Object saved = NSPropertyListSerialization.propertyListWithStreamOptionsFormatAndError(data.getInputStream(),
				NSPropertyListSerialization.NSPropertyListReadOptions.Default,
				NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0, null);
		// A root that is not an array is ignored, but the file is removed either way.
		if (saved instanceof NSArray) {
			for (Object params : (NSArray) saved) {
				_addResponseToOutboundQueue(backendConnection.responseWithParameters((NSDictionary) params));
			}
		}
		removePersistentAnalyticsFile();
	}

	@SelectorTarget
	public void timedQueueFlush(NSTimer theTimer) {
		flushQueue();
	}

	public void flushQueue() {
		// Does nothing until setCanPost(true); responses queued in the meantime wait for a later
		// flush.
		if (!canPost) {
			return;
		}

		int count = mOutboundQueue.count();

		if (count > 0) {
			// This attaches this object and _handleReturnResponse to every queued response;
			// nothing leaves the queue here, because removal happens only in _handleReturnResponse
			// on success.
			for (Object object : mOutboundQueue) {
				DMOBackendResponse resp = (DMOBackendResponse) object;
				resp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
			}
		}
	}

	/**
	 * Two entries count as the same when both their "method" and "timestamp" parameters are equal.
	 * For example, an event restored from the file while the same event is still queued is dropped
	 * rather than added twice.
	 */
	private void _addResponseToOutboundQueue(DMOBackendResponse response) {
		NSDictionary params = response._params();
		boolean shouldAdd = true;

		for (Object object : mOutboundQueue) {
			DMOBackendResponse otherResponse = (DMOBackendResponse) object;
			NSDictionary otherParams = otherResponse._params();

			if (params.objectForKey("method").equals(otherParams.objectForKey("method"))
			        && params.objectForKey("timestamp").equals(otherParams.objectForKey("timestamp"))) {
				shouldAdd = false;
				break;
			}
		}

		if (shouldAdd) {
			mOutboundQueue.addObject(response);
		}

		Log.d(getLogPrefix(), "outbound queue: " + mOutboundQueue);
	}

	@SelectorTarget
	public void _handleReturnResponse(Object r) {
		DMOBackendResponse response = (DMOBackendResponse) r;

		// indexOfObject returns -1 when the response is no longer queued, so a repeated callback
		// changes nothing.
		if (response.ok()) {// only successful responses leave the queue
			int idx = mOutboundQueue.indexOfObject(response);

			if (idx != -1) {
				mOutboundQueue.removeObjectAtIndex(idx);
				// A queue file written while the response was on its way must not send it again.
				if (NSFileManager.defaultManager().fileExistsAtPath(persistentAnalyticsFilePath())) {
					saveQueue();
				}
			}
		}
	}

	/**
	 * Reports session start with app and device details. dictionaryWithObjectsAndKeys skips any
	 * pair whose value is null, so a null model leaves out the "model" key instead of sending
	 * null. The trailing null ends the value/key list.
	 */
	public DMOBackendResponse analyticsStart(String appState) {

		NSDictionary sysInfo;

		String versionString = DMOAnalytics.tapalyticsVersionNumber.toString();
		String packageNameString = Support.getPackageName();
		String appBuildNumber = getAppBuildNumber(packageNameString);

		sysInfo = NSDictionary.dictionaryWithObjectsAndKeys( //
		appBuildNumber, "app_version", versionString, "DMOLibVersion", //
		packageNameString, "bundle_id", //
		UIDevice.currentDevice.getModel(), "model", UIDevice.currentDevice.getSystemVersion(), "os_version", //
		"Android", "os_type", //
		UIDevice.currentDevice.machineIdentifier(), "machine", //
		mSessionID, "session_hash", //
		null);

		DMOBackendResponse response = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters(appState, sysInfo);

		// Without posting rights the response is only queued, and flushQueue attaches the callback
		// later.
		if (canPost) {
			response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		}

		// Add to queue
		_addResponseToOutboundQueue(response);
		return response;
	}

	public DMOBackendResponse analyticsEvent(String eventDescription) {

		DMOBackendResponse response = backendConnection.analytics().callAnalyticsRemoteMethodWithContext(eventDescription, null);

		if (canPost) {
			response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		}

		// Add to queue
		_addResponseToOutboundQueue(response);
		return response;
	}

	@SuppressWarnings("deprecation")
	public DMOBackendResponse analyticsEventWithContext(String scope, NSDictionary details) {

		// details is first flattened to a JSON-like string; a null map becomes an empty string
		// there.
		DMOBackendResponse response = backendConnection.analytics().callAnalyticsRemoteMethodWithContext(scope, NSDictionary.JSONStringFromDictionary(details));

		if (canPost) {
			response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		}

		// Add to queue
		_addResponseToOutboundQueue(response);
		return response;
	}

	/**
	 * Unlike the other calls, this one attaches the callback whatever canPost is. From the second
	 * call in a process on, nothing is sent and null is returned.
	 */
	public DMOBackendResponse analyticsEnd(String appState) {

		DMOBackendResponse response = null;

		// Ensure we only call endSession once in a runtime session.
		if (firstTime) {
			firstTime = false;
			response = backendConnection.analytics().callAnalyticsRemoteMethodWithContext(appState, null);
			response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
			// Add to queue
			_addResponseToOutboundQueue(response);

		}
		return response;
	}

	/**
	 * Returns the version code of the given package as a string, or "0" if the package is not found.
	 */
	public String getAppBuildNumber(String packageNameString) {
		PackageManager packageManager = Support.getContext().getPackageManager();
		String returnString = "0";
		try {
			PackageInfo info = packageManager.getPackageInfo(packageNameString, 0);
			returnString = Integer.toString(info.versionCode);
		}
		catch (PackageManager.NameNotFoundException e) { /* Do nothing just return the 0 string */
		}

		return returnString;
	}
}
