/* Stand-in for Urban Airship's configuration: the default options, which the stand-in needs none of. */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
