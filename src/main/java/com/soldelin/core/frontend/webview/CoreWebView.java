/*
 * Gives Unity its control surface for an in-app web view by forwarding each ICoreWebView call to a
 * WebViewFragment. The public constructor creates the fragment, gives it the shared callbacks and
 * attaches it to the Unity activity. The listener name goes to the callbacks object. Page loads,
 * visibility, close keys and error filtering go to the fragment. Opening a page first updates the
 * web view and then applies visibility, so the new page and viewport are in place before the view
 * is shown or hidden.
 */
package com.soldelin.core.frontend.webview;

import android.app.Activity;

import androidx.annotation.VisibleForTesting;

import com.soldelin.core.frontend.webview.data.ButtonConfig;
import com.soldelin.core.frontend.webview.data.KeyList;
import com.soldelin.core.frontend.webview.data.Viewport;
import com.soldelin.core.frontend.webview.logger.Logger;

/**
 * This is the main class of the in app WebView. Contains a fragment which holds the WebView object.
 * It also handles the close button of the in app web views.
 */
public class CoreWebView implements ICoreWebView {
	/**
	 * The same callbacks object that the public constructor hands to the fragment, so setListener
	 * here changes where the fragment's events are reported.
	 */
	private final ICoreWebViewCallbacks callbacks;
	private final WebViewFragment webViewFragment;

	/**
	 * Test-only constructor that uses a ready fragment as given; it neither attaches it nor calls
	 * setCallbacks, so the test must set up the fragment itself.
	 */
	@VisibleForTesting(otherwise = VisibleForTesting.NONE)
	CoreWebView(
		final WebViewFragment webViewFragment, final ICoreWebViewCallbacks webViewCallbacks
	) {
		this.callbacks = webViewCallbacks;
		this.webViewFragment = webViewFragment;
	}

	public CoreWebView(final Activity unityPlayerActivity, final ICoreWebViewCallbacks webViewCallbacks) {
		this.callbacks = webViewCallbacks;
		this.webViewFragment = new WebViewFragment();
		this.webViewFragment.setCallbacks(webViewCallbacks);

		// commitAllowingStateLoss lets the add go through even after the activity has saved its
		// state, where commit would throw; in that case the fragment's addition may not be
		// restored if the activity is recreated.
		unityPlayerActivity
				.getFragmentManager()
				.beginTransaction()
				.add(this.webViewFragment, WebViewFragment.FRAGMENT_TAG)
				.commitAllowingStateLoss();
	}


	/**
	 * Unlike the other methods, this goes to the callbacks rather than to the fragment.
	 */
	public void setListener(final String gameObjectName) {
		Logger.debug("CoreWebView::setListener - setting the listener object name with: " + gameObjectName);

		this.callbacks.setListener(gameObjectName);
	}

	/**
	 * Sets the regex which will be used to match the urls, the errors of which should be ignored.
	 *
	 * @param errorIgnoringRegex - the regex to match the url against.
	 */
	public void setRegexToIgnoreErrors(final String errorIgnoringRegex) {
		Logger.debug("CoreWebView::setRegexToIgnoreErrors - setting the regex to ignore the callback for error: " + errorIgnoringRegex);

		this.webViewFragment.setRegexToIgnoreErrors(errorIgnoringRegex);
	}

	/**
	 * Sets the keys which if got pressed from the hardware should close the web view.
	 *
	 * @param keyListToCloseWebView - the list with the keys
	 */
	public void setKeysToCloseWebView(final KeyList keyListToCloseWebView) {
		// Calls toString on the list for the log line, so the argument must not be null.
		Logger.debug("CoreWebView::setKeysToCloseWebView - setting the keys to close web view with: " + keyListToCloseWebView.toString());

		this.webViewFragment.setKeysToCloseWebView(keyListToCloseWebView);
	}

	public void setVisibility(final boolean visible) {
		final String visibilityString = visible ? "visible" : "not visible";

		Logger.debug("CoreWebView::setVisibility - setting the visibility of the web view to: " + visibilityString);

		this.webViewFragment.setVisibility(visible);
	}

	public void closeWebView() {
		Logger.debug("CoreWebView::closeWebView - closing the web view");

		this.webViewFragment.closeWebView();
	}

	/**
	 * Passing null for the close-button viewport and config opens the page without a close button.
	 */
	public void openPage(final String pageUrl, final Viewport webViewport, final boolean visible) {
		Logger.debug("CoreWebView::openPage - opening the web view and loading the url: " + pageUrl);

		this.webViewFragment.updateWebView(pageUrl, webViewport, null, null);
		// Visibility is applied after the update, so the freshly loaded page is the one shown or
		// hidden.
		this.webViewFragment.setVisibility(visible);
	}

	public void openPageWithCloseButton(
		final String pageUrl,
		final Viewport webViewport,
		final Viewport closeButtonViewport,
		final ButtonConfig closeButtonConfig,
		final boolean visible
	) {
		Logger.debug("CoreWebView::openPageWithCloseButton - opening the web view with close button and loading the url: " + pageUrl);

		// Same sequence as openPage, but with the close button's placement and configuration
		// supplied.
		this.webViewFragment.updateWebView(pageUrl, webViewport, closeButtonViewport, closeButtonConfig);
		this.webViewFragment.setVisibility(visible);
	}
}
