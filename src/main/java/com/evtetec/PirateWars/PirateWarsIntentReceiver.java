/*
 * Extends the base push receiver for the game: after the base handling runs, any extras supply a
 * referrer to GoogleAnalyticsEngine, and Urban Airship push alerts show as a long toast.
 */
package com.evtetec.PirateWars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.melderix.sdr.anl.GoogleAnalyticsEngine;
import net.melderix.sdr.push.IntentReceiver;

public class PirateWarsIntentReceiver extends IntentReceiver {
	public PirateWarsIntentReceiver() {
		super(PirateWarsActivity.class);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// setReferrer runs for any intent that carries extras, and gets null when there is no
		// "referrer" key.
		Bundle extras = intent.getExtras();
		
		// pull if referrer info exists.
		if(extras != null )
		{
			// if it does, set the referrer on the GoogleAnalyticsEngine
			GoogleAnalyticsEngine.setReferrer(extras.getString("referrer"));
		}		
		
		if (intent.getAction().equals("com.urbanairship.push.PUSH_RECEIVED")) {
			String message = intent.getStringExtra("com.urbanairship.push.ALERT");
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
	
}
