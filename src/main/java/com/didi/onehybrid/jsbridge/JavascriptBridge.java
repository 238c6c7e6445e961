package com.didi.onehybrid.jsbridge;

import android.webkit.JavascriptInterface;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.sdk.util.UiThreadHandler;

import org.json.JSONObject;

/**
 * The bridge between a {@link FusionWebView} and its page, seen there as
 * {@code window.FusionJSBridge}. Page to native: {@link #invoke}; native to page:
 * {@link #invokeJSMethod}, which runs {@code window.onFusionEvent(moduleName, methodName, data)}.
 */
public class JavascriptBridge {

    public static final String EVENT_FUNCTION = "onFusionEvent";
    private final FusionWebView webView;

    public JavascriptBridge(FusionWebView webView) {
        this.webView = webView;
    }

    /** A call from the page; it arrives on a WebView thread and runs on the main thread. */
    @JavascriptInterface
    public void invoke(String moduleName, String methodName, String params, String callbackId) {
        UiThreadHandler.post(() -> webView.dispatch(moduleName, methodName, params, callbackId));
    }

    /** Tells the page about a native event of a module; any thread. */
    public void invokeJSMethod(String moduleName, String methodName, JSONObject data) {
        String js = "window." + EVENT_FUNCTION + " && window." + EVENT_FUNCTION + "("
            + JSONObject.quote(moduleName) + "," + JSONObject.quote(methodName) + ","
            + (data == null ? "null" : data.toString()) + ");";
        UiThreadHandler.post(() -> webView.evaluateJavascript(js, null));
    }
}
