/*
 * Declares the calls a Unity script makes on the web view bridge, with capitalised names and every
 * argument a primitive or a string. Structured values travel flattened: a key list as a JSON
 * string, rectangles as four ints in x, y, width, height order, and each color as four floats in
 * red, green, blue, alpha order. CoreWebViewUnityBridge implements it by rebuilding these values
 * and forwarding them.
 */
package com.soldelin.core.frontend.webview.unity;

/**
 * The last argument of both open calls is the visibility the page opens with.
 * OpenPageWithCloseButton takes nineteen arguments whose order callers must follow exactly.
 */
public interface ICoreWebViewUnityBridge{

	/**
	 * Used to set the game object name to send messages to this listener
	 *
	 * @param listener name of the listener
	 */
	void SetListener(String listener);

	/**
	 * Used to set the regular expression to ignore certain errors.
	 *
	 * @param regex regular expression to test the received error
	 */
	void SetRegexToIgnoreErrors(String regex);

	/**
	 * Used to change the key definitions of keys which should close the webview.
	 *
	 * @param keyListJsonString key list as Json string
	 */
	void SetKeysToCloseWebView(String keyListJsonString);

	/**
	 * used to set the Visibility of webview
	 */
	void SetVisibility(boolean visibility);

	/**
	 * Used to open the webview pointing to the url passed.
	 *
	 * @param initialUrl     Initial URL the WebView should point to
	 * @param x              the x origin rect position on the layout
	 * @param y              the y origin rect position on the layout
	 * @param width          width of the rect
	 * @param height         height of the rect
	 * @param visible        true to show the web view, false to keep it hidden
	 */
	void OpenPage(String initialUrl, int x, int y, int width, int height, boolean visible);

	/**
	 * Used to open the webview with a close button pointing to the url passed.
	 *
	 * @param initialUrl     Initial URL the WebView should point to
	 * @param x            the x origin rect position on the layout for the WebView
	 * @param y            the y origin rect position on the layout for the WebView
	 * @param width        width of the rect for the WebView
	 * @param height       height of the rect for the WebView
	 *
	 *
	 * @param x_Button    the x origin rect position on the layout for the Button
	 * @param y_Button    the y origin rect position on the layout for the Button
	 * @param width_Button width of the rect for the Button
	 * @param height_Button height of the rect for the Button
	 *
	 * @param rColor       red color of the close button
	 * @param gColor       green color of the close button
	 * @param bColor       blue color of the close button
	 * @param aColor       alpha color of the close button
	 * @param rColor_Text       red color of the close button text
	 * @param gColor_Text       green color of the close button text
	 * @param bColor_Text       blue color of the close button text
	 * @param aColor_Text       alpha color of the close button text
	 * @param label_Text        Text for the close button
	 *
	 */
	void OpenPageWithCloseButton(String initialUrl, int x, int y, int width, int height,
								 int x_Button, int y_Button, int width_Button, int height_Button,
								 float rColor, float gColor, float bColor, float aColor,
								 float rColor_Text, float gColor_Text, float bColor_Text, float aColor_Text,
								 String label_Text,
								 boolean visible);

	/**
	 * Used to close the webview
	 */
	void CloseWebView();
}
