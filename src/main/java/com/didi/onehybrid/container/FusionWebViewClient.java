/*
 * Sits between the WebView and an optional outside client. It uses the container only to reach the
 * FusionWebView's runtime info. Each request is tried against the offline cache before the
 * delegate sees it, and for the page events overridden here the base behaviour runs first, then
 * the delegate.
 */
package com.didi.onehybrid.container;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.onehybrid.resource.FusionCacheClient;

/**
 * The container's WebViewClient: serves resources the offline cache holds (counting the hits on
 * the container's runtime info) and hands every page event on to the client set with
 * {@link #setWebviewClient}.
 */
public class FusionWebViewClient extends WebViewClient {

    protected final HybridableContainer mContainer;
    /**
     * May be null or replaced at any time; each callback reads it at call time.
     */
    private WebViewClient mDelegate;

    public FusionWebViewClient(HybridableContainer container) {
        mContainer = container;
    }

    public void setWebviewClient(WebViewClient client) {
        mDelegate = client;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null request or URL skips the cache and goes straight to the delegate or the default.
        String url = request == null || request.getUrl() == null ? null : request.getUrl().toString();
        WebResourceResponse cached = url == null ? null : FusionCacheClient.getInstance().getCacheResponse(url);
        if (cached != null) {
            FusionWebView webView = mContainer.getWebView();
            if (webView != null) {
                // shouldInterceptRequest runs off the UI thread, so the hit count is bumped with
                // an atomic increment.
                webView.getFusionRuntimeInfo().getOfflineHitCount().incrementAndGet();
            }
            return cached;
        }
        // Without a delegate the base method returns null, and the WebView then loads the resource
        // itself.
        return mDelegate != null ? mDelegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mDelegate != null) {
            mDelegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mDelegate != null) {
            mDelegate.onPageFinished(view, url);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mDelegate != null) {
            mDelegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (mDelegate != null) {
            mDelegate.onReceivedError(view, request, error);
        }
    }
}
