/*
 * Connects the SDK's business flows to the risk gateway. startCollect picks the OCR, face or
 * biometric strategy, and for the biometric type it first installs an exit interceptor.
 * checkBiometricStatus runs on the worker handler, decides whether enrolled fingerprints or faces
 * changed, may report that, and posts the result back through the UI handler. Both reports build a
 * body from BiometricHelper.getDataJson plus bizCode and token, send buildBaseParams as query, and
 * record the outcome or error through a BuryPoint. Host and reporting state live in OneSdkManager
 * and AccessSecurity, so they must be set before a report is built.
 */
package com.didi.security.onesdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateResult;
import com.didi.safety.onesdk.biometric.CheckBiometricInfo;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.OneSdkBusiness;
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
import com.didi.safety.onesdk.manager.IExitInterceptor;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.difaceglobal.bioassay.GlobalFaceBusinessStrategy;
import com.didi.security.globaltouchid.BiometricHelper;
import com.didi.security.globaltouchid.GlobalBiometricBusinessStrategy;
import com.didi.security.globaltouchid.utils.BiometricUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.globalOcr.GlobalOcrBusinessStrategy;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only static helpers and no fields; shared state such as the host, the exit interceptor and
 * stored preferences is read from OneSdkManager.
 */
public class FlavorHelper {

    /**
     * Single delivery path for check results, so every callback runs through the UI handler.
     */
    public static void dispatchResult(CheckBiometricAuthenticateResult result, CheckBiometricAuthenticateCallback callback) {
        postResultToUi(result, callback);
    }

    /**
     * Raw-typed wrapper over buildBaseParams; each call returns a new map, so adding to it does
     * not affect other requests.
     */
    public static Map getBaseParams() {
        return buildBaseParams();
    }

