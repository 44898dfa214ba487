package net.melderix.sdr.sfx;

import android.app.Activity;

/**
 * Holds the activity the engine's sound plays for. SdrActivity sets it in onCreate, before
 * initSoundSystem.
 */
public class SdrMediaPlayer
{
	private static Activity _activity = null;

	public static void setActivity(Activity activity)
	{
		_activity = activity;
	}
}
