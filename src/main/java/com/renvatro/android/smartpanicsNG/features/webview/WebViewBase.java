package com.renvatro.android.smartpanicsNG.features.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sets up a WebView for the app's web pages (alerts, polls, utilities): JavaScript, DOM storage
 * and geolocation on, the loading view shown while a page loads and the page shown when done, the
 * back image visible only while the page has history, and file inputs answered through a chooser
 * whose result the host passes back to {@link #onActivityResult}.
 */
public class WebViewBase {
    /** Request code of the file chooser started for a page's file input. */
    public static final int FILE_CHOOSER_REQUEST = 8889745;

    private final WebView webView;
    private final Activity activity;
    private final View loadingView;
    private final TextView loadingText;
    private final ImageView backButton;
    private ValueCallback<Uri[]> filePathCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewBase(WebView webView, Activity activity, View loadingView, TextView loadingText, ImageView backButton) {
        this.webView = webView;
        this.activity = activity;
        this.loadingView = loadingView;
        this.loadingText = loadingText;
        this.backButton = backButton;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoading(false);
                if (WebViewBase.this.backButton != null) {
                    WebViewBase.this.backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    WebViewBase.this.activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                } catch (ActivityNotFoundException e) {
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    private void showLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        webView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Loads url; a non-empty title is shown in the loading text while the page loads.
     */
    public void loadUrl(String url, String title) {
        if (loadingText != null && title != null && !title.isEmpty()) {
            loadingText.setText(title);
        }
        showLoading(true);
        webView.loadUrl(url);
    }

    public void loadPage(String url, String title) {
        loadUrl(url, title);
    }

    /**
     * Hands the chooser's result to the page's file input; a cancelled or failed pick gives it
     * no file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
