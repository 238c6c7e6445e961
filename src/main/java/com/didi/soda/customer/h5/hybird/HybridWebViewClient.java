/*
 * Each page event goes to the container through super first and then to the screen's callback, so
 * the callback runs after the container has handled it. Request interception runs the other way:
 * the callback is asked first, and only a null answer falls back to the container.
 */
package com.didi.soda.customer.h5.hybird;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.FusionWebViewClient;

/**
 * The hybrid container's client (offline cache included) that also hands each page event to the
 * screen's callback.
 */
public class HybridWebViewClient extends FusionWebViewClient {

    /**
     * Set once in the constructor and used without a null check, so a null callback would fail on
     * the first event.
     */
    private final HybridWebViewCallback mCallback;

    public HybridWebViewClient(FusionWebView webView, HybridWebViewCallback callback) {
        super(webView);
        mCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mCallback.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mCallback.onPageFinished(view, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mCallback.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP error responses reach the callback here, separate from the load failures passed
        // through onReceivedError.
        super.onReceivedHttpError(view, request, errorResponse);
        mCallback.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        mCallback.onLoadResource(view, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A non-null response is returned as is, so the container never sees that url's request.
        WebResourceResponse response = mCallback.shouldInterceptRequest(view, url);
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }
}
