/*
 * Main game activity: it hands its package name to SdrActivity and forwards pause, resume and
 * destroy to the static interstitial in BurstlyProxy, skipping each call while that interstitial
 * is null.
 */
package com.evtetec.PirateWars;

import com.burstly.lib.BurstlySdk;

import net.melderix.bu.BurstlyProxy;
import net.melderix.sdr.app.SdrActivity;

public class PirateWarsActivity extends SdrActivity {
	
	public PirateWarsActivity() {
		super("com.evtetec.PirateWars");
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        if (BurstlyProxy.interstitial != null)
        {
	        BurstlyProxy.interstitial.onHideActivity();        
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BurstlyProxy.interstitial != null)
        {
	        BurstlyProxy.interstitial.onShowActivity();
        }
    }

    @Override
    protected void onDestroy() {
    	// Ads are torn down before super.onDestroy(), and the SDK shutdown runs only when an
    	// interstitial exists.
    	if (BurstlyProxy.interstitial != null)
        {
            BurstlyProxy.interstitial.destroy();
            BurstlySdk.shutdown(this);
        }
        
        super.onDestroy();
    }
}
