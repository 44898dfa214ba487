/*
 * Launches the referral store screen. It builds an explicit intent for DMNReferralStoreActivity,
 * attaches an empty extras bundle, and starts it from the given activity.
 */
package net.melderix.rs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

public class ReferralStoreProxy {

    public static void showReferralStore(Activity stackActivity) 
    {
        Bundle mBundle = new Bundle();
        Intent showReferralStoreIntent = new Intent(stackActivity, DMNReferralStoreActivity.class);
        showReferralStoreIntent.putExtras(mBundle);
        stackActivity.startActivity(showReferralStoreIntent);
    }
    
}
