/*
 * Sends the web view's log lines to Unity through CoreLogger, under the web view's tag.
 */
package com.soldelin.core.frontend.webview.unity.logger;

import com.soldelin.core.corelogger.CoreLogger;
import com.soldelin.core.frontend.webview.logger.ILogger;

/**
 * Each level maps to the CoreLogger call of that level, except debug, which goes to CoreLogger.log
 * and arrives in Unity as Native_CoreLogger_Log.
 */
public class UnityLogger implements ILogger {
	/**
	 * The same enum type CoreLogger uses for its own tag, as the first expected line in
	 * CoreLoggerTest shows.
	 */
	private static final String UnityEnumType = "Com.Soldelin.Core.Frontend.Logger.CoreLoggerTags";
	private static final String Tag = "CoreWebView_Native";

	@Override
	public void debug(String message) {
		CoreLogger.log(UnityEnumType, Tag, message);
	}

	@Override
	public void verbose(String message) {
		CoreLogger.verbose(UnityEnumType, Tag, message);
	}

	@Override
	public void warning(String message) {
		CoreLogger.warning(UnityEnumType, Tag, message);
	}

	@Override
	public void error(String message) {
		CoreLogger.error(UnityEnumType, Tag, message);
	}
}
