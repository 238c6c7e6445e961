package com.didi.soda.customer.h5.hybird;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The page events of a hybrid web view that a screen takes through HybridWebViewClient.
 */
public interface HybridWebViewCallback {

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response);

    void onLoadResource(WebView webView, String url);

    /** A response for the url, or null to load it as usual. */
    WebResourceResponse shouldInterceptRequest(WebView webView, String url);
}
