/*
 * Builds a modal Android alert dialog whose buttons depend on a numeric setup code and reports the
 * chosen button to native code. Each click or cancel calls onButtonPress with an ordinal of RESULT
 * and the native pointer as it reads at that moment, so invalidateNativePointer makes later
 * callbacks pass 0. Button labels come from static strings that setLocalisedString replaces,
 * shared by every box built afterwards. The constructor only builds the dialog; show displays it.
 */
package net.melderix.sdr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox
{
	/**
	 * Defaults used until setLocalisedString replaces them; a box already built keeps the labels
	 * it was given.
	 */
	private static String localisedOk = "Ok";
	private static String localisedCancel = "Cancel";
	private static String localisedAbort = "Abort";
	private static String localisedRetry = "Retry";
	private static String localisedIgnore = "Ignore";
	private static String localisedYes = "Yes";
	private static String localisedNo = "No";
	private static String localisedCustom1 = "Custom1";
	private static String localisedCustom2 = "Custom2";
	private static String localisedCustom3 = "Custom3";
	
	private AlertDialog dialog;
	private long nativePointer;

	/**
	 * type uses the same order as RESULT, 0 for OK through 9 for Custom3; any other value is
	 * ignored.
	 */
	public static void setLocalisedString(int type, String value)
	{
		switch(type)
		{
		case 0: localisedOk = value; break;
		case 1: localisedCancel = value; break;
		case 2: localisedAbort = value; break;
		case 3: localisedRetry = value; break;
		case 4: localisedIgnore = value; break;
		case 5: localisedYes = value; break;
		case 6: localisedNo = value; break;
		case 7: localisedCustom1 = value; break;
		case 8: localisedCustom2 = value; break;
		case 9: localisedCustom3 = value; break;
		}
	}

	/**
	 * Ordinals are what native code receives: OK is 0, CANCEL 1, up to CUSTOM3 at 9.
	 */
	enum RESULT
	{
		OK,
		CANCEL,
		ABORT,
		RETRY,
		IGNORE,
		YES,
		NO,
		CUSTOM1,
		CUSTOM2,
		CUSTOM3
	};
	
	public void invalidateNativePointer()
	{
		// Callbacks read this field when they fire, so after this they pass 0 instead of the old
		// value.
		nativePointer = 0;
	}
	
	public MessageBox(Activity activity, String heading, String text, int buttonSetup, long nativePointer)
	{
		this.nativePointer = nativePointer;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// Not cancelable by default; setups 3 and 9 keep that, as do codes without a case, which
		// also get no buttons.
		builder.setTitle(heading).setMessage(text).setCancelable(false);
		
		switch(buttonSetup)
		{
		case 0:
		{
			// Setup 0 has no buttons and no cancel listener, so dismissing it reports nothing to
			// native code.
			builder.setCancelable(true);
			break;
		}
		case 1:
		{
			builder.setPositiveButton(localisedOk, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.OK.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        // Cancelling setup 1 reports OK, the same as pressing its only button.
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.OK.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 2:
		{
			builder.setPositiveButton(localisedOk, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.OK.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedCancel, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CANCEL.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        // Setup 2 (Ok/Cancel): back or an outside touch reports CANCEL.
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.CANCEL.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 3:
		{
			// Setup 3 (Retry/Ignore/Abort) sets no cancel listener and stays non-cancelable, so
			// one of its three buttons must be pressed.
			builder.setPositiveButton(localisedRetry, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.RETRY.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNeutralButton(localisedIgnore, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.IGNORE.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedAbort, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.ABORT.ordinal(), MessageBox.this.nativePointer);
				}
			});
			break;
		}
		case 4:
		{
			// Setup 4 is Yes/No/Cancel, with Cancel in the neutral slot; cancelling reports
			// CANCEL.
			builder.setPositiveButton(localisedYes, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.YES.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedNo, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.NO.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNeutralButton(localisedCancel, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CANCEL.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.CANCEL.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 5:
		{
			builder.setPositiveButton(localisedYes, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.YES.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedNo, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.NO.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        // Setup 5 (Yes/No) has no cancel button, so cancelling counts as NO.
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.NO.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 6:
		{
			// Setup 6 is Retry/Cancel; cancelling reports CANCEL.
			builder.setPositiveButton(localisedRetry, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.RETRY.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedCancel, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CANCEL.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.CANCEL.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 7:
		{
			// Setups 7 to 9 use the custom labels, with one, two or three buttons.
			builder.setPositiveButton(localisedCustom1, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CUSTOM1.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.CUSTOM1.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 8:
		{
			builder.setPositiveButton(localisedCustom1, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CUSTOM1.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedCustom2, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CUSTOM2.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setCancelable(true);
	        // In setup 8 cancelling reports CUSTOM2, the negative button.
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog) 
				{
					onButtonPress(RESULT.CUSTOM2.ordinal(), MessageBox.this.nativePointer);
				}
	        });
			break;
		}
		case 9:
		{
			// Setup 9 has three buttons and, like setup 3, no cancel path.
			builder.setPositiveButton(localisedCustom1, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CUSTOM1.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNeutralButton(localisedCustom2, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CUSTOM2.ordinal(), MessageBox.this.nativePointer);
				}
			});
			builder.setNegativeButton(localisedCustom3, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					onButtonPress(RESULT.CUSTOM3.ordinal(), MessageBox.this.nativePointer);
				}
			});
			break;
		}
		}
		dialog = builder.create();
		// Ties the dialog to the activity that built it.
		dialog.setOwnerActivity(activity);
	}
	
	public void show()
	{
        dialog.show();
	}
	
	/**
	 * Implemented in native code; receives the RESULT ordinal and the pointer given to the
	 * constructor, or 0 after invalidateNativePointer.
	 */
	private native void onButtonPress(int resultCode, long nativePointer);
}
