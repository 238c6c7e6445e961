package com.didichuxing.omega.sdk.analysis;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

/**
 * Tracks the pages a web view loads: an event "omg_web_page" per finished page, with its url and
 * load time in milliseconds (from page start; -1 when the start was not seen).
 */
public class OmegaWebViewClient extends WebViewClient {

    private long pageStartTime = -1;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Event event = Omega.newEvent("omg_web_page");
        event.putAttr("url", url);
        event.putAttr("load_time", pageStartTime < 0 ? -1 : SystemClock.elapsedRealtime() - pageStartTime);
        Omega.trackEvent(event);
        pageStartTime = -1;
    }
}
