/* Stand-in for PlayHaven's base request: holds the context it is sent from. */
package com.playhaven.src.common;

import android.content.Context;

public class PHAPIRequest {
	protected Context context;

	public PHAPIRequest(Context context) {
		this.context = context;
	}
}
