/* Stand-in for the referral store's activity: opens with a plain view. */
package com.mobilenetwork.referralstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class DMNReferralStoreActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
