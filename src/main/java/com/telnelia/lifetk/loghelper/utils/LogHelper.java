/*
 * Wraps the i, d, e and w calls of android.util.Log so that output happens only while
 * enableDefaultLog is true. Otherwise each method returns -1 and logs nothing. A null message is
 * replaced by an empty string first, so Log never receives null as the message.
 */
package com.telnelia.lifetk.loghelper.utils;

import android.util.Log;

public class LogHelper {
	/**
	 * Off by default; any caller can change it at runtime, and the change applies to all four
	 * methods at once.
	 */
	public static boolean enableDefaultLog = false;

	private static final int RETURN_NOLOG = -1;


	public static int i(String logTag, String logMessage) {
		if (logMessage == null) {
			logMessage = "";
		}
		if (enableDefaultLog) {
			return Log.i(logTag, logMessage);
		} else {
			return RETURN_NOLOG;
		}
	}

	public static int d(String logTag, String logMessage) {
		if (logMessage == null) {
			logMessage = "";
		}
		if (enableDefaultLog) {
			return Log.d(logTag, logMessage);
		} else {
			return RETURN_NOLOG;
		}
	}

	public static int e(String logTag, String logMessage) {
		if (logMessage == null) {
			logMessage = "";
		}
		if (enableDefaultLog) {
			return Log.e(logTag, logMessage);
		} else {
			return RETURN_NOLOG;
		}
	}

	public static int w(String logTag, String logMessage) {
		if (logMessage == null) {
			logMessage = "";
		}
		if (enableDefaultLog) {
			return Log.w(logTag, logMessage);
		} else {
			return RETURN_NOLOG;
		}
	}
}
