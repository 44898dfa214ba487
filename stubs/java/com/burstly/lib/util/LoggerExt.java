/* Stand-in for the Burstly SDK's logger: keeps the log level it is given. */
package com.burstly.lib.util;

public class LoggerExt {
	private static int logLevel;

	public static void setLogLevel(int level) {
		logLevel = level;
	}
}
