/* Stand-in for PlayHaven's content request: a service with no content to show, so every request fails. */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;

import org.json.JSONObject;

public class PHPublisherContentRequest extends PHAPIRequest {
	public ContentDelegate delegate;

	private String placement;

	public enum PHDismissType {
	}

	public interface ContentDelegate {
		void requestSucceeded(PHAPIRequest request, JSONObject responseData);

		void requestFailed(PHAPIRequest request, Exception e);

		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);
	}

	public PHPublisherContentRequest(Activity activity, String placement) {
		super(activity);
		this.placement = placement;
	}

	public void send() {
		Log.d("PlayHaven", "content request: " + placement + ": no content");
		// Fails at once on the calling thread, whereas PlayHaven's request fetches content over
		// the network.
		if (delegate != null) {
			delegate.willGetContent(this);
			delegate.requestFailed(this, new Exception("No content available for " + placement));
		}
	}
}
