package com.evtetec.PirateWars;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * What the engine stand-in (libsdr) received: it logs each native call under the tag "sdr".
 */
public final class EngineLog {
	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdr")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** How many calls start with the given text, e.g. "onGameResume(". */
	public static int count(String call) {
		int n = 0;
		for (String c : calls()) {
			if (c.startsWith(call)) {
				n++;
			}
		}
		return n;
	}

	public static void clear() {
		ShadowLog.clear();
	}
}
