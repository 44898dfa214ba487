package net.melderix.sdr.shop;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Google Play's billing. checkBillingSupport binds to the store's billing service: billing is
 * supported only when the bind succeeds and a binder arrives. Without the store it is not.
 */
public class BillingService
{
	private static final String TAG = "BillingService";

	private Activity _activity = null;
	private Context _boundContext = null;
	private boolean _billingSupported = false;

	private ServiceConnection _connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			_billingSupported = (service != null);
			Log.i(TAG, "Billing supported: " + _billingSupported);
		}

		public void onServiceDisconnected(ComponentName name) {
			_billingSupported = false;
			Log.i(TAG, "Billing service disconnected");
		}
	};

	public BillingService()
	{
	}

	public void attachToActivity(Activity activity)
	{
		_activity = activity;
	}

	/**
	 * The answer comes later through the connection when the bind succeeds. A failed bind
	 * answers at once, and nothing is left to unbind.
	 */
	public void checkBillingSupport(Context context)
	{
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (context.bindService(intent, _connection, Context.BIND_AUTO_CREATE)) {
			_boundContext = context;
		}
		else {
			_billingSupported = false;
			Log.i(TAG, "Billing supported: " + _billingSupported);
		}
	}

	/**
	 * Releases what checkBillingSupport bound; without a bind it does nothing.
	 */
	public void unbind()
	{
		if (_boundContext != null) {
			_boundContext.unbindService(_connection);
			_boundContext = null;
		}
	}
}
