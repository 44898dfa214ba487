/*
 * Runs in-app purchases through the Samsung Plasma library and reports each outcome to native code
 * through purchaseUpdated. purchaseItem sends a request under a new request id;
 * onPurchaseItemInitialized keeps the returned ticket under that id, and onPurchaseItemFinished
 * takes it back, stores a receipt record in the activity's preferences and reports it. A record
 * stays stored until confirmTransaction removes it, and resendAllUnconfirmedTransactions replays
 * every stored record, at most once per 20 seconds. The ticket map, request counter and
 * last-transaction time are static, so all instances share them.
 */
package net.melderix.sdr.shop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SamsungPlasmaBillingObserver implements PlasmaListener 
{
	private static final boolean DEBUG = true;
	private static final String TAG = "SamsungObserver";	
	
	private Plasma	 plasma;	
	private Activity activity;
	
	/**
	 * Tickets wait here between the initialized and finished callbacks, keyed by request id.
	 */
	private static TreeMap<Integer, PurchaseTicket> purchaseTicketMap = new TreeMap<Integer, PurchaseTicket>();
	/**
	 * Milliseconds: 20000 means a resend is skipped when the last purchase or resend was under 20
	 * seconds ago.
	 */
	private static long RESEND_TRANSACTION_TIME_LIMIT = 20000L;
	private static long lastTransactionTime = 0;
	private static int transactionIdGenerator = 0;

	/**
	 * Preference keys are this prefix plus the request id, e.g. SamsungReceipt7 for id 7.
	 */
	private static final String SamsungPrefix = "SamsungReceipt";
	
	/**
	 * Observer's constructor
	 */
	public SamsungPlasmaBillingObserver(Activity a, String itemGroupId) 
	{		
		activity = a;
		plasma = new Plasma(itemGroupId, a);
		plasma.setPlasmaListener(this);
	}
	
    /**
     * Save the transaction into the activity's preferences.
     * 
     * @param nid notification id.
     * @param itemId purchased item id.
     * @param paymentId payment id.
     * @param signature verification string.
     *
     */
    private void saveUnconfirmedTransaction(Integer nid, String itemId, String paymentId, String signature)
    {
    	// Stored as three space-separated fields; the reader splits on the first two spaces only,
    	// so the item and payment ids must not contain spaces while the signature may.
    	String data = itemId + " " + paymentId + " " + signature;
        // getPreferences is per activity class, so saving, confirming and resending must use the
        // same kind of activity.
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SamsungPrefix + nid.toString(), data);
        editor.commit();
    }
			
	/**
	 * Confirm notification.
	 */
	public void confirmTransaction(int nid) 
	{
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SamsungPrefix + nid);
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

			public void run() {
		    	// Ids count up from 0 and are read and advanced on the UI thread only.
		    	plasma.requestPurchaseItem(transactionIdGenerator, itemId);
		    	transactionIdGenerator += 1;		
				
			}});
	}

	public void resendAllUnconfirmedTransactions() 
	{
		Time now = new Time();
		now.setToNow();
		long nowMS = now.toMillis(true);
		// Example: last at 10000 ms and now at 25000 ms gives 15000 < 20000, so nothing is resent.
		if(nowMS - lastTransactionTime < RESEND_TRANSACTION_TIME_LIMIT)
		{
			return;
		}
		
		lastTransactionTime = nowMS;
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        Map<String, ?> entries = prefs.getAll();
        for (Map.Entry<String, ?> entry : entries.entrySet()) 
        {
        	if(entry.getKey().startsWith(SamsungPrefix))
        	{
        		Integer nid;
        		try
        		{
        			// The key's suffix is the request id; keys with a non-numeric suffix are
        			// skipped.
        			nid = Integer.parseInt(entry.getKey().substring(SamsungPrefix.length()));
        		}
        		catch(NumberFormatException e)
				{
        			continue;
				}
        		String data = (String) entry.getValue();
        		// Limit 3 keeps any spaces inside the signature; records with fewer than three
        		// fields are skipped.
        		String []parts = data.split(" ", 3);
        		
        		if(parts == null || parts.length != 3)
        		{
        			continue;
        		}
        		
        		// Replayed as success (1) with the stored ids; the record stays until
        		// confirmTransaction removes it.
        		purchaseUpdated(parts[0], 1, parts[1], parts[2], nid);
        	}
        }
	}	

	/*****************************************************************************************************
	 * Plasma callbacks
	 */
	public void onItemInformationListReceived(
			int requestId,
			int resultCode,
			ArrayList<ItemInformation> itemInformationList) 
	{
		// not used here
	}

	public void onPurchasedItemInformationListReceived(
			int requestId,
			int resultCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList) 
	{
		// not used here
	}

	public void onPurchaseItemFinished(int requestId, int resultCode,
			PurchasedItemInformation purchasedItemInformation) 
	{
		if(DEBUG) Log.d(TAG, "On Purchase Item Finished. TransactionId: " + requestId +". Status code: " + resultCode);
		
		int result = 0;
		// resultCode 0 is the success path and reports result 1.
		if(resultCode == 0)
		{    		
			PurchaseTicket pt = purchaseTicketMap.get(requestId);
			purchaseTicketMap.remove(requestId);

			{
				result = 1;    				
				Log.d(TAG, "Purchase Response: SUCCESSFUL.");
				Log.d(TAG, "SKU: " + purchasedItemInformation.getItemId());
				Log.d(TAG, "RESPONSE: " + result);
				// The format is "param1=..&param2=..&param3=..&purchaseID=..", built from the
				// ticket fields.
				String signature = "param1=" + pt.getParam1()
	    				+ "&param2=" + pt.getParam2()
	    				+ "&param3=" + pt.getParam3()
	    				+ "&purchaseID=" + pt.getPurchaseId();

				// Saved before purchaseUpdated, so a confirmTransaction made during that native
				// call removes the record instead of being followed by a save that restores it.
				saveUnconfirmedTransaction(requestId, pt.getItemId(), purchasedItemInformation.getPaymentId(), signature);
				
				purchaseUpdated(pt.getItemId(), result, purchasedItemInformation.getPaymentId(), signature, requestId);
				
				Time now = new Time();
				now.setToNow();
				// Starts the 20-second window so a resend right after the purchase does not report
				// the same record again at once.
				lastTransactionTime = now.toMillis(true);
			}
		}	
		else
		{
			// 100: the user cancelled the purchase
			if(resultCode == 100)
	        {
	            result = 2;
	        }
			Log.d(TAG, "Purchase Response: " + result);
	        // Failures send result 0, or 2 for code 100, with an empty item id, null ids and
	        // notification id -1; nothing is stored, so there is nothing to confirm.
	        purchaseUpdated("", result, null, null, -1);
		}
	}

	public void onPurchaseItemInitialized(int requestId, int resultCode,
			PurchaseTicket purchaseTicket) 
	{
		if(DEBUG) Log.d(TAG, "Purchase item initialized. TransactionId: " + requestId +". Status code: " + resultCode);
		if(resultCode == 0)
		{
			// Only successful initializations leave a ticket for onPurchaseItemFinished to pick
			// up.
			purchaseTicketMap.put(requestId, purchaseTicket);
		}
	}

	/*****************************************************************************************************
	 * Native:
	 */
	private native void purchaseUpdated(String itemId, int result, String paymentID, String signature, int notificationId);	
}
