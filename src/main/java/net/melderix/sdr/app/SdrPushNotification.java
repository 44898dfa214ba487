/*
 * Holds push events until native code can take them, then replays them. The setters keep only the
 * latest push, error message and device token. sendStoredPushInfoIfAny forwards each stored value
 * once through the native methods and clears it, in this order: error, then token, then push. The
 * single instance is created lazily, and the static block loads the sdr library so the native
 * methods can be called.
 */
package net.melderix.sdr.app;

public class SdrPushNotification {
	private static SdrPushNotification instance = null;
	private Push storedPush = null;
	private String storedErrorMessage = null;
	private String storedDeviceToken = null;
	
	static 
	{
		System.loadLibrary("sdr");
	}
	
	public static SdrPushNotification getInstance() {
		if (instance == null) {
			instance = new SdrPushNotification();
		}
		
		return instance;
	}
	
	public void setStoredPush(String message, String payload, SdrActivity.RunState runState)
	{
		storedPush = new Push(message, payload, runState);
	}

	public void setStoredErrorMessage(String errorMsg)
	{
		storedErrorMessage = errorMsg;
	}

	public void setStoredDeviceToken(String deviceToken)
	{
		storedDeviceToken = deviceToken;
	}

	/**
	 * Does nothing for slots that are empty, so calling it again right away sends nothing.
	 */
	public void sendStoredPushInfoIfAny()
	{
		if(storedErrorMessage != null)
		{
			onErrorMessage(storedErrorMessage);
			storedErrorMessage = null;
		}

		if(storedDeviceToken != null)
		{
			onTokenReceived(storedDeviceToken);
			storedDeviceToken = null;
		}

		if(storedPush != null)
		{
			// Native code receives the run state as its integer code, not as the enum.
			pushNotificationReceived(storedPush.getMessage(),
					 			 	 storedPush.getPayload(),
					 			 	 storedPush.getRunState().getNativeCode());
			storedPush = null;
		}
	}

	// native methods used to send push info to native code
    public native void onTokenReceived(String deviceToken);
    public native void onErrorMessage(String msg);
	public native void pushNotificationReceived(String message, String payload, int runState);

	/**
	 * Record of one push, kept until sendStoredPushInfoIfAny replays it.
	 */
	private static class Push
	{
		private String message;
		private String payload;
		private SdrActivity.RunState runState;
		
		public Push(String message, String payload, SdrActivity.RunState runState)
		{
			this.message = message;
			this.payload = payload;
			this.runState = runState;
		}
		
		public String getMessage()
		{
			return message;
		}

		public String getPayload()
		{
			return payload;
		}

		public SdrActivity.RunState getRunState()
		{
			return runState;
		}
	}
}
