package net.melderix.sdr.shop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Map;
import java.util.TreeMap;

import net.melderix.sdr.app.SdrActivity;

/**
 * Forwards Amazon purchase responses to native purchaseUpdated. Successful purchases are also
 * kept in the activity's preferences until confirmTransaction removes them, so
 * resendAllUnconfirmedTransactions can report them again.
 */
public class AmazonBillingObserver extends BasePurchasingObserver
{
	private static final boolean DEBUG = true;
	private static final String TAG = "AmazonObserver";

	private SdrActivity activity;

	/**
	 * Notification ids by Amazon request id, stored in purchaseItem and removed when the response
	 * arrives. The map is static, so all observers share it.
	 */
	private static TreeMap<String, Integer> requestIdMap = new TreeMap<String, Integer>();
	/**
	 * The window is 20000 ms, which is 20 seconds. It is measured from the last purchase or the
	 * last resend.
	 */
	private static long RESEND_TRANSACTION_TIME_LIMIT = 20000L;
	private static long lastTransactionTime = 0;
	/**
	 * Starts at 0 and goes up by one per request; it gives the notification ids.
	 */
	private static int transactionIdGenerator = 0;

	private static final String AmazonPrefix = "AmazonReceipt";

	/**
	 * Observer's constructor
	 */
	public AmazonBillingObserver(SdrActivity a)
	{
		super(a);
		activity = a;
	}

	/**
	 * Save the transaction into the activity's preferences.
	 *
	 * @param nid notification id.
	 * @param sku purchased item id.
	 * @param purchaseToken the receipt's purchase token.
	 * @param userId the buyer's user id.
	 *
	 */
	private void saveUnconfirmedTransaction(Integer nid, String sku, String purchaseToken, String userId)
	{
		// Stored as "sku purchaseToken userId". The resend splits with a limit of 3, so the user
		// id may contain spaces but the first two fields must not.
		String data = sku + " " + purchaseToken + " " + userId;
		SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the prefix followed by the id, for example "AmazonReceipt3" for id 3.
		editor.putString(AmazonPrefix + nid.toString(), data);
		editor.commit();
	}

	/**
	 * Confirm notification.
	 */
	public void confirmTransaction(int nid)
	{
		SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(AmazonPrefix + nid);
		editor.commit();

		if(DEBUG) Log.d(TAG, "Confirm notification id: " + nid);
	}

	/**
	 * Purchase an item.
	 */
	public void purchaseItem(final String itemId)
	{
		if(DEBUG) Log.d(TAG, "Purchase item: " + itemId);

		activity.runOnUiThread(new Runnable(){

			// The request and the increment both run on the UI thread, where the responses
			// arrive too, so the id is mapped before its response is handled.
			public void run() {
				String requestId = PurchasingManager.initiatePurchaseRequest(itemId);
				requestIdMap.put(requestId, transactionIdGenerator);
				transactionIdGenerator += 1;
			}});
	}

	/**
	 * Reports every saved, unconfirmed purchase to native code again with result 1 and its stored
	 * id. Calls within 20 seconds of the last purchase or resend do nothing.
	 */
	public void resendAllUnconfirmedTransactions()
	{
		Time now = new Time();
		now.setToNow();
		long nowMS = now.toMillis(true);
		if(nowMS - lastTransactionTime < RESEND_TRANSACTION_TIME_LIMIT)
		{
			return;
		}

		// Set before scanning, so the next call within 20 seconds returns early even if nothing
		// was found.
		lastTransactionTime = nowMS;
		SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
		Map<String, ?> entries = prefs.getAll();
		for (Map.Entry<String, ?> entry : entries.entrySet())
		{
			if(entry.getKey().startsWith(AmazonPrefix))
			{
				Integer nid;
				try
				{
					// Only the part after the prefix is parsed. A key whose remainder is not an
					// int is skipped.
					nid = Integer.parseInt(entry.getKey().substring(AmazonPrefix.length()));
				}
				catch(NumberFormatException e)
				{
					continue;
				}
				// Values under this prefix are written as strings by saveUnconfirmedTransaction.
				String data = (String) entry.getValue();
				String []parts = data.split(" ", 3);

				if(parts == null || parts.length != 3)
				{
					continue;
				}

				purchaseUpdated(parts[0], 1, parts[1], parts[2], nid);
			}
		}
	}

	/*****************************************************************************************************
	 * Amazon callbacks
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		String requestId = purchaseResponse.getRequestId();
		PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
		if(DEBUG) Log.d(TAG, "On Purchase Response. RequestId: " + requestId + ". Status: " + status);

		// Removed here so the map does not keep answered requests.
		Integer nid = requestIdMap.remove(requestId);
		Receipt receipt = purchaseResponse.getReceipt();

		int result = 0;
		// An item already owned counts as bought only when its receipt comes with it.
		if(status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL
				|| (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED && receipt != null))
		{
			result = 1;
			String userId = purchaseResponse.getUserId();
			Log.d(TAG, "Purchase Response: SUCCESSFUL.");
			Log.d(TAG, "SKU: " + receipt.getSku());
			Log.d(TAG, "RESPONSE: " + result);

			// Saved before native code is told, so if confirmTransaction never runs, a later
			// resend reports the purchase again.
			saveUnconfirmedTransaction(nid, receipt.getSku(), receipt.getPurchaseToken(), userId);

			purchaseUpdated(receipt.getSku(), result, receipt.getPurchaseToken(), userId, nid);

			// Prevents a resend within the next 20 seconds from immediately replaying the
			// purchase just saved.
			Time now = new Time();
			now.setToNow();
			lastTransactionTime = now.toMillis(true);
		}
		else
		{
			// Amazon has no cancel status (a cancel comes as FAILED), so every other status is
			// reported as 0. Failures save nothing and report an empty item id, null token and
			// user id, and notification id -1.
			Log.d(TAG, "Purchase Response: " + result);
			purchaseUpdated("", result, null, null, -1);
		}
	}

	/*****************************************************************************************************
	 * Native:
	 */
	private native void purchaseUpdated(String itemId, int result, String purchaseToken, String userId, int notificationId);
}
