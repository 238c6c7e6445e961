/*
 * Starts a slider captcha. verify checks its input and refuses a second launch while a result is
 * still pending. It then opens HMSliderVerifyAct, either with an app id already cached for the
 * bizAppId/sceneId pair or after asking the gateway for one through requestAppId. Outcomes after
 * the launch reach the caller through callbackSliderVerify, which uses and then clears the shared
 * pendingCallback, while early rejections go straight to notifyCallback. init must run first,
 * because appContext gates both verify and preload. preload fetches the same app id ahead of time
 * to fill tokenCache and, when a remote toggle allows it, warms a WebView with the captcha page on
 * the main thread.
 */
package com.didichuxing.security.hmverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.onehybrid.FusionEngine;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyAct;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyCallback;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyData;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyHook;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyModule;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyParam;
import com.didichuxing.security.hmverify.slider.HMSliderVerifyReport;
import com.didichuxing.security.hmverify.slider.model.HMSliderVerifyService;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HM验证码组件
 */
public class HMVerifySDK {
    /**
     * Set once by init to the application context. While it is null, verify answers 10006 and
     * preload does nothing.
     */
    public static Context appContext;

    /**
     * Maps buildCacheKey keys such as "a1_login" to the app id the gateway returned. The success
     * paths of verify and preload both write to it, and verify reads it to skip the request.
     */
    public static Map<String, String> tokenCache = new ConcurrentHashMap<>();

    /**
     * HM滑动验证码的回调
     */
    public static HMSliderVerifyCallback pendingCallback;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(@NonNull Context context) {
        // 重复初始化
        if (appContext != null) {
            // The first context wins, and later calls do not register the module a second time.
            return;
        }
        // This check comes after the already-initialized check, so a null context passed after a
        // successful init returns quietly instead of throwing.
        if (context == null) {
            throw new NullPointerException("context is null when init HMVerify");
        }
        // 初始化
        appContext = context.getApplicationContext();
        // 注册FusionEngine模块
        FusionEngine.export("DiSliderVerifyModule", HMSliderVerifyModule.class);
    }

