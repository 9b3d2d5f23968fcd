/*
 * Reports the web view's events to the Unity game object named by setListener, one Unity method
 * per event, through UnityPlayer.UnitySendMessage.
 */
package com.soldelin.core.frontend.webview.unity;

import com.soldelin.core.frontend.webview.ICoreWebViewCallbacks;
import com.unity3d.player.UnityPlayer;

/**
 * Unity looks each method name up on the listener game object, so every constant must match a
 * method there.
 */
public class CoreWebViewCallbacksUnityBridge implements ICoreWebViewCallbacks {
	private static final String OnPageLoadingStarted = "Native_CoreWebView_OnPageLoadingStarted";
	private static final String OnPageLoadingFinished = "Native_CoreWebView_OnPageLoadingFinished";
	private static final String OnPageLoadingFailed = "Native_CoreWebView_OnPageLoadingFailed";
	private static final String OnWebViewClosed = "Native_CoreWebView_OnWebViewClosed";

	/**
	 * Game object name used by every call; it stays null until setListener is called.
	 */
	private String listener;

	@Override
	public void setListener(final String listener) {
		this.listener = listener;
	}

	@Override
	public void onPageLoadingStarted(final String url) {
		UnityPlayer.UnitySendMessage(listener, OnPageLoadingStarted, url);
	}

	@Override
	public void onPageLoadingFinished(final String url) {
		UnityPlayer.UnitySendMessage(listener, OnPageLoadingFinished, url);
	}

	@Override
	public void onPageLoadingFailed(final String error) {
		// Sends the error text rather than a URL; the bridge test shows it beginning with Error::
		// and the code, such as -2.
		UnityPlayer.UnitySendMessage(listener, OnPageLoadingFailed, error);
	}

	@Override
	public void onWebViewClosed() {
		// Closing has no data, so an empty string fills the message argument and the printed line
		// ends in a space.
		UnityPlayer.UnitySendMessage(listener, OnWebViewClosed, "");
	}
}
