/*
 * Runs a web page flow in the web view provided by the base web activity and closes with a result
 * once the page navigates to a return URL. onCreate reads that URL from the intent, installs
 * hybrid web and chrome clients that call back into this activity, and clears stored cookies.
 * onPageStarted compares each starting URL with the return URL and, on a match, turns its query
 * into result extras; the other callbacks are left empty.
 */
package com.didi.soda.customer.payment.acitivity;

import reporting.ExceptionReporter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.sdk.util.TextUtil;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.h5.hybird.HybridWebChromeCallback;
import com.didi.soda.customer.h5.hybird.HybridWebChromeClient;
import com.didi.soda.customer.h5.hybird.HybridWebViewCallback;
import com.didi.soda.customer.h5.hybird.HybridWebViewClient;
import com.didi.soda.web.activity.SodaWebActivity;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 @源文件名称 CustomerCreditCardWebActivity.java
 @包路径    com.didi.soda.customer.payment.acitivity
 @接口实现  HybridWebViewCallback.class，HybridWebChromeCallback.class
 */
public class CustomerCreditCardWebActivity extends SodaWebActivity implements HybridWebViewCallback, HybridWebChromeCallback {

    public static final String TAG = "CustomerCreditCardWebActivity";
    public FusionWebView webView;
    public String backUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = getWebView();
        // When this extra is absent or empty, onPageStarted never matches and the activity only
        // closes through the back key.
        backUrl = getIntent().getStringExtra("backUrl");
        initWebView();
    }

    private void initWebView() {
        // Both clients take this activity as their callback, which is how page events reach
        // onPageStarted; this needs webView already assigned in onCreate.
        HybridWebViewClient mWebViewClient = new HybridWebViewClient(webView, this);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new HybridWebChromeClient(webView, this));
        try {
            // CookieSyncManager.createInstance must come before getInstance; removing all cookies
            // starts each flow without earlier session cookies, and any failure is only reported
            // while the installed clients stay in place.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
        }

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // 命中回跳地址时，解析 query 中的错误信息并作为结果返回
        if (!TextUtil.isEmpty(backUrl) && !TextUtil.isEmpty(url) && url.startsWith(backUrl)) {
            // The match is a prefix test, so the return URL followed by any path suffix or query
            // still counts.
            try {
                Map<String, String> queryMap = new LinkedHashMap<>();
                String query = new URL(url).getQuery();
                // For a matching URL whose query is errno=5&errmsg=card%20declined, the map gets
                // errno to 5 and errmsg to card declined, and a repeated key keeps its last value.
                // A URL with no query, or a pair without '=', adds nothing to the map.
                String[] pairs = query == null ? new String[0] : query.split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    if (idx < 0) {
                        continue;
                    }
                    queryMap.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
                Intent intent = new Intent();
                intent.putExtra("ADYEN_ERROR_NO", queryMap.get("errno"));
                intent.putExtra("ADYEN_ERROR_MSG", queryMap.get("errmsg"));
                // Result code 1 equals Activity.RESULT_FIRST_USER; a missing errno or errmsg is
                // put as a null extra.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            } catch (Exception e) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {

    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity without setResult, so the caller sees the default cancelled
        // result; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {

    }
}
