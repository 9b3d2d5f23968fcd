/*
 * The web view's static log entry point. Each level goes to the logger set with setLogger, and to
 * android.util.Log under the tag "CoreWebView" while none is set.
 */
package com.soldelin.core.frontend.webview.logger;

import android.util.Log;

public class Logger {
	private static final String TAG = "CoreWebView";
	private static ILogger logger;

	public static void setLogger(ILogger newLogger) {
		logger = newLogger;
	}

	public static void debug(String message) {
		if (logger != null) {
			logger.debug(message);
		} else {
			Log.d(TAG, message);
		}
	}

	public static void verbose(String message) {
		if (logger != null) {
			logger.verbose(message);
		} else {
			Log.v(TAG, message);
		}
	}

	public static void warning(String message) {
		if (logger != null) {
			logger.warning(message);
		} else {
			Log.w(TAG, message);
		}
	}

	public static void error(String message) {
		if (logger != null) {
			logger.error(message);
		} else {
			Log.e(TAG, message);
		}
	}
}
