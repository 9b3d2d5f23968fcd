/*
 * The decisions WebViewFragment hands to its presenter: history clearing, close keys, touches,
 * keys, the close button, page starts, URL overrides, ignored errors and file chooser results.
 */
package com.soldelin.core.frontend.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;

import com.soldelin.core.frontend.webview.data.KeyList;

/**
 * Several methods mirror Android callbacks: onShowFileChooser and the two shouldOverrideUrlLoading
 * overloads return booleans with WebChromeClient's and WebViewClient's meaning, where true tells
 * the web engine the chooser callback will be answered or the URL is not loaded by the web view.
 */
interface IWebViewPresenter {
    void setClearHistory(boolean clearHistory);

    boolean shouldClearHistory();

    /**
     * Uri[] callbacks come from onShowFileChooser and single-Uri callbacks from openFileChooser,
     * matching each method's parameter type.
     */
    ValueCallback<Uri[]> getFilePathCallback();

    ValueCallback<Uri> getUploadMessage();

    void setKeysToCloseWebView(KeyList keyList);

    boolean onLayoutTouch(MotionEvent event);

    void onButtonClick();

    boolean onWebViewKeyEvent(int keyCode, KeyEvent event);

    void onPageStarted(String url);

    void onActivityResult(int resultCode, Intent data);

    void openFileChooser(ValueCallback<Uri> uploadMsg);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    boolean shouldOverrideUrlLoading(String url);

    boolean shouldOverrideUrlLoading(WebResourceRequest request);

    String getRegexToIgnoreErrors();

    /**
     * The pattern is kept as a string; the bridge test shows errors for URLs that fit it logged
     * instead of sent to Unity.
     */
    void setRegexToIgnoreErrors(String regexToIgnoreErrors);

    boolean regexMatchesWith(String url);
}
