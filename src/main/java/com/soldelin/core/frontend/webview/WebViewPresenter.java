/*
 * Holds the decisions behind the web view: when a tap, back key, close button or URL keyword
 * closes it, which URLs go to mail or dial activities instead of loading, which load errors are
 * ignored, and how file chooser results reach the page. It keeps no views and acts only through
 * the IWebView passed to its constructor. The fragment feeds it touch, key, page and
 * activity-result events. A file chooser callback is held from the moment the chooser starts until
 * onActivityResult hands it the result and clears it.
 */
package com.soldelin.core.frontend.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;

import com.soldelin.core.frontend.webview.data.KeyList;
import com.soldelin.core.frontend.webview.logger.Logger;
import com.soldelin.core.frontend.webview.utility.CoreWebViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class WebViewPresenter implements IWebViewPresenter {

    private static final String MAILTO_KEY = "mailto:";
    private static final String DIAL_KEY = "tel:";

    /**
     * Milliseconds, since MotionEvent event times use the uptime clock.
     */
    private static final float CLICK_TIME = 90.0f; /* MotionEvent time */

    private boolean clearHistory = false;
    private String regexToIgnoreErrors;
    private List<String> keysToCloseWebView = new ArrayList<>();
    /**
     * Pending callback of the older single-file chooser path, answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback of the API 21+ chooser path; the fragment only forwards results while this
     * or uploadMessage is set.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private final IWebView view;

    private float clickStart;
    private float clickEnd;

    WebViewPresenter(IWebView view) {
        this.view = view;
    }

    @Override
    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    @Override
    public boolean shouldClearHistory() {
        return clearHistory;
    }

    @Override
    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setKeysToCloseWebView(KeyList keyList) {
        // Replaces the current keys with whatever list the KeyList returns.
        keysToCloseWebView = keyList.getKeys();
    }

    @Override
    public boolean onLayoutTouch(MotionEvent event) {
        // Tap detection: a down at 1000 ms and an up at 1060 ms give 60 ms, under the 90 ms limit,
        // so the view closes if the up point lies outside the web view's hit rect; at 1120 ms
        // nothing happens.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickStart = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            clickEnd = event.getEventTime();
            final float clickTime = clickEnd - clickStart;
            if (clickTime < CLICK_TIME && !view.getWebViewHitRect().contains((int) event.getX(), (int) event.getY())) {
                view.closeWebView();
            }
        }

        // Returning false lets the clickable layout keep handling the touch itself.
        return false;
    }

    @Override
    public void onButtonClick() {
        view.closeWebView();
    }

    @Override
    public boolean onWebViewKeyEvent(int keyCode, KeyEvent event) {
        // The back key acts only on release: back in history while there is any, otherwise close.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (view.webViewCanGoBack()) {
                view.webViewGoBack();
            } else {
                view.closeWebView();
            }
        }

        // Returns true for every key event, so no key reaches the web view's own handling.
        return true;
    }

    @Override
    public void onPageStarted(String url) {
        /* Checks keysToCloseWebView is contains on url and closes WebView automatically */
        for (int i = 0; i < keysToCloseWebView.size(); i++) {
            // URL and key are compared lower-cased; the first matching key closes the view and
            // stops the loop.
            final String key = keysToCloseWebView.get(i);
            if (url.toLowerCase().contains(key.toLowerCase())) {
                view.closeWebView();
                Logger.verbose("Url contains " + key + " keyword so web view will be closed automatically.");
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (data == null) {
            if (filePathCallback != null) {
                // Answering with null cancels the request, so the page can start another chooser
                // later.
                filePathCallback.onReceiveValue(null);
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            Logger.warning("Data is null for onActivityResult");
            filePathCallback = null;
            uploadMessage = null;
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult returns null when the result is not OK, which the page treats as a
            // cancel.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        } else {
            Uri result = null;

            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Any result other than RESULT_OK leaves the value null, so the page receives
                    // a cancel.
                    result = data.getData();
                }
            } catch (Exception e) {
                Logger.error("Cannot retrieve data from intent for onActivityResult");
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
            }
            uploadMessage = null;
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any MIME type, since this path gets no accept types from the page.
        intent.setType("*/*");
        view.startActivityForResult(Intent.createChooser(intent, "File Chooser"));
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;

        // The intent reflects the page's chooser parameters, such as its accept types.
        Intent intent = fileChooserParams.createIntent();
        CoreWebViewUtils.printBundleKeys(intent.getExtras());
        try {
            view.startActivityForResult(intent);
        } catch (ActivityNotFoundException e) {
            // Cleared so a later onActivityResult finds no stale callback; returning false tells
            // the web view no chooser is showing.
            this.filePathCallback = null;
            Logger.error("Cannot start activity for file chooser.");
            return false;
        }

        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return proceedUrl(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebResourceRequest request) {
        return proceedUrl(request.getUrl());
    }

    @Override
    public String getRegexToIgnoreErrors() {
        return regexToIgnoreErrors;
    }

    @Override
    public void setRegexToIgnoreErrors(String regexToIgnoreErrors) {
        this.regexToIgnoreErrors = regexToIgnoreErrors;
    }

    @Override
    public boolean regexMatchesWith(String url) {
        if (this.regexToIgnoreErrors == null) {
            return false;
        }

        return Pattern.compile(regexToIgnoreErrors).matcher(url).matches();
    }

    private boolean proceedUrl(Uri uri) {
        // The prefix check is case-sensitive, so "MAILTO:" is not caught here and loads normally.
        if (uri.toString().startsWith(MAILTO_KEY)) {
            view.startSendToActivity(uri);
            return true;
        }

        if (uri.toString().startsWith(DIAL_KEY)) {
            view.startDialActivity(uri);
            return true;
        }

        return false;
    }
}
