/*
 * Wraps a shared analytics manager so callers can report app lifecycle and named events.
 * initialize stores the activity and then queues work on the UI thread: that work applies a proxy
 * read from native code, builds the manager and sends the app-start notification. The stored
 * activity also acts as an enabled flag. Once stop clears it, the lifecycle and event methods do
 * nothing. The network, tracking and flush accessors skip that check and call the shared manager
 * directly, so they assume the manager already exists.
 */
package net.melderix.sdr.anl;

import android.app.Activity;
import android.util.Log;

import com.welteno.analytics.DMOAnalytics;
import com.welteno.mocha.NSDictionary;
import com.welteno.mocha.support.Support;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAnalyticsEngine
{

    /**
     * Non-null only between initialize and stop. The lifecycle and event methods check it before
     * touching the manager.
     */
    private static Activity _activity = null;

    public static void initialize(final Activity activity, final String appKey, final String secret)
    {
        _activity = activity;

        _activity.runOnUiThread(new Runnable() {
                public void run() {
                        //set the proxy
                        String proxyHost = getProxyHost();
                        int proxyPort = getProxyPort();
                        // A null or empty host leaves the proxy settings untouched, and the port
                        // is applied only together with a host.
                        if(proxyHost != null && proxyHost.length() != 0)
                        {
                            Log.i("DMOAnl", "using proxy on IP " + proxyHost + ":" + proxyPort);
                            Support.setProxyHost(proxyHost);
                            Support.setProxyPort(proxyPort);
                        }

                        Log.i("DMOAnalytics", "initialize");
                        // Later calls reach this manager through sharedAnalyticsManager(), never
                        // through this local variable.
                        DMOAnalytics analyticsManager = new DMOAnalytics(appKey, secret, activity);
                        analyticsManager.setDebugLogging(false);
                        analyticsManager.appStartNotification(null);

                        Log.i("DMOAnalytics", "appStartNotification");

                        System.gc();
                }
        });
    }

    public static void stop(){
        _activity = null;
    }

    public static void logAppBackground()
    {
        // The manager is built on the UI thread after initialize returns, so it may not exist yet.
        if(_activity != null && DMOAnalytics.sharedAnalyticsManager() != null)
            DMOAnalytics.sharedAnalyticsManager().appBackgroundNotification(null);
    }

    public static void logAppForeground()
    {
        // The manager is built on the UI thread after initialize returns, so it may not exist yet.
        if(_activity != null && DMOAnalytics.sharedAnalyticsManager() != null)
            DMOAnalytics.sharedAnalyticsManager().appForegroundNotification(null);
    }

    public static void logEvent(final String name, final String context)
    {
        // After stop, or before initialize, the event is dropped without being queued.
        if(_activity != null)
        {
            _activity.runOnUiThread(new Runnable()
            { public void run()
            {
                DMOAnalytics sharedManager = DMOAnalytics.sharedAnalyticsManager();
                // An empty context logs the bare event name. The context must not be null, because
                // length() is called on it inside the UI task.
                if (context.length() == 0) {
                    sharedManager.logAnalyticsEvent(name);
                } else {
                    try {
                        JSONObject json = new JSONObject(context);
                        // These keys are stripped before conversion, so they never reach the
                        // logged dictionary. For example, {"label":"x","level":3} is logged as
                        // {level:3}.
                        json.remove("trackAsPage");
                        json.remove("__context__");
                        json.remove("category");
                        json.remove("labelVal");
                        json.remove("label");

                        NSDictionary dictionary = NSDictionary.dictionaryFromJSON(json);

                        sharedManager.logAnalyticsEventWithContext(name,dictionary);

                    } catch (JSONException e) {
                        // Malformed JSON drops the event: only the stack trace is printed and
                        // nothing is logged.
                        e.printStackTrace();
                    }
                }
            }});
        }
    }

    /**
     * Unlike the lifecycle methods, this accessor and the ones below neither check the stored
     * activity nor post to the UI thread.
     */
    public static boolean getCanUseNetwork() {
        return DMOAnalytics.sharedAnalyticsManager().getCanUseNetwork();
    }


    public static void setCanUseNetwork(boolean val) {
        DMOAnalytics.sharedAnalyticsManager().setCanUseNetwork(val);
    }


    public static boolean getRestrictedTracking() {
        return DMOAnalytics.sharedAnalyticsManager().getRestrictedTracking();
    }


    public static void setRestrictedTracking(boolean val) {
        DMOAnalytics.sharedAnalyticsManager().setRestrictedTracking(val);
    }


    public static void flushAnalyticsQueue() {
        DMOAnalytics.sharedAnalyticsManager().flushAnalyticsQueue();
    }

    /**
     * Both values come from native code and are read once, inside initialize's UI task.
     */
    private static native String getProxyHost();
    private static native int getProxyPort();
}
