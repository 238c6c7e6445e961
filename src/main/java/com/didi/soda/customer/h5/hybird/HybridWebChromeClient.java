/*
 * Forwards each chrome event to the callback after the container's own handling, except console
 * messages, which reach the callback first while the container's answer is returned.
 */
package com.didi.soda.customer.h5.hybird;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebChromeClient;
import com.didi.onehybrid.container.FusionWebView;

/**
 * The hybrid container's chrome client that also hands the loading progress and console messages
 * to the screen's callback.
 */
public class HybridWebChromeClient extends FusionWebChromeClient {

    /**
     * Set once in the constructor and called without a null check, so it must be non-null.
     */
    private final HybridWebChromeCallback mCallback;

    public HybridWebChromeClient(FusionWebView webView, HybridWebChromeCallback callback) {
        super(webView);
        mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mCallback.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        mCallback.onConsoleMessage(consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }
}
