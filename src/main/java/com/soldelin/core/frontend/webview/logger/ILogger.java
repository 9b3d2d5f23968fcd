/*
 * A destination for the web view's log lines, one method per level.
 */
package com.soldelin.core.frontend.webview.logger;

public interface ILogger {
	void debug(String message);

	void verbose(String message);

	void warning(String message);

	void error(String message);
}
