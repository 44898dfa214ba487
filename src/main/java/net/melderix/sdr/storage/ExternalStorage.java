package net.melderix.sdr.storage;

import android.os.Environment;

/**
 * The app's place on external storage. The folder is the one Android keeps for the package and
 * removes with it.
 */
public class ExternalStorage
{
	/**
	 * True only when the storage is mounted for writing; a read-only mount does not count.
	 */
	public static boolean isStorageAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * For example "/sdcard/Android/data/com.example/files" for package com.example. The folder is
	 * not created here.
	 */
	public static String getAppDataPath(String packageName)
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + packageName + "/files";
	}
}
