/*
 * Drives CoreWebViewUnityBridge through a Robolectric activity and checks what reaches the views,
 * the started activities and Unity. setUp builds a resumed activity, hands it to
 * UnityPlayer.currentActivity before creating the bridge and idles the main looper. It then takes
 * the overlay as the content view's last child and the web view as the overlay's first. Each test
 * acts through the bridge, or calls the web view's WebViewClient and WebChromeClient as the web
 * engine would. Unity messages are read back from a System.out buffer that setUp installs and
 * restoreOut removes.
 */
package com.soldelin.core.frontend.webview.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.Button;

import com.soldelin.core.frontend.webview.WebViewFragment;
import com.soldelin.core.frontend.webview.logger.Logger;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreWebViewUnityBridgeTest {
	private static final String URL = "https://example.org/page";
	/**
	 * Ends in a space because the close event sends an empty argument after the method name.
	 */
	private static final String CLOSED = "UnitySendMessage Web Native_CoreWebView_OnWebViewClosed ";

	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	/**
	 * Kept so the rotation test can recreate the activity.
	 */
	private ActivityController<Activity> controller;
	private Activity activity;
	private CoreWebViewUnityBridge bridge;
	private ViewGroup layout;
	private WebView webView;

	@Before
	public void setUp() {
		System.setOut(new PrintStream(unity, true));
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// Set before the bridge is built, so the bridge attaches its fragment to this activity.
		UnityPlayer.currentActivity = activity;
		bridge = new CoreWebViewUnityBridge();
		// Runs queued main-thread work so the fragment and its overlay are in place before the
		// lookups below.
		shadowOf(Looper.getMainLooper()).idle();
		bridge.SetListener("Web");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is taken as the last child added to the content view; the web view sits at
		// index 0 and the close button, once made, at index 1.
		layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		webView = (WebView) layout.getChildAt(0);
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/**
	 * Everything sent to Unity so far, one line per UnitySendMessage call.
	 */
	private String sent() {
		return unity.toString();
	}

	/**
	 * Read from the shadow on each call, giving the clients installed on the web view.
	 */
	private WebViewClient client() {
		return shadowOf(webView).getWebViewClient();
	}

	private WebChromeClient chrome() {
		return shadowOf(webView).getWebChromeClient();
	}

	/**
	 * Opens URL in a 100 by 100 viewport at (10, 10) with a 40-high button at (0, 0); the first
	 * four floats give the red background and the last four the white text that
	 * closeButtonShowsLabelColoursAndCloses checks.
	 */
	private void openWithButton(String label, int buttonWidth) {
		bridge.OpenPageWithCloseButton(URL, 10, 10, 100, 100, 0, 0, buttonWidth, 40,
				1f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, label, true);
	}

	/**
	 * Sends a down and an up at one point through the overlay, upAfter milliseconds apart in event
	 * time, so both the position and the length of the tap are seen.
	 */
	private void tap(long upAfter, float x, float y) {
		long down = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down + upAfter, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Only getUrl carries the test's URL; the other answers are fixed.
	 */
	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		};
	}

	/**
	 * Code -2 shows up in the failure message sent to Unity as Error:: -2.
	 */
	private static WebResourceError error() {
		return new WebResourceError() {
			public int getErrorCode() { return -2; }
			public CharSequence getDescription() { return "host lookup"; }
		};
	}

	@Test
	public void startAttachesHiddenWebViewFragment() {
		assertNotNull(activity.getFragmentManager().findFragmentByTag(WebViewFragment.FRAGMENT_TAG));
		// The overlay stays hidden until a page is opened.
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void openPageLoadsUrlInViewport() {
		bridge.OpenPage(URL, 10, 20, 300, 400, true);

		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
		assertEquals(300, params.width);
		// The viewport's y of 20 becomes the top margin and its width of 300 the layout width.
		assertEquals(20, params.topMargin);
		assertEquals(View.VISIBLE, layout.getVisibility());
	}

	@Test
	public void closeButtonShowsLabelColoursAndCloses() {
		openWithButton("Close", 80);

		Button button = (Button) layout.getChildAt(1);
		assertEquals("Close", button.getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) button.getBackground()).getColor());
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		button.performClick();
		assertTrue(sent().contains(CLOSED));
	}

	@Test
	public void closeButtonIsUpdatedThenHidden() {
		openWithButton("Close", 80);
		openWithButton("Done", 80);
		Button button = (Button) layout.getChildAt(1);
		// Opening again with a button updates the existing button instead of adding one, so the
		// overlay still has two children.
		assertEquals(2, layout.getChildCount());
		assertEquals("Done", button.getText().toString());

		// A zero button width hides the button, a positive width shows it again, and OpenPage
		// without a button hides it too.
		openWithButton("Done", 0);
		assertEquals(View.GONE, button.getVisibility());
		openWithButton("Done", 80);
		assertEquals(View.VISIBLE, button.getVisibility());
		bridge.OpenPage(URL, 10, 10, 100, 100, true);
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void setVisibilityShowsAndHides() {
		bridge.SetVisibility(true);
		// True shows the web view, while false hides the whole overlay.
		assertEquals(View.VISIBLE, webView.getVisibility());
		bridge.SetVisibility(false);
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void closeWebViewBlanksHidesAndReports() {
		bridge.OpenPage(URL, 10, 10, 100, 100, true);
		bridge.CloseWebView();

		// Closing loads about:blank, hides the overlay and reports the close to Unity.
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, layout.getVisibility());
		assertTrue(sent().contains(CLOSED));
	}

	@Test
	public void pageEventsReachUnityButNotForBlankPage() {
		client().onPageStarted(webView, URL, null);
		client().onPageFinished(webView, URL);
		client().onReceivedError(webView, request(URL), error());
		// A start of about:blank, the page closing loads, sends nothing to Unity, while a received
		// error sends Error:: followed by its code.
		client().onPageStarted(webView, "about:blank", null);

		assertTrue(sent().contains("UnitySendMessage Web Native_CoreWebView_OnPageLoadingStarted " + URL));
		assertTrue(sent().contains("UnitySendMessage Web Native_CoreWebView_OnPageLoadingFinished " + URL));
		assertTrue(sent().contains("UnitySendMessage Web Native_CoreWebView_OnPageLoadingFailed Error:: -2"));
		assertFalse(sent().contains("about:blank"));
	}

	@Test
	public void errorsMatchingRegexAreOnlyLogged() {
		bridge.SetRegexToIgnoreErrors(".*/ads/.*");
		// /ads/1 fits the pattern, so its error is only logged; /ad has no /ads/ segment, so the
		// next error is sent to Unity.
		client().onReceivedError(webView, request("https://example.org/ads/1"), error());

		assertFalse(sent().contains("OnPageLoadingFailed"));
		assertTrue(sent().contains("so error will be ignored"));
		client().onReceivedError(webView, request("https://example.org/ad"), error());
		assertTrue(sent().contains("OnPageLoadingFailed"));
	}

	@Test
	public void startedUrlContainingCloseKeyClosesWebView() {
		bridge.SetKeysToCloseWebView("{\"keys\":[\"close\",\"done\"]}");
		client().onPageStarted(webView, URL, null);
		assertFalse(sent().contains(CLOSED));

		// Keys match regardless of case, so DONE in the URL closes for key done, while /page
		// contains no key and leaves the view open.
		client().onPageStarted(webView, "https://example.org/DONE", null);
		assertTrue(sent().contains(CLOSED));
	}

	@Test
	public void malformedKeyJsonIsLoggedAndOldKeysStay() {
		bridge.SetKeysToCloseWebView("{\"keys\":[\"close\"]}");
		// Truncated JSON is logged as an error and leaves the earlier key list in force, so a URL
		// containing close still closes.
		bridge.SetKeysToCloseWebView("{keys:");

		assertTrue(sent().contains("Native_CoreLogger_Error {\"unityEnumType\":\"Com.Soldelin.Core.Frontend.Logger.CoreLoggerTags\",\"tag\":\"CoreWebView_Native\",\"message\":\"KeyList json string is not in correct format"));
		client().onPageStarted(webView, "https://example.org/close", null);
		assertTrue(sent().contains(CLOSED));
	}

	@Test
	public void mailtoAndTelStartActivitiesOtherUrlsLoad() {
		ShadowActivity shadowActivity = shadowOf(activity);
		// mailto starts a send-to activity and tel a dial activity, each returning true so the web
		// view does not load it; an https URL returns false and starts nothing.
		assertTrue(client().shouldOverrideUrlLoading(webView, request("mailto:a@example.org")));
		assertEquals(Intent.ACTION_SENDTO, shadowActivity.getNextStartedActivity().getAction());
		assertTrue(client().shouldOverrideUrlLoading(webView, request("tel:123")));
		assertEquals(Intent.ACTION_DIAL, shadowActivity.getNextStartedActivity().getAction());
		assertFalse(client().shouldOverrideUrlLoading(webView, request(URL)));
		assertNull(shadowActivity.getNextStartedActivity());
	}

	@Test
	public void windowOpenStartsViewActivity() {
		// The new window's URL comes from the anchor hit test result set here, and it opens as an
		// ACTION_VIEW intent.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, URL));
		chrome().onCreateWindow(webView, false, true, null);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
	}

	@Test
	public void backKeyGoesBackInHistoryElseCloses() {
		bridge.OpenPage(URL, 10, 10, 100, 100, true);
		// The web engine hands keys to the view's key listener; Robolectric's web view does not.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
		// Back on key up: with history the web view goes back once and stays open; with no history
		// the same key closes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		shadowOf(webView).setCanGoBack(true);
		keys.onKey(webView, KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(sent().contains(CLOSED));

		shadowOf(webView).setCanGoBack(false);
		keys.onKey(webView, KeyEvent.KEYCODE_BACK, back);
		assertTrue(sent().contains(CLOSED));
	}

	@Test
	public void onlyQuickTapOutsideCloses() {
		bridge.OpenPage(URL, 10, 10, 100, 100, true);
		// The web engine lays the web view out at its viewport; Robolectric's web view has no engine.
		ReflectionHelpers.setField(webView, "mLeft", 10);
		ReflectionHelpers.setField(webView, "mTop", 10);
		ReflectionHelpers.setField(webView, "mRight", 110);
		ReflectionHelpers.setField(webView, "mBottom", 110);
		// The hit rect is now (10, 10) to (110, 110). A 200 ms tap outside and a 30 ms tap inside
		// both leave the view open; only the 30 ms tap outside at (300, 300) closes it.
		tap(200, 300, 300);
		tap(30, 50, 50);
		assertFalse(sent().contains(CLOSED));

		tap(30, 300, 300);
		assertTrue(sent().contains(CLOSED));
	}

	@Test
	public void fileChooserResultReachesPageAndNoDataCancels() {
		// The web engine reads the chosen files from the result; this plays it for the one call made.
		final Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.Statics.class},
				(proxy, method, args) -> new Uri[]{((Intent) args[1]).getData()});
		// FileChooserParams.parseResult goes through the provider's statics, so this provider
		// hands back the result intent's data URI; only the first result has data and reaches it.
		ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{WebViewFactoryProvider.class}, (proxy, method, args) -> statics));
		// One slot per chooser call; the second stays null because that page is answered with
		// null.
		final Uri[][] received = new Uri[2][];
		final Uri file = Uri.parse("content://files/1");
		for (int i = 0; i < 2; i++) {
			final int call = i;
			chrome().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
				public void onReceiveValue(Uri[] value) { received[call] = value; }
			}, new WebChromeClient.FileChooserParams() {
				public int getMode() { return MODE_OPEN; }
				public String[] getAcceptTypes() { return new String[]{"image/*"}; }
				public boolean isCaptureEnabled() { return false; }
				public CharSequence getTitle() { return null; }
				public String getFilenameHint() { return null; }
				public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
			});
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
			// The first result carries a content URI and the second none, which cancels.
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, call == 0 ? new Intent().setData(file) : null);
		}

		// Cleared before the asserts below, so their failure cannot leave the provider installed
		// for later tests.
		ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
		assertEquals(file, received[0][0]);
		assertNull(received[1]);
	}

	@Test
	public void olderSingleFileChooserCancelAnswersPage() {
		final boolean[] answered = new boolean[1];
		// Web engines before API 21 call this chooser method; later ones call onShowFileChooser.
		ReflectionHelpers.callInstanceMethod(chrome(), "openFileChooser",
				ClassParameter.from(ValueCallback.class, (ValueCallback<Uri>) value -> answered[0] = value == null),
				ClassParameter.from(String.class, ""), ClassParameter.from(String.class, ""));
		// A cancelled result with no data answers the single-file callback with null.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

		assertTrue(answered[0]);
	}

	@Test
	public void overlayMovesToActivityRecreatedAfterRotation() {
		bridge.OpenPage(URL, 10, 10, 100, 100, true);
		// recreate destroys and rebuilds the activity as a rotation does; the same overlay must
		// move into the new content view, the web view's context must wrap the new activity, and
		// the open page stays visible.
		Activity recreated = controller.recreate().get();

		ViewGroup content = recreated.findViewById(android.R.id.content);
		assertSame(layout, content.getChildAt(content.getChildCount() - 1));
		assertSame(recreated, ((ContextWrapper) webView.getContext()).getBaseContext());
		assertEquals(View.VISIBLE, layout.getVisibility());
	}

	@Test
	public void loggerGoesToAndroidLogUntilBridgeSetsUnity() {
		// With no logger set, Logger falls back to android.util.Log under CoreWebView, which
		// ShadowLog records; building a bridge then installs the Unity logger, whose
		// CoreWebView_Native tag shows in the message.
		Logger.setLogger(null);
		Logger.warning("before bridge");
		assertEquals("before bridge", ShadowLog.getLogsForTag("CoreWebView").get(0).msg);
		assertEquals(Log.WARN, ShadowLog.getLogsForTag("CoreWebView").get(0).type);

		new CoreWebViewUnityBridge();
		Logger.warning("after bridge");
		assertTrue(sent().contains("Native_CoreLogger_Warning {\"unityEnumType\":\"Com.Soldelin.Core.Frontend.Logger.CoreLoggerTags\",\"tag\":\"CoreWebView_Native\",\"message\":\"after bridge\"}"));
	}
}
