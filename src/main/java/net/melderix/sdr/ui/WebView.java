/*
 * Extends the platform web view so that each link it would follow is first passed to native code.
 * The answer then comes through setUrlResponse as a code that decides whether the link is dropped,
 * opened externally, or loaded in this view.
 */
package net.melderix.sdr.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

public class WebView extends android.webkit.WebView {

	public WebView(Context context) {
		super(context);
        setWebViewClient(new InsideWebViewClient());
	}
	
	public native void actionUrlPerformed(String url);
	
	/**
	 * -1 means no answer yet; the synchronized accessors share it between the native side and the
	 * waiting client.
	 */
	private int urlResponse = -1;
	
	public synchronized void setUrlResponse(int response) {
		this.urlResponse = response;
	}
	
	public synchronized int getUrlResponse() {
		return this.urlResponse;
	}
	
	private class InsideWebViewClient extends WebViewClient {
        //Hands the URL to native code, waits for its response and then ignores it,
        //opens it in the browser or loads it in this view.  Always returns true.
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {

        	// Cleared first so that a value left over from an earlier URL is not taken as the
        	// answer for this one.
        	setUrlResponse(-1);
        	actionUrlPerformed(url);
        	
        	try {
				Thread.sleep(20);
			} catch (InterruptedException e) {   }
        	
        	while(getUrlResponse() == -1) {
        		try {
					Thread.sleep(10);
				} catch (InterruptedException e) { }
        	}
        	
        	System.out.println("URL response: " + getUrlResponse());
        	
        	// Every branch sets the value back to -1; 1 opens the URL through an ACTION_VIEW
        	// intent.
        	if(urlResponse == 0) {
        		setUrlResponse(-1);
        	}
        	else if(urlResponse == 1) {
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		getContext().startActivity(browserIntent);
        		setUrlResponse(-1);
        	}
        	else if(urlResponse == 2) {
        		setUrlResponse(-1);
        		view.loadUrl(url);
        	}
        	else {
        		view.loadUrl(url);
        		setUrlResponse(-1);
        	}
            return true;
        }
    }
}
