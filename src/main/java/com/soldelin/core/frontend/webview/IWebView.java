/*
 * The view side that WebViewPresenter acts through: closing and navigating the web view, reading
 * its hit rect and starting the dial, send-to and file chooser activities.
 */
package com.soldelin.core.frontend.webview;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

interface IWebView {
    void closeWebView();

    Rect getWebViewHitRect();

    void startDialActivity(Uri intentData);

    void startSendToActivity(Uri intentData);

    void webViewGoBack();

    boolean webViewCanGoBack();

    void startActivityForResult(Intent intent);
}
