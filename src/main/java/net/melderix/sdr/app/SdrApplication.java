/*
 * Sets up push messaging when the application process starts. onCreate loads the default Airship
 * config, takes off, enables push, and routes push intents to the receiver class given by the
 * subclass constructor. It then hands the push id to SdrPushNotification. An exception anywhere in
 * that sequence is caught and logged with its full stack trace, so the app still starts, only
 * without push.
 */
package net.melderix.sdr.app;

import android.app.Application;
import android.util.Log;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import net.melderix.sdr.push.IntentReceiver;

public class SdrApplication 
extends Application
{
    protected SdrApplication(Class<? extends SdrActivity> activityClass, Class<? extends IntentReceiver> intentReceiverClass)
    {
        this.activityClass = activityClass;
        this.intentReceiverClass = intentReceiverClass;
    }
    
    private Class<? extends SdrActivity> activityClass;
    private Class<? extends IntentReceiver> intentReceiverClass;

    public void onLowMemory()
    {
        Log.e("SDR", "------ LOW MEMORY WARNING!!!");
    }
	
	public void onCreate()
	{
        super.onCreate();
        
        try {
			AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
			UAirship.takeOff(this, options);
	        PushManager.enablePush();
	        PushManager.shared().setIntentReceiver(intentReceiverClass);
	        
	        PushPreferences prefs = PushManager.shared().getPreferences();
	        String pushId = prefs.getPushId();
	        Log.i("SDR Push", "APID: " + pushId);
	        
	        // getPushId is used here so that native code receives an empty string rather than null
	        // when no id is stored.
	        SdrPushNotification.getInstance().onTokenReceived(getPushId());
        } 
        catch (Exception e) {
        	Log.e("SDR Push", "Registration failed with exception: " + e.getLocalizedMessage());
        	
        	StringBuffer sb = new StringBuffer();
        	// Each frame is written on its own line, so the whole trace goes out in a single log
        	// entry.
        	for (StackTraceElement el : e.getStackTrace()) {
        		sb.append(el.toString()).append("\n");
			}

        	Log.e("SDR Push", sb.toString());
        }
	}
	
	/**
	 * Returns the id held in the push preferences, or an empty string when it is null.
	 */
	public String getPushId() {
		String apid = PushManager.shared().getPreferences().getPushId();
		if (apid == null) {
			apid = "";
		}
		
		return apid;
	}

}
