/*
 * Hosts one WebView inside a translucent full-screen RelativeLayout laid over the activity's
 * content, and hands input and page events to a WebViewPresenter that decides what to do. onCreate
 * builds the layout, web view and clients once, hidden. updateWebView then sizes the web view,
 * attaches an optional close button, loads the payload and flags the history for clearing, while
 * setVisibility shows or hides the whole overlay. Methods that touch views post their work through
 * activity.runOnUiThread, so other threads can call them. Page start, finish, failure and close
 * events go to the ICoreWebViewCallbacks, which must be set before the first load or close.
 */
package com.soldelin.core.frontend.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.soldelin.core.frontend.webview.data.ButtonConfig;
import com.soldelin.core.frontend.webview.data.KeyList;
import com.soldelin.core.frontend.webview.data.Viewport;
import com.soldelin.core.frontend.webview.logger.Logger;

public class WebViewFragment extends Fragment implements IWebView {

    /**
     * For finding this fragment by tag
     */
    public static final String FRAGMENT_TAG = "SoldeLin_WebViewFragment";

    /**
     * Attached to every activity started for the presenter, so onActivityResult can tell file
     * chooser results apart from other results delivered to this fragment.
     */
    private static final int FILECHOOSER_REQUESTCODE = 133025341;

    private static final String BLANK_PAGE = "about:blank";

    private Activity activity;
    private WebView webView;
    private RelativeLayout webLayout;
    private Button button;
    /**
     * Created with the field, so it exists before onCreate; it acts back on this fragment through
     * IWebView to close, navigate and start activities.
     */
    private IWebViewPresenter presenter = new WebViewPresenter(this);
    /**
     * Used without a null check when a page starts or finishes and on close, so setCallbacks has
     * to run before any of those happen.
     */
    private ICoreWebViewCallbacks callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it the web view and presenter state, when the activity is
        // recreated for a configuration change.
        setRetainInstance(true);

        activity = getActivity();

