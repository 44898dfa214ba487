package com.evtetec.PirateWars;

import net.melderix.sdr.app.SdrApplication;

/**
 * The application named in the manifest. Android creates it through this no-argument
 * constructor, which hands the game's activity and push receiver to SdrApplication.
 */
public class PirateWarsApplication extends SdrApplication {
	public PirateWarsApplication() {
		super(PirateWarsActivity.class, PirateWarsIntentReceiver.class);
	}
}