    /**
     * Posting, rather than calling directly, makes onResult run later on the UI handler's thread
     * even when the caller is already there; the callback is dereferenced inside run, so it must
     * not be null.
     */
    public static void postResultToUi(final CheckBiometricAuthenticateResult result, final CheckBiometricAuthenticateCallback callback) {
        DiSafetyThreadManager.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * 检查指纹/人脸是否变更, 变化时上报风控并返回错误码
     *
     * @param oneSdkParam 可空
     */
    public static void checkBiometricStatus(final Context context,
                                            final OneSdkParam oneSdkParam,
                                            final CheckBiometricAuthenticateCallback callback) {
        // With no callback there is nowhere to deliver the result, so the whole check, including
        // any risk report, is skipped.
        if (null == callback) {
            return;
        }

        // The device check and any report run on the worker handler, off the caller's thread; the
        // result returns only through dispatchResult.
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                CheckBiometricInfo biometricResult = BiometricHelper.checkBiometric(context);

                /* 无id/id改变, 均视为改变 */
                if (OneSdkError.SUCCESS.code == biometricResult.code) {
                    // An empty stored "biometric_info" means there is no earlier record, which is
                    // treated as a change.
                    boolean lastBiometricEmpty = TextUtils.isEmpty((String) OneSdkManager.getSpHelper().get("biometric_info", ""));
                    // A nonzero value from checkBiometricSecret also counts as a change, so
                    // SUCCESS survives only when a stored record exists and the secret check
                    // returns 0.
                    if (lastBiometricEmpty || 0 != BiometricUtil.checkBiometricSecret("didi_security_biometric_secret")) {
                        biometricResult.code = OneSdkError.GLOBAL_BIOMETRIC_CHANGED.code;
                        biometricResult.message = OneSdkError.GLOBAL_BIOMETRIC_CHANGED.message;
                    }
                }

                // A report needs a non-null param, a bizCode of zero or more, and a non-empty
                // token; otherwise the changed code is still returned but nothing is sent. For
                // example, bizCode -1 yields GLOBAL_BIOMETRIC_CHANGED with no request.
                if (OneSdkError.GLOBAL_BIOMETRIC_CHANGED.code == biometricResult.code
                        && null != oneSdkParam
                        && oneSdkParam.bizCode >= 0
                        && !TextUtils.isEmpty(oneSdkParam.token)) {
                    // Host and reporting are set first because syncBiometricChangedStatus reads
                    // OneSdkManager.getHost and builds its BuryPoint from this param.
                    OneSdkManager.setHost(oneSdkParam.host);
                    AccessSecurity.setupReporting(oneSdkParam);
                    syncBiometricChangedStatus(context, oneSdkParam);
                }

                // code and message may be the overwritten changed values, while subCode and
                // subMessage from the device check are kept in result.result.
                final CheckBiometricAuthenticateResult result = new CheckBiometricAuthenticateResult();
                result.code = biometricResult.code;
                result.message = biometricResult.message;
                result.result = BiometricHelper.buildBiometricResult(biometricResult.subCode, biometricResult.subMessage);

                dispatchResult(result, callback);
            }
        });
    }

    /**
     * 创建退出执行器, 用于拦截指纹错误, 并上报风控.
     *
     * @return 创建的 IExitInterceptor
     */
    public static IExitInterceptor createExitInterceptor(final Context context, final OneSdkParam oneSdkParam) {
        // On every exit the interceptor decides whether to send a failure report, and in every
        // path it calls continueExit exactly once: skipped, sent, or failed while building.
        return new IExitInterceptor() {
            @Override
            public void intercept(OneSdkError result, JSONObject userInfo, Runnable continueExit) {
                // Codes below 700000 exit at once with no report; for example 699999 exits
                // directly, while 700000 is reported first.
                if (result.code < 700000) {
                    continueExit.run();
                    return;
                }

                /* failReason */
                JSONObject failReasonJson = new JSONObject();
                // Stays "{}" if building the JSON throws, so the request still carries valid JSON
                // text.
                String failReason = "{}";
                try {
                    failReasonJson.put("code", result.code);
                    failReasonJson.put("message", result.message);
                    // subCode and subMessage are copied only when userInfo has them; missing keys
                    // are simply absent from failReason.
                    if (null != userInfo) {
                        if (userInfo.has("subCode")) {
                            failReasonJson.put("subCode", userInfo.get("subCode"));
                        }
                        if (userInfo.has("subMessage")) {
                            failReasonJson.put("subMessage", userInfo.get("subMessage"));
                        }
                    }
                    failReason = failReasonJson.toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                /* dataJson */
                JSONObject dataJson = BiometricHelper.getDataJson();
                // Falls back to "{}" if toString throws.
                String dd_dinfo_str = "{}";
                try {
                    dd_dinfo_str = dataJson.toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Anything thrown while building or sending the request is swallowed, so the exit
                // is never blocked by reporting.
                try {
                    // All body values are strings: bizCode and authType are converted with "" +
                    // value, and failReason and dataJson are JSON text rather than nested objects.
                    Map<String, Object> annotationParams = new HashMap<>();
                    annotationParams.put("oneId", oneSdkParam.oneId);
                    annotationParams.put("bizCode", "" + oneSdkParam.bizCode);
                    annotationParams.put("token", oneSdkParam.token);
                    annotationParams.put("authType", "" + OneSdkManager.getBiometricAuthType());
                    annotationParams.put("failReason", failReason);
                    annotationParams.put("dataJson", dd_dinfo_str);

                    final BuryPoint buryPoint = AccessSecurity.createBuryPoint(oneSdkParam);
                    /* 埋点上报 */
                    final String url = OneSdkManager.getBuryPointReportUrl();
                    // Taken before the request so trackFailReportTask can record the round-trip
                    // time.
                    final long startTime = System.currentTimeMillis();

                    RpcServiceFactory factory = new RpcServiceFactory(context);
                    BiometricService biometricService = factory.newRpcService(BiometricService.class, OneSdkManager.getHost());
                    // The call is asynchronous, so continueExit below runs without waiting for the
                    // response.
                    biometricService.uploadFailReason(annotationParams, FlavorHelper.getBaseParams(), new RpcService.Callback<String>() {
                        // Whichever of onSuccess or onFailure arrives first sets this flag, so at
                        // most one track entry is recorded per request.
                        private boolean finish = false;

                        @Override
                        public void onSuccess(String result) {
                            if (finish) {
                                return;
                            }
                            finish = true;

                            try {
                                // The outcome is read from the nested "data" object. A missing
                                // "data" is tracked as PARSE_JSON_EXCEPTION with "no data", and
                                // unparsable text records the exception string.
                                JSONObject resultJson = new JSONObject(result);
                                JSONObject dataJson = resultJson.optJSONObject("data");
                                if (null == dataJson) {
                                    buryPoint.trackFailReportTask(url, OneSdkError.PARSE_JSON_EXCEPTION.code, "no data",
                                            startTime, System.currentTimeMillis());
                                    return;
                                }
                                // optInt gives 0 when "code" is absent, and the null fallback
                                // leaves message null when it is missing.
                                int code = dataJson.optInt("code");
                                String message = dataJson.optString("message", null);
                                buryPoint.trackFailReportTask(url, code, message, startTime, System.currentTimeMillis());
                            } catch (Throwable e) {
                                buryPoint.trackFailReportTask(url, OneSdkError.PARSE_JSON_EXCEPTION.code, String.valueOf(e),
                                        startTime, System.currentTimeMillis());
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            if (finish) {
                                return;
                            }
                            finish = true;

                            // Transport failures are tracked as NET_EXCEPTION with the exception
                            // text.
                            buryPoint.trackFailReportTask(url, OneSdkError.NET_EXCEPTION.code, String.valueOf(e),
                                    startTime, System.currentTimeMillis());
                        }
                    });

                } catch (Throwable e) {
                    /* 上报失败不影响退出流程 */
                }

                continueExit.run();
            }
        };
    }

    /**
     * Fixed at true; nothing here depends on input or state.
     */
    public static boolean isFusionReturnString() {
        return true;
    }

    /**
     * New map on every call, holding only apiVersion "1.0.0"; both reports send it as query
     * parameters.
     */
    public static Map<String, Object> buildBaseParams() {
        Map<String, Object> request_params = new HashMap<>();
        request_params.put("apiVersion", "1.0.0");
        return request_params;
    }

    /**
     * Reads the application context's locale: language alone when the country is empty (e.g.
     * "en"), otherwise language and country joined by a hyphen (e.g. "en-US").
     */
    public static String getLocaleTag() {
        Locale locale = OneSdkManager.getApplicationContext().getResources().getConfiguration().locale;
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        } else {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    /**
     * 开启采集
     */
    public static void startCollect(@NonNull Context context,
                                    @NonNull OneSdkParam oneSdkParam) {
        // bizType selects the strategy; a type matching none of the three branches starts nothing.
        if (BIZ_TYPE.TYPE_GLOBAL_OCR == oneSdkParam.bizType) {
            /* global OCR */
            new OneSdkBusiness<>(context, oneSdkParam, new GlobalOcrBusinessStrategy(oneSdkParam)).startCollect();
        } else if (BIZ_TYPE.TYPE_GLOBAL_FACE == oneSdkParam.bizType) {
            // Face collection always replaces cardArray with the single entry "GLOBAL_FACE" and
            // overwrites locale, whatever the caller passed in.
            oneSdkParam.cardArray = new LinkedList<>();
            oneSdkParam.cardArray.add("GLOBAL_FACE");
            oneSdkParam.locale = getLocaleTag();
            new OneSdkBusiness<>(context, oneSdkParam, new GlobalFaceBusinessStrategy(oneSdkParam)).startCollect();
        } else if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == oneSdkParam.bizType) {
            /* global BIOMETRIC */
            /* 设置退出拦截器 */
            OneSdkManager.setExitInterceptor(FlavorHelper.createExitInterceptor(context, oneSdkParam));
            // The interceptor is registered before startCollect, so it is already in place when
            // collection begins.
            new OneSdkBusiness<>(context, oneSdkParam, new GlobalBiometricBusinessStrategy(oneSdkParam)).startCollect();
        }
    }

    /**
     * 同步生物特征变化状态
     */
    public static void syncBiometricChangedStatus(Context context, OneSdkParam param) {
        /* dataJson */
        JSONObject dataJson = BiometricHelper.getDataJson();
        // Falls back to "{}" if toString throws, keeping the body valid JSON.
        String dd_dinfo_str = "{}";
        try {
            dd_dinfo_str = dataJson.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Unlike the failure report, this body carries only bizCode, token and dataJson.
        Map<String, Object> annotationParams = null;
        BiometricService biometricService = null;
        // Errors while building or sending are ignored, so checkBiometricStatus still goes on to
        // deliver its result.
        try {
            annotationParams = new HashMap<>();
            annotationParams.put("bizCode", "" + param.bizCode);
            annotationParams.put("token", param.token);
            annotationParams.put("dataJson", dd_dinfo_str);

            final BuryPoint buryPoint = AccessSecurity.createBuryPoint(param);
            /* 埋点上报 */
            final String url = OneSdkManager.getBuryPointReportUrl();
            final long startTime = System.currentTimeMillis();

            RpcServiceFactory factory = new RpcServiceFactory(context);
            biometricService = factory.newRpcService(BiometricService.class, OneSdkManager.getHost());
            // Returns before the response arrives; the outcome is recorded only through
            // trackBiometricChangeReportTask.
            biometricService.syncBiometricChanged(annotationParams, buildBaseParams(), new RpcService.Callback<String>() {
                // Same one-shot guard as in the failure report: only the first callback records an
                // entry.
                private boolean finish = false;

                @Override
                public void onSuccess(String result) {
                    if (finish) {
                        return;
                    }
                    finish = true;

                    try {
                        // Parsed the same way as the failure report: the code and message come
                        // from "data", and a missing "data" or a parse error is tracked as
                        // PARSE_JSON_EXCEPTION.
                        JSONObject resultJson = new JSONObject(result);
                        JSONObject dataJson = resultJson.optJSONObject("data");
                        if (null == dataJson) {
                            buryPoint.trackBiometricChangeReportTask(url, OneSdkError.PARSE_JSON_EXCEPTION.code, "no data",
                                    startTime, System.currentTimeMillis());
                            return;
                        }
                        int code = dataJson.optInt("code");
                        String message = dataJson.optString("message", null);
                        buryPoint.trackBiometricChangeReportTask(url, code, message, startTime, System.currentTimeMillis());
                    } catch (Throwable e) {
                        buryPoint.trackBiometricChangeReportTask(url, OneSdkError.PARSE_JSON_EXCEPTION.code, String.valueOf(e),
                                startTime, System.currentTimeMillis());
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    if (finish) {
                        return;
                    }
                    finish = true;

                    // Transport failures are tracked as NET_EXCEPTION with the exception text.
                    buryPoint.trackBiometricChangeReportTask(url, OneSdkError.NET_EXCEPTION.code, String.valueOf(e),
                            startTime, System.currentTimeMillis());
                }
            });

        } catch (Throwable e) {
            /* 上报失败忽略 */
        }
    }

    /**
     * 允许多次回调
     */
    public static boolean shouldCallbackRepeatEntry() {
        // When Apollo returns no toggle for this name the answer is false; otherwise the toggle's
        // allow() value decides.
        IToggle toggle = Apollo.getToggle("OneSDK_Repeat_Callback_Switch");
        if (toggle == null) {
            return false;
        }
        return toggle.allow();
    }

    /**
     * Always null; this code provides no URL.
     */
    public static String getIntelligentReportUrl() {
        return null;
    }

    /**
     * The body is empty, so the given function is neither stored nor used.
     */
    public static void setDoorGodClientAppFunction(@NonNull IDoorGodClientAppFunction aFunction) {
    }
}