        createWebView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A retained instance is attached again to the activity recreated after a configuration
        // change; the overlay then moves into it, and its views' context to it, so the old
        // activity is let go.
        if (activity != getActivity()) {
            activity = getActivity();
            ((MutableContextWrapper) webLayout.getContext()).setBaseContext(activity);
            ((ViewGroup) webLayout.getParent()).removeView(webLayout);
            activity.addContentView(webLayout, webLayout.getLayoutParams());
        }
    }

    public void setCallbacks(ICoreWebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    void setRegexToIgnoreErrors(String regexToIgnoreErrors) {
        presenter.setRegexToIgnoreErrors(regexToIgnoreErrors);
    }

    void setKeysToCloseWebView(KeyList keyList) {
        presenter.setKeysToCloseWebView(keyList);
    }

    /**
     * Posted to the UI thread so callers on other threads can show or hide the overlay.
     */
    void setVisibility(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibilityInternal(visible);
            }
        });
    }

    /**
     * This method is adding webView to the layout with button and listeners.
     *
     * @param payload       to load when open web view
     * @param viewport      dimension and location of web view
     * @param buttonViewport dimension and location of button view
     * @param buttonConfig   data of button
     */
    void updateWebView(final String payload, final Viewport viewport, final Viewport buttonViewport, final ButtonConfig buttonConfig) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Width, height and margins come straight from the viewport in pixels; a 600x400
                // viewport at (50, 100) puts the web view 50 px from the left and 100 px from the
                // top of webLayout.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewport.getWidth(), viewport.getHeight());
                layoutParams.leftMargin = viewport.getX();
                layoutParams.topMargin = viewport.getY();
                webView.setLayoutParams(layoutParams);

                // Replaces any earlier listener on each update; touches on the dimmed area around
                // the web view reach the presenter, which may close on a quick tap outside.
                webLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return presenter.onLayoutTouch(event);
                    }
                });

                /* add the button if not present, otherwise update it or hide it */
                if (button == null && webLayout != null && buttonViewport != null &&
                        buttonConfig != null && buttonViewport.getWidth() > 0 && buttonViewport.getHeight() > 0) {
                    // getButton stores the new button in the field, so later updates with a valid
                    // config take the next branch instead of adding a second button.
                    webLayout.addView(getButton(buttonConfig), getButtonLayoutParams(buttonViewport));
                } else if (button != null && buttonViewport != null && buttonConfig != null && buttonViewport.getWidth() > 0 && buttonViewport.getHeight() > 0) {
                    // getButton returns the existing button here, so this only refreshes its text,
                    // colors and listener before applying the new size and position.
                    button = getButton(buttonConfig);
                    button.setLayoutParams(getButtonLayoutParams(buttonViewport));
                    button.setVisibility(View.VISIBLE);
                } else if (button != null) {
                    // A missing config, a missing viewport, or a zero or negative width or height
                    // hides an existing button instead of removing it.
                    button.setVisibility(View.GONE);
                }

                if (webView != null) {
                    webView.loadUrl(payload);
                }

                // The next onPageFinished clears the history and resets this flag, so back
                // navigation cannot return to pages left over from an earlier payload.
                presenter.setClearHistory(true);
            }
        });
    }

    /**
     * Stop loading, navigate to blank page, hide the web view and notify the callbacks.
     */
    @Override
    public void closeWebView() {
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    // Loading the blank page unloads the current content; the page listeners skip
                    // their callbacks for this URL, so the client only hears about the close.
                    webView.loadUrl(BLANK_PAGE);
                    setVisibilityInternal(false);
                    callbacks.onWebViewClosed();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the presenter only for the chooser request code and only while a
        // chooser callback is pending; everything else is passed up and logged.
        if (requestCode == FILECHOOSER_REQUESTCODE && (presenter.getFilePathCallback() != null || presenter.getUploadMessage() != null)) {
            presenter.onActivityResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            Logger.warning("Request code does not match or FilePathCallback is null.");
        }
    }

    @Override
    public Rect getWebViewHitRect() {
        Rect rect = new Rect();

        // Without a web view the rect stays empty and contains no point, so the presenter treats
        // every tap as outside.
        if (webView != null) {
            webView.getHitRect(rect);
        } else {
            Logger.warning("Web view is null and cannot get the hit rect.");
        }

        return rect;
    }

    @Override
    public void startDialActivity(Uri intentData) {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        startActivity(new Intent(Intent.ACTION_DIAL, intentData));
    }

    @Override
    public void startSendToActivity(Uri intentData) {
        startActivity(new Intent(Intent.ACTION_SENDTO, intentData));
    }

    @Override
    public void webViewGoBack() {
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });


        } else {
            Logger.warning("Web view is null and cannot go back.");
        }
    }

    @Override
    public boolean webViewCanGoBack() {
        if (webView != null) {
            // Called from the key listener on the UI thread, so it reads the web view directly
            // instead of posting.
            return webView.canGoBack();
        }

        return false;
    }

    @Override
    public void startActivityForResult(Intent intent) {
        startActivityForResult(intent, FILECHOOSER_REQUESTCODE);
    }

    /**
     * Creating core web view.
     */
    private void createWebView() {
        // onCreate runs on the main thread, and runOnUiThread runs the task at once when already
        // there, so the views exist when onCreate returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The views share a context wrapper that onActivityCreated points at a recreated
                // activity.
                webLayout = new RelativeLayout(new MutableContextWrapper(activity));
                // Integer.MIN_VALUE as an ARGB color has alpha 0x80 and zero RGB, giving a
                // half-transparent black layer over the activity.
                webLayout.setBackgroundColor(Integer.MIN_VALUE);
                // A clickable layout keeps touching after ACTION_DOWN even though the touch
                // listener returns false, so ACTION_UP reaches the presenter and touches do not
                // fall through to views underneath.
                webLayout.setClickable(true);
                webView = new WebView(webLayout.getContext());

                // Settings and both clients are applied before the web view joins the hierarchy
                // and before any URL is loaded.
                configureWebView();

                setWebViewClient();

                setWebChromeClient();

                /* Hidden until setVisibility is called */
                webView.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);

                // The web view fills the layout until updateWebView sets its real size.
                webLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                // Added on top of the activity's existing content view rather than replacing it.
                activity.addContentView(webLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The presenter's handler returns true, so the web view passes on no key
                        // events.
                        return presenter.onWebViewKeyEvent(keyCode, event);
                    }
                });
            }
        });
    }

    /**
     * Set focus and apply settings to core web view.
     */
    private void configureWebView() {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        // A transparent background lets the dimmed layout show through transparent parts of the
        // page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        // Lets window.open and target links reach onCreateWindow in the chrome client instead of
        // loading in place.
        webSettings.setSupportMultipleWindows(true);

        // With the network-only cache mode, every load fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
    }

    /**
     * While page loading started and finished, callbacks.onPageLoadingStarted and callbacks.onPageLoadingFinished are triggered.
     * When loading failed callbacks.onPageLoadingFailed triggered.
     */
    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The presenter checks the URL for close keywords first, so a page may start and
                // trigger closeWebView in the same call.
                presenter.onPageStarted(url);

                if (!url.equalsIgnoreCase(BLANK_PAGE)) {
                    callbacks.onPageLoadingStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cleared on finish rather than on start, so the history entry of the page that
                // was just loaded is dropped too.
                if (presenter.shouldClearHistory()) {
                    webView.clearHistory();
                    presenter.setClearHistory(false);
                }

                super.onPageFinished(view, url);
                if (!url.equalsIgnoreCase(BLANK_PAGE)) {
                    callbacks.onPageLoadingFinished(url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                /* checking ignoring errors */
                if (presenter.regexMatchesWith(failingUrl)) {
                    // A URL matching the configured pattern is only logged; the callbacks never
                    // hear about its error.
                    Logger.verbose(failingUrl + " url matches with " + presenter.getRegexToIgnoreErrors() + " so error will be ignored.");
                    return;
                }

                /* from API 23 on the error is reported by the request-based overload */
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Reported here only below API 23, while the request-based overload reports
                    // from 23 on, so each error reaches the callbacks through one overload only.
                    callbacks.onPageLoadingFailed("Error:: " + errorCode + "\nDescription: " + description + "\nUrl: " + failingUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                /* The int-based onReceivedError was deprecated in API 23. */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On these levels the request-based overload also fires for subresources, and
                    // the same ignore pattern is applied to their URLs.
                    String url = request.getUrl().toString();

                    /* checking ignoring errors */
                    if (presenter.regexMatchesWith(url)) {
                        Logger.verbose(url + " url matches with " + presenter.getRegexToIgnoreErrors() + " so error will be ignored.");
                        return;
                    }

                    callbacks.onPageLoadingFailed("Error:: " + error.getErrorCode() + "\nDescription: " + error.getDescription() + "\nUrl: " + url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the presenter handled the URL, so the web view does not
                // load it; false lets it load normally.
                return presenter.shouldOverrideUrlLoading(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return presenter.shouldOverrideUrlLoading(request);
            }
        });
    }

    /**
     * Override openFileChooser and onShowFileChooser to support file choosing in web view.
     */
    private void setWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // For a tapped link the hit test extra holds its URL, which is opened by an
                // external app via ACTION_VIEW; returning false means no new web view window is
                // created.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                if (data != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    activity.startActivity(browserIntent);
                }

                return false;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Only notifies the callbacks; the page and the visibility of the overlay stay as
                // they are.
                callbacks.onWebViewClosed();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                presenter.openFileChooser(uploadMsg);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Used from API 21 on; the presenter's return value tells the web view whether a
                // chooser was actually started.
                return presenter.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * @param visible visibility of layout
     */
    private void setVisibilityInternal(boolean visible) {
        // Bails out before touching webLayout, which is created together with the web view in
        // createWebView.
        if (webView == null) {
            Logger.warning("Web view is null and cannot set its visibility");
            return;
        }

        if (visible) {
            webLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // Focus moves to the web view so its key listener receives the back key.
            webLayout.requestFocus();
            webView.requestFocus();
        } else {
            webLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * @param buttonConfig config class for button
     * @return button
     */
    private Button getButton(ButtonConfig buttonConfig) {
        // One button is created lazily and reused, so repeated updates restyle it instead of
        // building new ones.
        if (button == null) {
            button = new Button(webLayout.getContext());
        }

        button.setText(buttonConfig.getText());
        button.setTextColor(buttonConfig.getTextColor());
        button.setBackgroundColor(buttonConfig.getBackgroundColor());
        // Replaces the previous listener each time, so the button always has a single close
        // handler.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onButtonClick();
            }
        });

        return button;
    }

    /**
     * @param viewport contains dimension and location data
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams getButtonLayoutParams(Viewport viewport) {
        // Uses the same pixel size and left and top margin scheme as the web view, relative to
        // webLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewport.getWidth(), viewport.getHeight());

        params.leftMargin = viewport.getX();
        params.topMargin = viewport.getY();

        return params;
    }
}