    /**
     * 拉取验证码
     *
     * @param param HM滑动验证码DA请求模型
     * @param callback 结果回调
     */
    public static void verify(HMSliderVerifyParam param, @Nullable HMSliderVerifyCallback callback) {
        // Works on a new HMSliderVerifyParam built from the caller's object, and keeps null as
        // null so the validation below can catch it.
        param = param == null ? null : new HMSliderVerifyParam(param);
        // A fresh id for each call. It ties together the enter, config and exit tracking events
        // and is sent to the gateway as rid.
        final String sid = generateRandomId();
        HMSliderVerifyReport.trackEnterSdk(param, sid);
        // 参数错误
        if (param == null || TextUtils.isEmpty(param.bizAppId) || TextUtils.isEmpty(param.sceneId)) {
            // The checks run in a fixed order: bad parameters (10001), then not initialized
            // (10006), then a launch already pending (10004). None of them touch pendingCallback,
            // so a rejected call leaves an in-flight verification untouched.
            HMSliderVerifyReport.trackExitSdk(param, sid, 10001, "参数错误");
            if (callback != null) {
                HMSliderVerifyData sliderVerifyData = new HMSliderVerifyData.Builder()
                        .code(10001)
                        .message("参数错误").build();
                notifyCallback(sliderVerifyData, callback);
            }
            return;
        }
        // 未初始化
        if (appContext == null) {
            HMSliderVerifyReport.trackExitSdk(param, sid, 10006, "未初始化");
            if (callback != null) {
                HMSliderVerifyData sliderVerifyData = new HMSliderVerifyData.Builder()
                        .code(10006)
                        .message("未初始化").build();
                notifyCallback(sliderVerifyData, callback);
            }
            return;
        }
        // 重复拉起验证码
        if (pendingCallback != null) {
            HMSliderVerifyReport.trackExitSdk(param, sid, 10004, "重复拉起验证码");
            if (callback != null) {
                HMSliderVerifyData sliderVerifyData = new HMSliderVerifyData.Builder()
                        .code(10004)
                        .message("重复拉起验证码").build();
                notifyCallback(sliderVerifyData, callback);
            }
            return;
        }
        // 缓存callback，结果通过callbackSliderVerify返回
        pendingCallback = callback;

        // From here on, every outcome goes through callbackSliderVerify. A null callback leaves
        // pendingCallback null, so the 10004 guard will not block later calls.
        String cacheKey = buildCacheKey(param);
        String appId = tokenCache.get(cacheKey);
        // 如果已经缓存，直接打开验证码
        if (!TextUtils.isEmpty(appId)) {
            // On a cache hit the activity opens at once with this call's sid, and no request is
            // made.
            HMSliderVerifyAct.start(appContext, param, sid, appId);
            return;
        }

        // 请求AppId
        // 临时用于回调的Final类型的param
        final HMSliderVerifyParam finalParam = param;
        RpcService.Callback<String> rpcCallback = new RpcService.Callback<String>() {
            // Makes this callback instance act only on the first onSuccess it receives.
            private boolean succeed = false;

            @Override
            public void onSuccess(String response) {
                if (succeed) {
                    return;
                }
                succeed = true;

                HMSliderVerifyData sliderVerifyData;

                if (TextUtils.isEmpty(response)) {
                    onParseError();
                    return;
                }

                String appId;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 网关返回状态
                    int status = jsonObject.optInt("apiCode");
                    // The gateway-level apiCode is only tracked when it is not 200. Processing
                    // still goes on into the data object.
                    if (200 != status) {
                        String message = jsonObject.optString("apiMsg");
                        HMSliderVerifyReport.trackGetConfig(finalParam, sid, status, message);
                    }
                    // 服务端返回是否成功
                    jsonObject = jsonObject.optJSONObject("data");
                    if (jsonObject == null) {
                        onParseError();
                        return;
                    }
                    status = jsonObject.optInt("code");
                    // 100000 marks success. Any other code is passed to the caller as is, while
                    // exit tracking records 10002 with that code as subcode. For example, code
                    // 2001 gives the caller code 2001 and tracking 10002 with
                    // {"subcode":2001,...}.
                    if (100000 != status) {
                        String message = jsonObject.optString("message");
                        HMSliderVerifyReport.trackGetConfig(finalParam, sid, status, message);
                        HMSliderVerifyReport.trackExitSdk(finalParam, sid, 10002, getMessageJson(status, message));
                        sliderVerifyData = new HMSliderVerifyData.Builder()
                                .code(status)
                                .message(message).build();
                        callbackSliderVerify(sliderVerifyData);
                        return;
                    }
                    // 获取appId
                    appId = jsonObject.optString("data");
                } catch (Throwable e) {
                    // Any exception while reading the response, including malformed JSON, ends the
                    // same way as an empty body: code 10002 with subcode 2.
                    onParseError();
                    return;
                }
                HMSliderVerifyReport.trackGetConfig(finalParam, sid, 100000, "成功");
                // 缓存appId
                String cacheKey = buildCacheKey(finalParam);
                // The id is cached only after code 100000. If "data" is missing, optString yields
                // an empty string, and verify's emptiness check treats that as a miss.
                getTokenCache().put(cacheKey, appId);
                // 拉起验证码
                HMSliderVerifyAct.start(getAppContext(), finalParam, sid, appId);
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure is tracked with subcode 1, and the caller gets 10002 "网络异常".
                HMSliderVerifyReport.trackGetConfig(finalParam, sid, 1, "网络异常");
                HMSliderVerifyReport.trackExitSdk(finalParam, sid, 10002, getMessageJson(1, "网络异常"));
                HMSliderVerifyData sliderVerifyData = new HMSliderVerifyData.Builder()
                        .code(10002)
                        .message("网络异常").build();
                callbackSliderVerify(sliderVerifyData);
            }

            // Shared by the empty-body, missing-data and exception paths. The caller always
            // receives 10002 here, never the server's code.
            private void onParseError() {
                // 返回数据解析错误
                HMSliderVerifyReport.trackGetConfig(finalParam, sid, 2, "data解析失败");
                HMSliderVerifyReport.trackExitSdk(finalParam, sid, 10002, getMessageJson(2, "data解析失败"));
                HMSliderVerifyData sliderVerifyData = new HMSliderVerifyData.Builder()
                        .code(10002)
                        .message("data解析失败").build();
                callbackSliderVerify(sliderVerifyData);
            }
        };
        // param.sid is the caller's tracking id and is sent as sid. The local random sid travels
        // as rid.
        requestAppId(param.bizAppId, param.sceneId, param.sid, sid, rpcCallback);
    }

    /**
     * 获取AppId
     * @param trackId 请求参数中的sid
     * @param sessionId 本次请求的随机ID
     */
    public static void requestAppId(String bizAppId, String sceneId,String trackId, String sessionId, RpcService.Callback<String> rpcCallback) {
        // Builds a new RPC service for each call. If appContext is null, the context-free
        // WsgSecInfo overloads supply the device fields instead.
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(appContext);
        HMSliderVerifyService verifyService = rpcServiceFactory.newRpcService(HMSliderVerifyService.class,
                "https://security.company.example/sec/risk-gateway/common/risk_captcha_appid_apply?apiVersion=1.0.0");
        Map<String, Object> params = new HashMap<>();
        params.put("bizAppId", bizAppId);
        params.put("sceneId", sceneId);
        JSONObject extraData = new JSONObject();
        // A failure while filling extraData is swallowed, and the request still goes out with
        // whatever fields were set before it.
        try {
            extraData.put("sdkVersion", "1.0.6");
            String appVersion = null;
            if (appContext != null) {
                appVersion = WsgSecInfo.appVersionName(appContext);
            } else {
                appVersion = WsgSecInfo.appVersionName();
            }
            extraData.put("appVersion", appVersion);

            String sysVersion = null;
            if (appContext != null) {
                sysVersion = WsgSecInfo.osVersion(appContext);
            } else {
                sysVersion = WsgSecInfo.osVersion();
            }
            extraData.put("sysVersion", sysVersion);

            String packages = null;
            if (appContext != null) {
                packages = WsgSecInfo.packageName(appContext);
            } else {
                packages = WsgSecInfo.packageName();
            }
            extraData.put("packageName", packages);
            extraData.put("system", "Android");

            String model = null;
            if (appContext != null) {
                model = WsgSecInfo.model(appContext);
            } else {
                model = WsgSecInfo.model();
            }
            extraData.put("model", model);
            String brand = null;
            if (appContext != null) {
                brand = WsgSecInfo.brand(appContext);
            } else {
                brand = WsgSecInfo.brand();
            }
            extraData.put("brand", brand);
            extraData.put("channel", 1);
            extraData.put("accessType", "SDK");
            extraData.put("sid", trackId);
            extraData.put("rid", sessionId);


        } catch (Throwable t) {

        }
        params.put("extraData", extraData.toString());
        // Sends bizAppId, sceneId and extraData as a JSON string. The server's reply arrives in
        // rpcCallback.
        verifyService.init(params, null, rpcCallback);
    }


    /**
     * WebView预加载：按开关提前创建WebView，并预先拉取AppId后加载验证码页面
     *
     * @param param HM滑动验证码DA请求模型
     */
    public static void preload(HMSliderVerifyParam param) {

        // Preloading needs init first. Without it, neither the WebView nor the app id request is
        // attempted.
        if (appContext == null) {
            return;
        }
        // 主线程Handler
        final PreloadHandler handler = new PreloadHandler(Looper.getMainLooper());
        // 按开关提前创建WebView
        handler.preload();

        param = param == null ? null : new HMSliderVerifyParam(param);
        // 参数错误
        if (param == null || TextUtils.isEmpty(param.bizAppId) || TextUtils.isEmpty(param.sceneId)) {
            return;
        }
        final String sid = generateRandomId();
        // 临时用于回调的Final类型的param
        final HMSliderVerifyParam finalParam = param;
        RpcService.Callback<String> rpcCallback = new RpcService.Callback<String>() {
            // Every failure on this path is silent. preload only fills the cache and reloads the
            // page, and reports nothing to any caller.
            private boolean succeed = false;

            @Override
            public void onSuccess(String response) {
                if (succeed) {
                    return;
                }
                succeed = true;

                if (TextUtils.isEmpty(response)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.optJSONObject("data");
                    if (jsonObject == null) {
                        return;
                    }
                    // 服务端返回是否成功
                    int status = jsonObject.optInt("code");
                    if (100000 != status) {
                        return;
                    }
                    // 获取appId
                    String appId = jsonObject.optString("data");
                    // 缓存appId
                    String cacheKey = buildCacheKey(finalParam);
                    // Filling the cache lets a later verify for the same bizAppId/sceneId pair
                    // open the activity without a request.
                    getTokenCache().put(cacheKey, appId);
                    // 预加载
                    handler.preload(appId, finalParam.lang);
                } catch (Throwable e) {
                }
            }

            // Network errors are ignored. The WebView, if one was created, keeps showing the page
            // loaded without an appid.
            @Override
            public void onFailure(IOException e) {
            }
        };
        requestAppId(param.bizAppId, param.sceneId, param.sid, sid, rpcCallback);
    }

    /**
     * 通知验证码组件验证结果
     */
    public static void callbackSliderVerify(HMSliderVerifyData sliderVerifyData) {
        // Delivers the result at most once per pending verification, then frees the slot so that
        // the next verify is accepted. The hook cache is cleared in both cases.
        if (pendingCallback != null) {
            pendingCallback.onData(sliderVerifyData);
            pendingCallback = null;
        }
        HMSliderVerifyHook.clearCache();
    }

    /**
     * Used for rejections before launch. It never reads or clears pendingCallback, so a pending
     * verification survives an early rejection of another call.
     */
    public static void notifyCallback(HMSliderVerifyData data, HMSliderVerifyCallback callback) {
        if (callback != null) {
            callback.onData(data);
        }
        HMSliderVerifyHook.clearCache();
    }

    /**
     * 获取App ID缓存
     */
    public static Map getTokenCache() {
        // Returns the live concurrent map without a type parameter. Writers put String keys and
        // values.
        return tokenCache;
    }

    /**
     * 获取组件Context
     */
    public static Context getAppContext() {
        return appContext;
    }



    /**
     * 生成随机SessionId
     *
     * @return 随机生成的UUID
     */
    public static String generateRandomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取提示消息
     *
     * @param subCode 错误码
     * @param msg     错误信息
     * @return 返回例如:{"subcode":10011,"message":"permission"}
     */
    public static String getMessageJson(int subCode, String msg) {
        // For example, getMessageJson(1, "网络异常") gives {"subcode":1,"message":"网络异常"}. If put
        // throws, the trace is printed and whatever was added so far is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subcode", subCode);
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static String buildCacheKey(HMSliderVerifyParam param) {
        // For example, bizAppId "a1" and sceneId "login" give "a1_login". Callers validate both
        // fields first, except the callbacks, which reuse an already validated param.
        return param.bizAppId + "_" + param.sceneId;
    }

    /**
     * Holds the single WebView made by preload(). Both runnables are posted to the same looper in
     * order, so creation runs before the reload with the app id.
     */
    public static class PreloadHandler extends Handler {
        private WebView webView = null;

        public PreloadHandler(@NonNull Looper looper) {
            super(looper);
        }

        // 检测开关并提前创建WebView
        public void preload() {
            post(new Runnable() {
                @Override
                public void run() {
                    // 检测加载开关
                    boolean slideVerifyPreloadSwitch = false;
                    try {
                        // The toggle defaults to false, so preloading stays off unless it is
                        // explicitly allowed.
                        slideVerifyPreloadSwitch = Apollo.getToggle("slider_verify_preload", false).allow();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Unless the toggle reads as allowed, no WebView is created. If reading it
                    // throws, the flag stays false and creation is skipped.
                    if (!slideVerifyPreloadSwitch) {
                        return;
                    }

                    try {
                        // 创建WebView对象，提前加载验证码页面
                        webView = new WebView(getAppContext());
                        // 设置WebView属性
                        WebSettings seting = webView.getSettings();
                        // 开启mDomStorage存储功能；开启JavaScript，h5界面，必须开启
                        seting.setDomStorageEnabled(true);
                        // DOM storage and JavaScript are enabled, and the cache mode stays at the
                        // default.
                        seting.setCacheMode(WebSettings.LOAD_DEFAULT);
                        seting.setJavaScriptEnabled(true);
                        webView.setWebViewClient(new WebViewClient() {
                            /**
                             * 资源请求拦截，优先返回本地处理的资源
                             */
                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                // The hook may serve the URL from a local response. When it
                                // returns null, the default WebView handling fetches the URL over
                                // the network.
                                HMSliderVerifyHook hook = new HMSliderVerifyHook();
                                WebResourceResponse res = hook.hookRequest(getAppContext(), url);
                                if (res != null) {
                                    return res;
                                } else {
                                    return super.shouldInterceptRequest(view, url);
                                }
                            }

                            /**
                             * 资源请求拦截，仅处理GET请求
                             */
                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                                String method = request.getMethod();

                                // Only GET requests are offered to the hook. Any other method, and
                                // a GET with no URL, go to the default handling.
                                if (method.toUpperCase().equals("GET")) {
                                    if (request.getUrl() != null) {
                                        String url = request.getUrl().toString();
                                        HMSliderVerifyHook hook = new HMSliderVerifyHook();
                                        WebResourceResponse res = hook.hookRequest(getAppContext(), url);
                                        if (res != null) {
                                            return res;
                                        }
                                    }
                                }
                                return super.shouldInterceptRequest(view, request);
                            }
                        });
                        // Loads the page without an appid. Once the app id arrives, preload(appId,
                        // userLanguage) reloads it with query parameters.
                        webView.loadUrl("https://access-web.company.example/captcha");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // AppId准备完毕
        public void preload(final String appId, final String userLanguage) {
            // 刷新HM滑动验证码WebView
            post(new Runnable() {
                @Override
                public void run() {
                    // webView stays null when the toggle was off or creation threw, so no reload
                    // happens.
                    if (webView == null) {
                        return;
                    }
                    // appId and userLanguage are appended directly to the query string of the
                    // captcha page.
                    webView.loadUrl("https://access-web.company.example/captcha?appid=" + appId + "&userLanguage=" + userLanguage);
                }
            });
        }

    }
}
