/*
 * Receives the install-referrer broadcast, logs its action and data, and then forwards the same
 * context and intent to the Tapjoy and Google Analytics receivers, in that order.
 */
package net.melderix.sdr.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.tapjoy.TapjoyReferralTracker;

import java.util.ArrayList;

public class SdrInstallRefererReceiver extends BroadcastReceiver
{
    /**
     * Built once per instance in the constructor. Any receiver added there also gets every
     * broadcast, in list order.
     */
    ArrayList<BroadcastReceiver> _receivers;

    public SdrInstallRefererReceiver()
    {
        _receivers = new ArrayList<BroadcastReceiver>();
        _receivers.add(new TapjoyReferralTracker());
        _receivers.add(new AnalyticsReceiver());
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("SDR", "SdrInstallRefererReceiver: received intend: "+intent.toString());
        Log.d("SDR", "Intent action: "+intent.getAction());
        Log.d("SDR", "Intent data: "+intent.getDataString());

        for(BroadcastReceiver r : _receivers)
        {
            r.onReceive(context, intent);
        }
    }
}
