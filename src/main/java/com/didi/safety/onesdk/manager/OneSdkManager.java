/*
 * Keeps the SDK's process-wide state in static fields and offers static helpers around it: the
 * application context, the current request parameters, the business strategy, the result callback,
 * the server hosts and assorted flow flags. Callers run init first so the context getters return
 * non-null, then set the parameters, strategy and callback; isAvailable reports whether context
 * and strategy are both present. A flow ends through exitAndCallbackBiz, which releases media,
 * finishes the detect process, sends a summary analytics event and then calls callbackBusiness.
 * callbackBusiness clears per-flow state and posts the result to the UI thread.
 */
package com.didi.safety.onesdk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneAudioProcessListener;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.report.OneSDKLogBeanForcarface;
import com.didi.safety.onesdk.report.OnesdkLogBean;
import com.didi.safety.onesdk.video.AUTHENTICATION_TYPE;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.AnimatorUtils;
import com.didichuxing.dfbasesdk.utils.FileUtils;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wsg.wsgbackup.WsgQuiet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OneSdkManager {

    /**
     * Set by init from context.getApplicationContext(), so this static field holds the application
     * context rather than whatever Activity was passed in.
     */
    public static Context applicationContext;

    public static OneSdkParam oneSdkParam;
    public static BusinessStrategy businessStrategy;
    public static OneSdkCallback callback;
    /**
     * When true, callbackBusiness reports every non-success exit code through trackSdkEnter before
     * clearing state.
     */
    public static boolean enterSdk;

    public static String host;
    public static String buryPointHost;

    /**
     * Builds a new BuryPoint on every call from the current parameters' oneId, token, bizCode and
     * cardArray; with no parameters set, the BusinessParam keeps its defaults.
     */
    public static BuryPoint getBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (null != oneSdkParam) {
            businessParam.oneId = oneSdkParam.oneId;
            businessParam.token = oneSdkParam.token;
            businessParam.bizCode = oneSdkParam.bizCode;
            businessParam.cardArray = oneSdkParam.cardArray;
        }
        return new BuryPoint(businessParam);
    }

    /**
     * volatile means a thread that reads a non-null value in the double-checked getSpHelper also
     * sees the fully constructed object.
     */
    public static volatile SPHelper spHelper;

    public static SPHelper getSpHelper() {
        if (null == spHelper) {
            synchronized (OneSdkManager.class) {
                if (null == spHelper) {
                    // Needs a non-null application context, so init must run before the first
                    // call.
                    spHelper = new SPHelper(getApplicationContext(), "onesdk_sp");
                }
            }
        }
        return spHelper;
    }

    /**
     * volatile for the same double-checked locking reason as spHelper.
     */
    public static volatile LogReporter2 logReporter;

    /**
     * 日志上报
     */
    public static LogReporter2 getLogReporter() {
        if (null == logReporter) {
            synchronized (OneSdkManager.class) {
                if (null == logReporter) {
                    logReporter = new LogReporter2(null);
                }
            }
        }
        return logReporter;
    }

    public static boolean hideSuccessToast;
    /**
     * Read only when initLogReporter runs, so changing it later does not reach a reporter that is
     * already configured.
     */
    public static boolean encrypt = true;
    /**
     * Stays -1 until set; callbackBusiness marks the result source as "1" only when this and
     * productType are both 6, and initOmegaParam reports it for face flows.
     */
    public static int alivePlan = -1;
    public static int productType;
    public static String videoEncodeTime;
    public static String videoEncodeSize;

    public static String oneSdkVersion;

    public static void deleteFiles(Context context) {
        FileUtils.deleteDir(PathUtils.getUnitedTempDir(context));
    }

    /**
     * 设置当前项目产品类型
     *
     * @param productType 产品类型
     */
    public static void setProductType(int productType) {
        OneSdkManager.productType = productType;
    }

    /**
     * @return 获取当前项目产品类型
     */
    public static int getProductType() {
        return productType;
    }

    /**
     * 业务方应用context
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void initWe() {
        WsgQuiet.a(applicationContext);
    }

    public static BusinessStrategy getBusinessStrategy() {
        return businessStrategy;
    }

    /**
     * Stores the application-level context and passes the given context to AppContextHolder and
     * WsgSecInfo; it should run before any other helper here that reads the context.
     */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
        AppContextHolder.init(context);
        WsgSecInfo.init(context);
        AnimatorUtils.ensureValueAnimatorEnable();
    }

    /**
     * callbackBusiness clears businessStrategy, so this turns false after each flow ends and stays
     * false until setBusinessStrategy is called again.
     */
    public static boolean isAvailable() {
        return null != applicationContext && null != businessStrategy;
    }

    public static OneSdkParam getCurrentOneSdkParam() {
        return oneSdkParam;
    }

    public static void setBusinessStrategy(BusinessStrategy strategy) {
        businessStrategy = strategy;
    }

    public static DetectProcess getDetectProcess() {
        return DetectProcess.getInst();
    }

    public static void setOneSdkParam(OneSdkParam param) {
        oneSdkParam = param;
    }

    public static OneSdkParam getOneSdkParam() {
        return oneSdkParam;
    }

    public static void setCallback(OneSdkCallback oneSdkCallback) {
        callback = oneSdkCallback;
    }

    public static String getHost() {
        // An unset or empty host falls back to the built-in default, which already ends with '/'.
        return TextUtils.isEmpty(host) ? "https://api-sec.example/" : host;
    }

    public static void setHost(String valueHost) {
        // Adds a missing trailing slash, so "api" is stored as "api/"; null or empty is stored
        // unchanged, so getHost falls back to the default.
        if (TextUtils.isEmpty(valueHost) || '/' == valueHost.charAt(valueHost.length() - 1)) {
            host = valueHost;
        } else {
            host = valueHost + '/';
        }
    }

    public static void setEnterSdk(boolean entered) {
        enterSdk = entered;
    }

    public static void setHideSuccessToast(boolean hide) {
        hideSuccessToast = hide;
    }

    /**
     * Joins host and path with exactly one slash: the host ends with '/', and a leading '/' on the
     * path is dropped, so "/v1/a" and "v1/a" give the same URL. A null or empty path returns null.
     */
    public static String getUrl(String path) {
        String host = getHost();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String url;
        if ('/' != path.charAt(0)) {
            url = host + path;
        } else {
            url = host + path.substring(1);
        }
        return url;
    }

    public static String getBuryPointUrl(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String url;
        if ('/' != path.charAt(0)) {
            url = getBuryPointHost() + path;
        } else {
            url = getBuryPointHost() + path.substring(1);
        }
        return url;
    }

    /**
     * 埋点域名
     */
    public static String getBuryPointHost() {
        // Tracking requests go to the main host unless a separate tracking host has been set.
        return TextUtils.isEmpty(buryPointHost) ? getHost() : buryPointHost;
    }

    /**
     * Normalises the trailing slash the same way setHost does.
     */
    public static void setBuryPointHost(String valueHost) {
        if (TextUtils.isEmpty(valueHost) || '/' == valueHost.charAt(valueHost.length() - 1)) {
            buryPointHost = valueHost;
        } else {
            buryPointHost = valueHost + '/';
        }
    }

    /**
     * Points the shared reporter at the given URL and registers the current encrypt flag for that
     * same URL.
     */
    public static void initLogReporter(String reporterHost) {
        getLogReporter().setFullUrl(reporterHost);
        getLogReporter().setEncrypt(reporterHost, encrypt);
    }

    public static void track(OnesdkLogBean log) {
        // The timestamp is taken at the moment of tracking, before the bean is queued with the
        // reporter.
        log.client_timestamp = System.currentTimeMillis();

        if (WsgSecInfo.isDebugBoolean(getApplicationContext())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n--------").append(log.eventid).append("-------------------------------------------");
            gson.toJson(log);
        }
        getLogReporter().log(log);
    }

    /**
     * Same steps as track, for the carface log bean type.
     */
    public static void trackForCarface(OneSDKLogBeanForcarface log) {
        log.client_timestamp = System.currentTimeMillis();

        if (WsgSecInfo.isDebugBoolean(getApplicationContext())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n--------").append(log.eventid).append("-------------------------------------------");
            gson.toJson(log);
        }
        getLogReporter().log(log);
    }

    /**
     * Ends a flow. It marks one-audio processing as finished, notifies and empties the waiting
     * listeners, and signals the reporter that the SDK exited. It then clears the localized
     * context, strategy and H5 params so the next flow starts fresh, and resets ProcessStatus.
     * Last, it builds the result and delivers it on the UI thread if a callback is registered.
     */
    public static void callbackBusiness(OneSdkError error, JSONObject data) {
        if (OneSdkManager.enterSdk && OneSdkError.SUCCESS.code != error.code) {
            getBuryPoint().trackSdkEnter(error.code);
        }
        mOneAudioProcessing.getAndSet(false);
        if (!mOneAudioListeners.isEmpty()) {
            for (OneAudioProcessListener listener : mOneAudioListeners) {
                listener.onOneAudioDone();
            }
            mOneAudioListeners.clear();
        }
        mOneAudioProcessing.getAndSet(false);
        if (!mOneAudioListeners.isEmpty()) {
            for (OneAudioProcessListener listener : mOneAudioListeners) {
                listener.onOneAudioDone();
            }
            mOneAudioListeners.clear();
        }
        getLogReporter().onSdkExit();
        // Clearing the cached context makes the next getString build a new one for the next flow's
        // locale.
        localizedContext = null;
        businessStrategy = null;
        h5Params = null;
        //重置流程状态
        ProcessStatus.getInstance().reset();
        if (null != callback) {
            final OneSdkCallback currentCallback = callback;
            CollectResult collectResult;
            // Global biometric results go through buildCollectResult, which remaps two error codes
            // and adds the process and authentication types.
            if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == OneSdkManager.oneSdkParam.bizType) {
                collectResult = buildCollectResult(error, data);
            } else {
                collectResult = new CollectResult(error.code, error.message, data);
            }
            if (null != OneSdkManager.oneSdkParam) {
                collectResult.setOneId(OneSdkManager.oneSdkParam.oneId);
            }
            if (productType == 6 && alivePlan == 6) {
                collectResult.source = "1";
            } else {
                collectResult.source = "0";
            }

            // The callback is cleared before posting, so a second call without a new setCallback
            // delivers nothing.
            callback = null;
            final CollectResult finalCollectResult = collectResult;
            DiSafetyThreadManager.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    currentCallback.onResult(finalCollectResult);
                }
            });
        }
    }

    /**
     * Builds the result for a global biometric flow. For codes 100009 and 100023 it also removes
     * the stored "biometric_info" entry before reporting GLOBAL_BIOMETRIC_CHANGED. Every other
     * error passes through with its own code and message.
     */
    public static CollectResult buildCollectResult(OneSdkError error, JSONObject data) {

        String message;
        int code;
        // these two error codes are reported to the caller as a changed biometric
        if ((100009 == error.code) || (100023 == error.code)) {
            getSpHelper().remove("biometric_info").apply();
            code = OneSdkError.GLOBAL_BIOMETRIC_CHANGED.code;
            message = OneSdkError.GLOBAL_BIOMETRIC_CHANGED.message;
        } else {
            code = error.code;
            message = error.message;
        }
        CollectResult collectResult = new CollectResult(code, message, data);
        // An unset or empty process type is reported as "0".
        collectResult.processType = TextUtils.isEmpty(biometricProcessType) ? "0" : biometricProcessType;
        collectResult.authenticationType = biometricAuthType;
        return collectResult;
    }

    /**
     * Writes NaN and infinite numbers instead of throwing, leaves characters such as '<'
     * unescaped, and pretty-prints the output.
     */
    public static Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().disableHtmlEscaping().setPrettyPrinting().create();

    public static void exitAndCallbackBiz(OneSdkError error) {
        exitAndCallbackBiz(error, null);
    }

    /**
     * The order matters: the success toast string is resolved through getString before
     * callbackBusiness clears localizedContext, and the analytics event goes out before the caller
     * is notified.
     */
    public static void exitAndCallbackBiz(final OneSdkError error, final JSONObject data) {
        IMediaPlayer.getInstance().release();
        DetectProcess detectProcess = getDetectProcess();
        // With no detect process, the NPE and finish stack traces are logged instead of finishing.
        if (null == detectProcess) {
            getBuryPoint().logDetectProcessNull(DetectProcess.getNpeStackTrace(), DetectProcess.getFinishStackTrace());
        } else {
            detectProcess.finish();
        }
        if (error.code == OneSdkError.SUCCESS.code) {
            if (!hideSuccessToast) {
                ToastHelper.showShortCompleted(getApplicationContext(),
                        OneSdkManager.getString(R.string.safety_onesdk_upload_success));
            }
            // On success, the counter key is built from the biz type ordinal, so ordinal 2 resets
            // "enCalculationCount2" to 0; the write runs on the work handler, off the calling
            // thread.
            if (null != getCurrentOneSdkParam() && null != getCurrentOneSdkParam().bizType) {
                DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getSpHelper().put("enCalculationCount" + getCurrentOneSdkParam().bizType.ordinal(), 0).apply();
                    }
                });
            }
        }


        Map<String, Object> params = new HashMap<>();
        params.put("code", error.code);
        // For OCR, one event is sent for each card type with that type as ocr_type, so two cards
        // give two events and an empty list gives none.
        if (getOneSdkParam() != null && getOneSdkParam().bizType == BIZ_TYPE.TYPE_OCR && OneSdkManager.getOneSdkParam().cardArray != null) {
            List<String> sels = OneSdkManager.getOneSdkParam().cardArray;
            for (int i = 0, size = sels.size(); i < size; i++) {
                params.put("ocr_type", sels.get(i));
                Omega.trackEvent("pub_sstg_onesdk_ex", initOmegaParam(params));
            }
        } else if (getOneSdkParam() != null && getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            // isDowngrade is 0 only when authentication stayed BIOMETRIC; any other type reports
            // 1.
            params.put("isDowngrade", biometricAuthType == AUTHENTICATION_TYPE.BIOMETRIC ? 0 : 1);
            if (null != data) {
                // subCode and subMessage are copied only when present, and a JSON read failure is
                // ignored so the event is still sent.
                try {
                    if (data.has("subCode")) {
                        params.put("subCode", data.get("subCode"));
                    }
                    if (data.has("subMessage")) {
                        params.put("subMessage", data.get("subMessage"));
                    }
                } catch (Throwable ignored) {
                }
            }
            Omega.trackEvent("pub_sstg_onesdk_ex", initOmegaParam(params));
        } else {
            Omega.trackEvent("pub_sstg_onesdk_ex", initOmegaParam(params));
        }

        callbackBusiness(error, data);
    }

    public static Context localizedContext;

    /**
     * Without a requested locale, the string comes from the application resources. Otherwise, the
     * first call builds a context configured for that locale and caches it until callbackBusiness
     * clears it. Any failure while doing so falls back to the application resources.
     */
    public static String getString(@StringRes int stringResourceId) {
        String localeString = getOneSdkParam() != null ? getOneSdkParam().locale : null;
        if (TextUtils.isEmpty(localeString)) {
            return getApplicationContext().getResources().getString(stringResourceId);
        }
        try {
            if (localizedContext == null) {
                Configuration configuration = new Configuration(applicationContext.getResources().getConfiguration());
                configuration.setLocale(LocaleUtils.parseLocaleString(getOneSdkParam().locale));
                localizedContext = applicationContext.createConfigurationContext(configuration);
            }
            Context context = localizedContext == null ? getApplicationContext() : localizedContext;
            return context.getResources().getString(stringResourceId);
        } catch (Throwable e) {
            return getApplicationContext().getResources().getString(stringResourceId);
        }
    }

    /**
     * Same locale lookup and shared cache as the single-argument getString, with the format
     * arguments applied to the string.
     */
    public static String getString(@StringRes int stringResourceId, Object... formatArg) {
        String localeString = getOneSdkParam().locale;
        if (TextUtils.isEmpty(localeString)) {
            return getApplicationContext().getResources().getString(stringResourceId, formatArg);
        }
        try {
            if (localizedContext == null) {
                Configuration configuration = new Configuration(applicationContext.getResources().getConfiguration());
                configuration.setLocale(LocaleUtils.parseLocaleString(getOneSdkParam().locale));
                localizedContext = applicationContext.createConfigurationContext(configuration);
            }
            Context context = localizedContext == null ? getApplicationContext() : localizedContext;
            return context.getResources().getString(stringResourceId, formatArg);
        } catch (Throwable e) {
            e.printStackTrace();
            return getApplicationContext().getResources().getString(stringResourceId, formatArg);
        }
    }

    /**
     * Hands watermarking to the detect process; when there is none, the callback gets
     * STATE_EXCEPTION and nothing is drawn.
     */
    public static void addWaterMark(byte[] picData, int widht, String text, final DarkMarkCallback callback) {
        DetectProcess detectProcess = getDetectProcess();
        if (null == detectProcess) {
            callback.onError(OneSdkError.STATE_EXCEPTION);
            return;
        }
        detectProcess.addWaterMark(picData, widht, text, callback);
    }

    public static String buryOnlineToken = null;

    public static String getBuryOnlineToken() {
        return buryOnlineToken;
    }

    public static void setBuryOnlineToken(String buryOnlineToken) {
        OneSdkManager.buryOnlineToken = buryOnlineToken;
    }

    public static String biometricProcessType;

    public static String audioPath;

    //给H5传递的其他字段
    public static JSONObject h5Params;

    public static void setAudioPath(String audioPath) {
        OneSdkManager.audioPath = audioPath;
    }

    public static String getAudioPath() {
        return audioPath;
    }

    public static void setBiometricProcessType(String biometricProcessType) {
        OneSdkManager.biometricProcessType = biometricProcessType;
    }

    public static void setBiometricAuthType(AUTHENTICATION_TYPE biometricAuthType) {
        OneSdkManager.biometricAuthType = biometricAuthType;
    }

    /**
     * Defaults to BIOMETRIC; buildCollectResult copies it into global biometric results and
     * exitAndCallbackBiz derives isDowngrade from it.
     */
    public static AUTHENTICATION_TYPE biometricAuthType = AUTHENTICATION_TYPE.BIOMETRIC;

    public static void setH5Params(JSONObject params) {
        h5Params = params;
    }

    public static JSONObject getH5Params() {
        return h5Params;
    }

    public static void setOneSdkVersion(String oneSdkVersion) {
        OneSdkManager.oneSdkVersion = oneSdkVersion;
    }

    public static String getOneSdkVersion() {
        return oneSdkVersion;
    }

    /**
     * Set elsewhere while one-audio work runs; callbackBusiness resets it and calls onOneAudioDone
     * once on each registered listener before clearing the list.
     */
    public static AtomicBoolean mOneAudioProcessing = new AtomicBoolean(false);

    public static List<OneAudioProcessListener> mOneAudioListeners = new ArrayList<>();

    /**
     * Reports processing only while the SDK is also available, so a stale flag after the strategy
     * is cleared reads as false.
     */
    public static boolean isOneAudioProcessing() {
        return isAvailable() && mOneAudioProcessing.get();
    }

    /**
     * Builds the common analytics fields: channel "1", the SDK version, the biz code, type and
     * oneId, and device details. It then copies the caller's params last, so a caller key such as
     * "code" overrides a common key of the same name. Any exception is swallowed and the fields
     * gathered so far are returned.
     */
    public static Map<String, Object> initOmegaParam(Map<String, Object> params) {
        Map<String, Object> paramsComm = new HashMap<>();
        paramsComm.put("channel", "1");
        try {
            paramsComm.put("sdk_version", OneSdkManager.getOneSdkVersion());
            if (getOneSdkParam() != null) {
                paramsComm.put("biz_code", OneSdkManager.getOneSdkParam().bizCode);
                paramsComm.put("biz_type", OneSdkManager.getOneSdkParam().bizType.ordinal());
                paramsComm.put("oneid", OneSdkManager.getOneSdkParam().oneId);
                // alive_plan is only attached for the face and global face biz types.
                if (getOneSdkParam().bizType == BIZ_TYPE.TYPE_FACE || getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
                    paramsComm.put("alive_plan", alivePlan);
                }
            }

            // Device details use the context-taking WsgSecInfo calls when a context exists and the
            // no-argument variants otherwise.
            if (getApplicationContext() != null) {
                paramsComm.put("model", WsgSecInfo.model(getApplicationContext()));
                paramsComm.put("brand", WsgSecInfo.brand(getApplicationContext()));
                paramsComm.put("os_version", WsgSecInfo.osVersion(getApplicationContext()));
                paramsComm.put("app_version", WsgSecInfo.appVersionName(getApplicationContext()));
                paramsComm.put("package_name", WsgSecInfo.packageName(getApplicationContext()));
            } else {
                paramsComm.put("model", WsgSecInfo.model());
                paramsComm.put("brand", WsgSecInfo.brand());
                paramsComm.put("os_version", WsgSecInfo.osVersion());
                paramsComm.put("app_version", WsgSecInfo.appVersionName());
                paramsComm.put("package_name", WsgSecInfo.packageName());
            }

            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    paramsComm.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable throwable) {
        }
        return paramsComm;
    }

    /**
     * Returns the WsgQuiet.msg(true) output URL-encoded as UTF-8; on any failure it logs the
     * exception message and returns an empty string.
     */
    public static String unitData() {
        try {
            String data = WsgQuiet.msg(true);
            String result = URLEncoder.encode(data, "UTF-8");
            return result;
        } catch (Throwable e) {
            getBuryPoint().logQEncoderException(e.getMessage());
            return "";
        }
    }

    public static void setIntelligentLogReportUrl(String lbsUrl) {
        getLogReporter().setIntelligentReportUrl(lbsUrl);
    }

    public static long skipTime = -1;

}
