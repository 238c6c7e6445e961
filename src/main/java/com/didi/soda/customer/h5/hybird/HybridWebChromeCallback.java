package com.didi.soda.customer.h5.hybird;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

/**
 * The loading progress and console messages of a hybrid web view, through HybridWebChromeClient.
 */
public interface HybridWebChromeCallback {

    void onProgressChanged(WebView webView, int progress);

    void onConsoleMessage(ConsoleMessage consoleMessage);
}
