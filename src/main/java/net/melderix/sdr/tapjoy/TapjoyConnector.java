/*
 * Static helpers that run Tapjoy connect, user-id and offer-wall calls on the activity's UI
 * thread. requestConnect must come first: the other two only log an error when it has not run,
 * then post their call anyway.
 */
package net.melderix.sdr.tapjoy;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TapjoyConnect;

public class TapjoyConnector 
{
	private static boolean _initialized = false;	
	private static final String TAG = "TapjoyConnector";
	
	public static void requestConnect(final Activity activity, final String appId, final String secret)
	{
		activity.runOnUiThread(new Runnable() 
		{
            public void run()
            {
            	TapjoyConnect.requestTapjoyConnect(activity, appId, secret);
            	// Set only when the posted connect runs, so a call from another thread right after
            	// requestConnect may still log the error.
            	_initialized = true;
            }
		});                        
	}
	
	public static void setUserID(final Activity activity, final String userID)
	{	 
		if(!_initialized)
		{
			Log.e(TAG, "RequestConnect must be called before any other call.");
		}
		
		activity.runOnUiThread(new Runnable() 
		{
            public void run()
            {
            	TapjoyConnect.getTapjoyConnectInstance().setUserID(userID);
            }
		});                        
	}

	public static void showOffers(final Activity activity)
	{
		if(!_initialized)
		{
			Log.e(TAG, "RequestConnect must be called before any other call.");
		}
		
		activity.runOnUiThread(new Runnable() 
		{
            public void run()
            {
            	TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
		});                        
	}
	
}
