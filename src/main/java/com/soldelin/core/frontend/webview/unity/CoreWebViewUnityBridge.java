/*
 * Adapts flat calls from a Unity script into calls on an ICoreWebView. Each public method takes
 * primitive or string arguments, builds any value objects it needs (a Viewport, a ButtonConfig
 * with packed colors, or a KeyList parsed from JSON) and forwards them in a single call. The
 * default constructor wires a new callbacks object into a CoreWebView built on the activity
 * UnityPlayer holds at that moment, and installs a Unity logger. No state is kept beyond the two
 * final references.
 */
package com.soldelin.core.frontend.webview.unity;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.soldelin.core.frontend.webview.CoreWebView;
import com.soldelin.core.frontend.webview.ICoreWebView;
import com.soldelin.core.frontend.webview.ICoreWebViewCallbacks;
import com.soldelin.core.frontend.webview.data.ButtonConfig;
import com.soldelin.core.frontend.webview.data.KeyList;
import com.soldelin.core.frontend.webview.data.Viewport;
import com.soldelin.core.frontend.webview.logger.Logger;
import com.soldelin.core.frontend.webview.unity.logger.UnityLogger;
import com.soldelin.core.frontend.webview.utility.ColorUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Bridge class for Unity.
 * Initialise callback object, which gets called from {@link CoreWebView}
 * All the public methods of this class should just redirect to their counterparts in {@link CoreWebView}
 */
public class CoreWebViewUnityBridge implements ICoreWebViewUnityBridge{

	/**
	 * Target of every forwarding call; it is final, so one bridge drives one web view for its
	 * whole lifetime.
	 */
	private final ICoreWebView coreWebView;
	/**
	 * Callback object that the default constructor passes into the CoreWebView.
	 */
	private final ICoreWebViewCallbacks callbacks;

	public CoreWebViewUnityBridge(){
		// The callbacks must exist before the CoreWebView is built, because they are an argument
		// to its constructor.
		callbacks = new CoreWebViewCallbacksUnityBridge();
		coreWebView = new CoreWebView(UnityPlayer.currentActivity, callbacks);
		// Points the shared Logger at the Unity logger, which affects every later Logger call,
		// including the JSON error report below.
		Logger.setLogger(new UnityLogger());
	}

	/**
	 * Lets tests inject a web view instead of creating one from the Unity activity; unlike the
	 * default constructor, it leaves the Logger as it is.
	 */
	@VisibleForTesting(otherwise = VisibleForTesting.NONE)
	CoreWebViewUnityBridge(CoreWebView coreWebViewInstance){
		coreWebView = coreWebViewInstance;
		callbacks = new CoreWebViewCallbacksUnityBridge();
	}

	/**
	 * Used to set the game object name to send messages to this listener
	 *
	 * @param listener name of the listener
	 */
	@Override
	public void SetListener(String listener){
		coreWebView.setListener(listener);
	}

	/**
	 * Used to set the regular expression to ignore certain errors.
	 *
	 * @param regex regular expression to test the received error
	 */
	@Override
	public void SetRegexToIgnoreErrors(String regex){
		coreWebView.setRegexToIgnoreErrors(regex);
	}

	/**
	 * Used to change the key definitions of keys which should close the webview.
	 *
	 * @param keyListJsonString key list as Json string
	 */
	@Override
	public void SetKeysToCloseWebView(String keyListJsonString){
		try{
			// Gson maps the JSON onto KeyList; malformed JSON throws a subclass of
			// JsonParseException, while a null or empty string makes Gson return null, which is
			// forwarded as is.
			KeyList keyList = new Gson().fromJson(keyListJsonString, KeyList.class);
			coreWebView.setKeysToCloseWebView(keyList);
		}
		catch(JsonParseException e){
			// On a parse failure, the raw string is logged and setKeysToCloseWebView is not called
			// at all.
			Logger.error("KeyList json string is not in correct format :\n" + keyListJsonString);
		}
	}

	/**
	 * used to set the Visibility of webview
	 *
	 * @param visibility true when you want to show the web view
	 *                   false for hide
	 */
	@Override
	public void SetVisibility(boolean visibility){
		coreWebView.setVisibility(visibility);

	}

	/**
	 * Used to open the webview pointing to the url passed.
	 *
	 * @param initialUrl   Initial URL the WebView should point to
	 * @param x            the x origin rect position on the layout
	 * @param y            the y origin rect position on the layout
	 * @param width        width of the rect
	 * @param height       height of the rect
	 * @param visible      true to show the web view, false to keep it hidden
	 */
	@Override
	public void OpenPage(String initialUrl, int x, int y, int width, int height, boolean visible){
		// Packs the four layout ints into one Viewport; for example x=10, y=20, width=300,
		// height=400 give Viewport(10, 20, 300, 400).
		final Viewport viewport = new Viewport(x, y, width, height);
		coreWebView.openPage(initialUrl, viewport, visible);
	}

	/**<p>
	 * Used to open the webview with a close button pointing to the url passed.
	 **</p><p>
	 * @param initialUrl   Initial URL the WebView should point to
	 * @param x            the x origin rect position on the layout for the WebView
	 * @param y            the y origin rect position on the layout for the WebView
	 * @param width        width of the rect for the WebView
	 * @param height       height of the rect for the WebView
	 *</p><p>
	 * @param x_Button     the x origin rect position on the layout for the Button
	 * @param y_Button     the y origin rect position on the layout for the Button
	 * @param width_Button width of the rect for the Button
	 * @param height_Button height of the rect for the Button
	 *</p><p>
	 * @param rColor       red color of the close button
	 * @param gColor       green color of the close button
	 * @param bColor       blue color of the close button
	 * @param aColor       alpha color of the close button
	 * @param rColor_Text  red color of the close button text
	 * @param gColor_Text  green color of the close button text
	 * @param bColor_Text  blue color of the close button text
	 * @param aColor_Text  alpha color of the close button text
	 * @param label_Text   Text for the close button
	 *</p><p>
	 * @param visible      true to show the web view, false to keep it hidden
	 */
	@Override
	public void OpenPageWithCloseButton(String initialUrl, int x, int y, int width, int height,
										int x_Button, int y_Button, int width_Button, int height_Button,
										float rColor, float gColor, float bColor, float aColor,
										float rColor_Text, float gColor_Text, float bColor_Text, float aColor_Text,
										String label_Text,
										boolean visible){
		final Viewport viewport = new Viewport(x, y, width, height);
		final Viewport viewportForButton = new Viewport(x_Button, y_Button, width_Button, height_Button);
		// ColorUtils.argb takes alpha first, so the floats that arrive in r, g, b, a order are
		// passed as alpha, red, green, blue; the label color below follows the same order.
		final int backgroundColor = ColorUtils.argb(aColor, rColor, gColor, bColor);
		final int labelColor = ColorUtils.argb(aColor_Text, rColor_Text, gColor_Text, bColor_Text);
		// Background color, label text and label color travel together in one ButtonConfig, while
		// the button's rectangle goes separately as its own Viewport.
		final ButtonConfig buttonConfig = new ButtonConfig(backgroundColor, label_Text, labelColor);
		coreWebView.openPageWithCloseButton(initialUrl, viewport, viewportForButton, buttonConfig, visible);
	}

	/**
	 * Used to close the webview
	 */
	@Override
	public void CloseWebView(){
		// The bridge keeps both final references after this call, so the same instance can still
		// receive later OpenPage calls.
		coreWebView.closeWebView();
	}
}
