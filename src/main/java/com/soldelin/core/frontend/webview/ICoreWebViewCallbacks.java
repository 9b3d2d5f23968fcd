/*
 * Receives the web view's events for the host: page loading started, finished or failed, and the
 * web view closed. setListener names where the implementation reports them.
 */
package com.soldelin.core.frontend.webview;

public interface ICoreWebViewCallbacks {
	void setListener(final String listener);

	void onPageLoadingStarted(final String url);

	void onPageLoadingFinished(final String url);

	void onPageLoadingFailed(final String error);

	void onWebViewClosed();
}
