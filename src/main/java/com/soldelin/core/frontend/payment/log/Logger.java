/*
 * Sends payment log lines to Unity through CoreLogger, under the payment tag enum.
 */
package com.soldelin.core.frontend.payment.log;

import com.soldelin.core.corelogger.CoreLogger;

public class Logger {
	private static final String UnityEnumType = "Com.Soldelin.Core.Frontend.Payment.Log.LoggerTag";

	public static void debug(LoggerTag tag, String message) {
		CoreLogger.log(UnityEnumType, tag.name(), message);
	}
}
