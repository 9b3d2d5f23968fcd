/*
 * Plays the Unity game's part once, as a start for this plug-in: builds an activity, sets the
 * loggers' and web view's listeners, opens a page with a close button, plays the web engine's page
 * start and finish for it and attaches the payment lifecycle observer. What Unity would receive is
 * printed by the UnityPlayer stand-in. Inputs are the system properties url, keys, regex and label:
 * mvn -B -q test -Dtest=UnityHostExample -Durl=https://example.org/a -Dkeys='{"keys":["close"]}'
 */
package com.soldelin.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldelin.core.corelogger.CoreLogger;
import com.soldelin.core.frontend.payment.provider.google.fragment.GoogleLifecycleObserver;
import com.soldelin.core.frontend.webview.unity.CoreWebViewUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		String url = System.getProperty("url", "https://example.org/welcome");
		String keys = System.getProperty("keys", "{\"keys\":[\"close\",\"done\"]}");
		String regex = System.getProperty("regex", ".*/ads/.*");
		String label = System.getProperty("label", "Close");

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		CoreLogger.SetListener("LoggerObject");
		CoreWebViewUnityBridge bridge = new CoreWebViewUnityBridge();
		shadowOf(Looper.getMainLooper()).idle();
		bridge.SetListener("WebViewObject");
		bridge.SetRegexToIgnoreErrors(regex);
		bridge.SetKeysToCloseWebView(keys);
		bridge.OpenPageWithCloseButton(url, 0, 100, 320, 300, 240, 100, 80, 40,
				0.2f, 0.2f, 0.2f, 1f, 1f, 1f, 1f, 1f, label, true);

		ViewGroup content = activity.findViewById(android.R.id.content);
		WebView webView = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url, null);
		client.onPageFinished(webView, url);

		new GoogleLifecycleObserver().initialize(activity, () -> System.out.println("Payment callbacks: onResume"));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
