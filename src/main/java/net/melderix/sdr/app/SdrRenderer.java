/*
 * GL renderer that passes each frame, surface change and touch to native code in the sdr library.
 * On the first surface creation it resolves the APK, data and cache paths, switching to external
 * storage when available, and calls rendererInit. Later creations only reload context data. The
 * first surface change reports the initial size, and later ones report a resize. onDrawFrame
 * sleeps to cap the frame rate at the interval native code asks for, and logs the average FPS
 * periodically. Both started flags are static, so they persist across renderer instances within
 * the process.
 */
package net.melderix.sdr.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.melderix.sdr.storage.ExternalStorage;

public class SdrRenderer 
implements GLSurfaceView.Renderer
{	
	private SdrActivity _context;
	private String _activityPackageName;
	private static boolean _rendererInicialised = false;
	private static boolean _alreadyStarted = false;
	public SdrRenderer(SdrActivity ctx, String activityPackageName)
	{
		_context = ctx;
		_activityPackageName = activityPackageName;
	}
	
	private static final boolean frameLimitterEnabled = true;
	/**
	 * Sets how many frames are averaged before each FPS log line.
	 */
	private static final int intervalFrames = 1000; 
	private long lastUpdate = 0;
	private int intervalFrameCount = 0;
	private int intervalLimitedFrames = 0;
	private long intervalDuration = 0;
	
	public void onDrawFrame(GL10 gl) 
	{
        long now = System.currentTimeMillis();
		// If the clock moves backwards, the reference is reset so the delta below is 0 rather than
		// negative.
		if(now - lastUpdate < 0) {
			lastUpdate = now;
		}
        // lastUpdate is 0 only before the first frame, so the first frame is never delayed or
        // counted.
        if(frameLimitterEnabled && lastUpdate > 0)
        {
        	long delta = now - lastUpdate;
        	// Once more than 1000 frames have been measured, this logs the average FPS and the
        	// share of frames that slept, over the frames counted, then resets.
        	if (intervalFrameCount > intervalFrames) {
	        	// For example, 1001 frames over 20020 ms gives 1001 / 20.02 = 50 FPS.
	        	float intevalFps = ((float) intervalFrameCount) / (intervalDuration * 0.001f);
	        	float limitedFramesRatio = ((float) intervalLimitedFrames)/intervalFrameCount;
	        	
	        	Log.d("SDR", "Avg FPS: "+intevalFps);
	        	Log.d("SDR", "Limited Frame Ratio: "+limitedFramesRatio);
	        	intervalFrameCount = 0;
	        	intervalDuration = 0;
	        	intervalLimitedFrames = 0;
        	}
        	
        	// The native interval counts sixtieths of a second. An interval of 2 gives 2000/60 =
        	// 33 ms, so if the previous frame ended 10 ms ago, the thread sleeps 23 ms.
        	long idealDelta = (getAnimationFrameInterval()*1000)/60;
        	long sleepTime = idealDelta - delta;
        	if (sleepTime > 0) {
        		intervalLimitedFrames++;
        		
        		try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// An interrupted sleep only prints the trace, and the frame is still drawn.
					e.printStackTrace();
				}
        	}
        }
		
		// Time is read again after the sleep, so the next delta and the interval duration both
		// include the sleep.
		now = System.currentTimeMillis();
		if(lastUpdate > 0) {
			intervalDuration += now - lastUpdate;
			intervalFrameCount++;
		}
		
		lastUpdate = now;
		
		rendererDrawFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		if(!_rendererInicialised) {
			_rendererInicialised = true;
			rendererResized(width, height);
		}
		else {
			notifyScreenResized(width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		if(_alreadyStarted)
		{
			rendererReloadContextData();
		}
		else
		{
			_alreadyStarted = true;
			// If the package lookup throws, the exception is ignored and these stay empty, unless
			// external storage later replaces the data and cache paths.
			String packagePath = "";
			String dataPath = "";
			String cachePath = "";

			PackageManager pacMan = _context.getPackageManager();
			try
			{
				ApplicationInfo appInfo = pacMan.getApplicationInfo(_activityPackageName, 0);
				packagePath = appInfo.sourceDir;
				dataPath = appInfo.dataDir;
				cachePath = dataPath + "/.cache";
			}
			catch(Exception e)
			{
			}

			// Subclasses can set _useExternalStorage to false to keep the internal data directory.
			if(_useExternalStorage && ExternalStorage.isStorageAvailable())
			{
				dataPath = ExternalStorage.getAppDataPath(_activityPackageName);
				cachePath = dataPath + "/.cache";

				// Since the files we download and the ones in Documents
				// shouldn't be part of the in-game media library
				// we create a .nomedia file in the Documents folder so
				// so that the Android Media Scanner skips it
				try
				{
					File dataDir = new File(dataPath);
					// mkdirs creates any missing parent folders. createNewFile leaves an existing
					// .nomedia file alone.
					dataDir.mkdirs();

					File cacheDir = new File(cachePath);
					cacheDir.mkdirs();

					File noMediaFile = new File(dataPath + "/.nomedia");
					noMediaFile.createNewFile();
				}
				catch(IOException e)
				{
				}
			}

			rendererInit(packagePath, dataPath, cachePath, _context);
		}
	}
	
	public static void logHeap(final Class clazz)
	{
	}

	private static final boolean DEBUG_MEMORY = false;
	protected boolean _useExternalStorage = true;

	private native void rendererInit(String packagePath, String dataPath, String cachePath, SdrActivity ctx);
	private native void rendererResized(int width, int height);
	private native void rendererReloadContextData();
	private native void rendererDrawFrame();
	private native void notifyScreenResized(int width, int height);
	private native int getAnimationFrameInterval();
	/**
	 * Public so SdrView can forward pointer arrays. The number argument says how many leading
	 * entries are valid.
	 */
	public native void rendererTouchBegan(int number, float[] xPoints, float[] yPoints, int[] ids);
	public native void rendererTouchEnded(int number, float[] xPoints, float[] yPoints, int[] ids);
	public native void rendererTouchMoved(int number, float[] xPoints, float[] yPoints, int[] ids);
	
	/**
	 * Loads the sdr library before any native method of this class can be called.
	 */
	static 
	{
        System.loadLibrary("sdr");
    }
	
	static private int counter = 0;
}
