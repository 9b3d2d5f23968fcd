/*
 * Defines the calls the Unity player makes on the native web view: choosing the listener object,
 * setting the error filter and close keys, and opening, showing or closing pages. CoreWebView
 * implements it by forwarding to its fragment and callbacks.
 */
package com.soldelin.core.frontend.webview;

import com.soldelin.core.frontend.webview.data.ButtonConfig;
import com.soldelin.core.frontend.webview.data.KeyList;
import com.soldelin.core.frontend.webview.data.Viewport;

/**
 * Interface, used to communicate from the Unity player to the webview
 */
public interface ICoreWebView {
	/**
	 * Names the Unity game object that receives the web view's events.
	 */
	void setListener(final String gameObjectName);

	void setRegexToIgnoreErrors(final String errorIgnoringRegex);

	void setKeysToCloseWebView(final KeyList keyListToCloseWebView);

	void setVisibility(final boolean visible);

	void closeWebView();

	/**
	 * Loads the URL into the given viewport with no close button, then applies the visibility
	 * flag.
	 */
	void openPage(final String pageUrl, final Viewport webViewport, final boolean visible);

	void openPageWithCloseButton(
		final String pageUrl,
		final Viewport webViewport,
		final Viewport closeButtonViewport,
		final ButtonConfig closeButtonConfig,
		final boolean visible
	);
}
