/*
 * Runs the SDK's collection flow from static methods. init stores the application context once,
 * and startCollect must come after it, or the request is answered with NOT_INIT. startCollect
 * checks the request, sets up reporting, and rejects mask and repeated entries. It then stores the
 * callback and parameters in OneSdkManager and either starts collection at once or first fetches
 * an algorithm model through AlgoModelTaskManager, starting collection from the task's success
 * callback. The static fields hold the last accepted business code, the last error and a
 * config-request flag, and they are shared between calls and those callbacks. Other helpers map
 * business types to product and model types, build tracking objects and count entry calls inside a
 * time window.
 */
package com.didi.security.onesdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.onehybrid.FusionEngine;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneAudioProcessListener;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.act.DialogActivity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.loading.ISecurityLoading;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对外API
 */
public class AccessSecurity {
    /**
     * The primary and fallback config endpoints are passed together to every
     * AlgoModelTaskManager.execute call in this class.
     */
    public static final String ALGO_MODEL_CONFIG =
            "https://security.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion";
    public static final String ALGO_MODEL_CONFIG_FALLBACK =
            "https://security.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback";
    /**
     * Reset to false at the start of every downloadModelAndCollect and set to true when the model
     * task sends flag 10; the flag 100 handler reads it to decide whether to log a cached-model
     * start event.
     */
    public static boolean mIsConfigRequest = false;
    /**
     * 缓存上次的业务码
     */
    public static int oldBizCode = 0;
    /**
     * 最近一次错误码
     */
    public static OneSdkError sLastError;

    @Keep
    public static OneSdkError getLastError() {
        return sLastError;
    }

    @Keep
    public static OneSdkError setLastError(OneSdkError error) {
        // Returns the error it stored, so a caller can record and use it in one expression.
        sLastError = error;
        return error;
    }

    /**
     * 判断当前手机支持的生物验证类型
     * @param biometricCallback
     */
    @Keep
    @Deprecated
    public static void canBiometricAuthenticate(@NonNull Context context,
                                                @NonNull CheckBiometricAuthenticateCallback biometricCallback) {
        // Delegates with a null param, so FlavorHelper gets no business parameters on this path.
        canBiometricAuthenticate(context, null, biometricCallback);
    }

    @Keep
    public static void canBiometricAuthenticate(@NonNull Context context, final OneSdkParam param,
            @NonNull CheckBiometricAuthenticateCallback biometricCallback) {
        // FlavorHelper does the check and delivers its answer through biometricCallback rather
        // than a return value.
        FlavorHelper.checkBiometricStatus(context, param, biometricCallback);
    }

    @Keep
    public static void cancelCurrentProcess() {
        // Acts only while OneSdkManager reports a session as available; otherwise cancelling does
        // nothing.
        if (OneSdkManager.isAvailable()) {
            if (OneSdkManager.getOneSdkParam() != null) {
                // Exit tracking needs the stored param for its ids, so it is skipped when none is
                // stored, while the business callback below still fires.
                AccessSecurity.createBuryPoint(OneSdkManager.getOneSdkParam()).trackSdkExit(OneSdkError.BUSINESS_CANCEL_ACTIVELY.code);
            }
            OneSdkManager.exitAndCallbackBiz(OneSdkError.BUSINESS_CANCEL_ACTIVELY, null);
        }
    }

    /**
     * 根据业务类型获取产品类型
     */
    public static int checkProductType(OneSdkParam oneSdkParam) {
        // Null input and any type not listed map to 0; for example TYPE_OCR gives 2 and TYPE_AUDIO
        // gives 10. setupReporting passes the result to OneSdkManager.setProductType.
        if (oneSdkParam == null) {
            return 0;
        }
        if (oneSdkParam.bizType == BIZ_TYPE.TYPE_FACE) {
            return 1;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR) {
            return 2;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            return 3;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            return 4;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_MASK) {
            return 5;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            return 6;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_EID) {
            return 7;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_TOUCHID) {
            return 8;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            return 9;
        } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_AUDIO) {
            return 10;
        }

        return 0;
    }

    @Keep
    public static boolean isOneAudioProcess() {
        return OneSdkManager.isOneAudioProcessing();
    }

    @Keep
    public static boolean isConfigRequest() {
        return mIsConfigRequest;
    }

    @Keep
    public static boolean setIsConfigRequest(boolean isConfigRequest) {
        mIsConfigRequest = isConfigRequest;
        // Returns the value just stored, matching the style of setLastError.
        return mIsConfigRequest;
    }

    /**
     * 对外API，开始采集数据
     * @param oneSdkParam
     * @param callback
     */
    @Keep
    public static void startCollect(@NonNull OneSdkParam oneSdkParam, OneSdkCallback callback) {
        // A null param is answered with INVALID_PARAM before anything else runs, and it is not
        // counted, because trackEnCalculation reads fields of the param.
        if (oneSdkParam == null) {
            if (callback != null) {
                callback.onResult(new CollectResult(OneSdkError.INVALID_PARAM.code,
                        OneSdkError.INVALID_PARAM.message, null));
            }
            return;
        }
        // A null application context means init has not run; the attempt is still counted with the
        // NOT_INIT code before returning.
        if (OneSdkManager.getApplicationContext() == null) {
            trackEnCalculation(String.valueOf(OneSdkError.NOT_INIT.code), oneSdkParam);
            if (callback != null) {
                callback.onResult(new CollectResult(OneSdkError.NOT_INIT.code,
                        OneSdkError.NOT_INIT.message, null));
            }
            return;
        }
        // 初始化Apollo相关信息
        ApolloHolder.initApolloStatus(oneSdkParam);
        OneSdkManager.setHost(oneSdkParam.host);
        // 上报一键接入通用埋点及初始化日志上报地址
        setupReporting(oneSdkParam);
        // 口罩人脸不支持
        if (BIZ_TYPE.TYPE_MASK == oneSdkParam.bizType) {
            // Mask requests are rejected only after reporting is set up, so the rejection is both
            // counted and sent as an enter event.
            trackEnCalculation(String.valueOf(OneSdkError.NOT_SUPPORTED_BIZ.code), oneSdkParam);
            createBuryPoint(oneSdkParam).trackSdkEnter(OneSdkError.NOT_SUPPORTED_BIZ.code);
            if (callback != null) {
                callback.onResult(new CollectResult(OneSdkError.NOT_SUPPORTED_BIZ.code,
                        "当前版本不支持口罩人脸", null));
            }
            return;
        }

        // Set on every request that gets this far, replacing whatever the caller passed.
        oneSdkParam.cameraPermissionBackloaded = true;
        if (oneSdkParam.oneIdDemote) {
            // 上报oneId降级日志
            createBuryPoint(oneSdkParam).trackOneIdDemote(oneSdkParam.oneId);
        }
        // 判断是否在跳过列表
        if (isPkgWhitelisted(oneSdkParam)) {
            // A whitelisted package clears the business strategy in OneSdkManager for this
            // request; the flow otherwise continues unchanged.
            OneSdkManager.setBusinessStrategy(null);
        }
        // 二次进入校验
        if (isRepeatEntry(oneSdkParam)) {
            // Repeat entries are always counted and tracked, but the caller hears about them only
            // when FlavorHelper.shouldCallbackRepeatEntry agrees; otherwise this attempt ends with
            // no callback.
            trackEnCalculation(String.valueOf(OneSdkError.REPEAT_ENTRY.code), oneSdkParam);
            createBuryPoint(oneSdkParam).trackSdkEnter(OneSdkError.REPEAT_ENTRY.code);
            if (callback != null && FlavorHelper.shouldCallbackRepeatEntry()) {
                callback.onResult(new CollectResult(OneSdkError.REPEAT_ENTRY.code,
                        OneSdkError.REPEAT_ENTRY.message, null));
            }
            return;
        }
        // Updated only after the repeat check passes, so the next isPkgWhitelisted call compares
        // against the last accepted request's code.
        oldBizCode = oneSdkParam.bizCode;
        OneSdkManager.initWe();
        OneSdkManager.setCallback(callback);
        OneSdkManager.setEnterSdk(true);
        // From here on OneSdkManager holds this param and callback; cancelCurrentProcess and the
        // model task callbacks rely on them.
        OneSdkManager.setOneSdkParam(oneSdkParam);
        OneSdkManager.setHideSuccessToast(BIZ_TYPE.TYPE_MASK == oneSdkParam.bizType
                || BIZ_TYPE.TYPE_FACE == oneSdkParam.bizType
                || BIZ_TYPE.TYPE_GLOBAL_FACE == oneSdkParam.bizType
                || BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == oneSdkParam.bizType);
        OneSdkManager.setHost(oneSdkParam.host);
        // Only requests that reach this point are counted with the SUCCESS code.
        trackEnCalculation(String.valueOf(OneSdkError.SUCCESS.code), oneSdkParam);
        // Clears the audio-processing flag that isOneAudioProcess reports, so each new request
        // starts with it false.
        OneSdkManager.mOneAudioProcessing.getAndSet(false);
        // Face and audio requests go to the download path when the local DiFace model is missing;
        // every other type, and face or audio with the model present, goes on to the per-type
        // checks. Example: an OCR request whose cardArray lacks YHK1 while no DoorGod model is
        // present downloads first, but the same request with YHK1 starts directly.
        if ((BIZ_TYPE.TYPE_FACE != oneSdkParam.bizType && BIZ_TYPE.TYPE_AUDIO != oneSdkParam.bizType)
                || ModelUtil.hasLocalDiFaceModel()) {
            if (oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR && !containsYhk1(oneSdkParam.cardArray)
                    && !ModelUtil.hasLocalDoorGodModel()) {
                // Each branch tells AlphaOnesdk whether this request goes through a model download
                // before dispatching it.
                AlphaOnesdk.getInstance().setDownloadModel(true);
                // 下载模型后开始采集
                downloadModelAndCollect(OneSdkManager.getApplicationContext(), oneSdkParam, callback);
            } else if (oneSdkParam.bizType == BIZ_TYPE.TYPE_CAR_FACE && !ModelUtil.hasLocalCarFaceModel()) {
                AlphaOnesdk.getInstance().setDownloadModel(true);
                // 下载模型后开始采集
                downloadModelAndCollect(OneSdkManager.getApplicationContext(), oneSdkParam, callback);
            } else {
                AlphaOnesdk.getInstance().setDownloadModel(false);
                startCollectDirect(OneSdkManager.getApplicationContext(), oneSdkParam, callback);
            }
        } else {
            AlphaOnesdk.getInstance().setDownloadModel(true);
            downloadModelAndCollect(OneSdkManager.getApplicationContext(), oneSdkParam, callback);
        }
        // Runs whichever branch was taken above: a missing DiFace model also queues the
        // model-type-3 task, whose path goes to OneSdkManager.setAudioPath.
        if (!ModelUtil.hasLocalDiFaceModel()) {
            preloadAudioModel();
        }
    }

    /**
     * Uses an exact, case-sensitive match on the literal YHK1; a null or empty list returns false.
     */
    public static boolean containsYhk1(List<String> cardArray) {
        if (cardArray != null) {
            for (String card : cardArray) {
                if ("YHK1".equals(card)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Keep
    public static void addOneAudioProcessListener(OneAudioProcessListener listener) {
        // Duplicate listeners are ignored, so each one appears at most once in OneSdkManager's
        // static listener list.
        if (OneSdkManager.mOneAudioListeners.contains(listener)) {
            return;
        }
        OneSdkManager.mOneAudioListeners.add(listener);
    }

    @Keep
    public static void init(@NonNull Context context) {
        // Once a context is stored, later calls return here, so the setup below runs only once;
        // the null check comes after, so a null context is only rejected before the first
        // successful init.
        if (null != OneSdkManager.getApplicationContext()) {
            return;
        }
        if (null == context) {
            // Fails fast because every later step, starting with Omega and OneSdkManager setup,
            // needs the context.
            throw new NullPointerException("context is null");
        }
        // 初始化Omega SDK，便于埋点上报
        Omega.init(context);
        // 初始化Onesdk依赖
        OneSdkManager.init(context);
        // 设置依赖的OneSDK版本
        OneSdkManager.setOneSdkVersion("12.11.0");
        // 初始化Log上报地址
        OneSdkManager.initLogReporter("");

        //导出OneSDK主模块
        FusionEngine.export("OneSDKAccessSecurityModule", AccessSecurityFusionModule.class);
        // 删除模型临时文件
        AlgoModelTaskManager.clearTempFile(context, 0, 1, 2, 3, 4);
    }

    /**
     * 判断业务是否重复进入
     * @return 是否重复进入
     */
    public static boolean isRepeatEntry(OneSdkParam paramNew) {
        // With no session available the request is never a repeat; with one available it is a
        // repeat unless one of the exits below applies.
        if (OneSdkManager.isAvailable()) {
            // 上报oneId
            AccessSecurity.createBuryPoint(paramNew).trackRepeatEntry(1, paramNew.oneId);
            // 当二次进入校验未开启时，直接视为重复进入
            if (!ApolloHolder.isEntryDoubleCheck()) {
                return true;
            }
            // 若为全球化海外人脸需通过Detector里的ProcessStatus判断是否重复
            if (BIZ_TYPE.TYPE_GLOBAL_FACE == paramNew.bizType
                    && !ProcessStatus.getInstance().isDetectProcessing()) {
                // A global face request is let through, tracked with stage 2, when the detector is
                // not processing; any other type during an active session is a repeat.
                AccessSecurity.createBuryPoint(paramNew).trackRepeatEntry(2, paramNew.oneId);
                return false;
            }

            return true;
        }

        return false;
    }

    public static void startCollectDirect(Context context, @NonNull OneSdkParam paramNew,
                                           OneSdkCallback callback) {
        // skipTime is reset to -1 before every direct start, including starts launched from the
        // model download callback.
        OneSdkManager.skipTime = -1L;
        FlavorHelper.startCollect(context, paramNew);
    }

    // 判断是否在跳过检测的package
    public static boolean isPkgWhitelisted(OneSdkParam oneSdkParam) {
        // 仅在业务码与上次不同时判断
        if (oldBizCode != 0 && oneSdkParam.bizCode != oldBizCode) {
            // oldBizCode of 0 means no earlier accepted request, so the first call never matches.
            // Example: previous code 1001 and new code 1002, with this app's package name in the
            // list, returns true; the same code 1001 returns false without reading the list.
            if (TextUtils.isEmpty(WsgSecInfo.packageName())) {
                return false;
            }

            // The list comes from ApolloHolder; a null or empty list whitelists nothing.
            List<String> pkgWhiteList = ApolloHolder.getPkgList();
            if (null != pkgWhiteList && pkgWhiteList.size() > 0) {
                // 只支持全匹配
                if (pkgWhiteList.contains(WsgSecInfo.packageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    // 获取埋点对象
    public static BuryPoint createBuryPoint(OneSdkParam oneSdkParam) {
        // A null param still yields a BuryPoint, with the business fields left at their defaults.
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (oneSdkParam != null) {
            businessParam.oneId = oneSdkParam.oneId;
            businessParam.token = oneSdkParam.token;
            businessParam.bizCode = oneSdkParam.bizCode;
            if (businessParam.cardArray == null) {
                businessParam.cardArray = new ArrayList<>();
            }
            // Adds at most one tag per request; global OCR, mask, global face, EID and TouchID add
            // no tag.
            if (BIZ_TYPE.TYPE_FACE == oneSdkParam.bizType) {
                businessParam.cardArray.add("DIFACE");
            } else if (BIZ_TYPE.TYPE_CAR_FACE == oneSdkParam.bizType) {
                businessParam.cardArray.add("CARFACE");
            } else if (BIZ_TYPE.TYPE_OCR == oneSdkParam.bizType) {
                businessParam.cardArray.add("OCR");
            } else if (BIZ_TYPE.TYPE_AUDIO == oneSdkParam.bizType) {
                businessParam.cardArray.add("DIAUDIO");
            } else if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == oneSdkParam.bizType) {
                businessParam.cardArray.add("GLOBAL_BIOMETRIC");
            }
        }
        return new BuryPoint(businessParam);
    }

    public static void downloadModelAndCollect(final Context context, final OneSdkParam oneSdkParam,
                                                final OneSdkCallback callback) {
        // 记录模型加载开始时间
        final long start_time = System.currentTimeMillis();
        // Cleared before the task starts, so a config flag left over from an earlier download
        // cannot change this run's flag 100 handling.
        mIsConfigRequest = false;

        // Model info is gathered on the worker handler, off the caller's thread, and only when the
        // Apollo switch allows it.
        if (ApolloHolder.isModelExistCheckReport()) {
            // 在工作线程中上报模型信息
            DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    String modelInfo = ModelUtil.getModelInfo(context, 0, "launch:" + oneSdkParam.bizType);
                    AccessSecurity.createBuryPoint(oneSdkParam).trackModelInfoLog(modelInfo);
                }
            });
        }

        // 检查模型文件
        if (ApolloHolder.isModelExistCheck(oneSdkParam.bizType.toString())) {
            // The file check runs only when ApolloHolder enables it for this business type's name.
            ModelUtil.checkModelFiles(context, oneSdkParam.bizType);
        }

        // Comes from getModelType, so audio requests fetch the face model type and car face
        // requests use type 4.
        int type = getModelType(oneSdkParam.bizType);
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.type = type;
        params.sdkVersion = "12.11.0";
        // The task is submitted with background 0, one of the values the success handler below
        // accepts.
        params.background = 0;
        params.modelFilesNames = ModelUtil.getModelFilesNames(type);
        params.targetModelVer = ModelUtil.getTargetModelVer(type);
        AlgoModelTaskManager.execute(new AlgoModelTaskImpl(OneSdkManager.getApplicationContext(),
                params, new AlgoModelTaskImpl.Callback() {
                    @Override
                    public void onSuccess(int background, String targetPath) {
                        // Only these background values set the model directory and launch
                        // collection; for other values this callback does nothing.
                        if (background == 0 || 1 == background || 4 == background) {
                            AlphaOnesdk.getInstance().setCustomModelDir(targetPath);
                            AccessSecurity.launchCollect(context, oneSdkParam, callback);
                        }
                    }

                    @Override
                    public void onFail(int stable) {
                        // The error shown and passed to the business is whatever getLastError
                        // holds; the flag 13 and 22 messages below set it. The custom model
                        // directory is cleared afterwards.
                        if (stable == 0 || 1 == stable) {
                            ToastHelper.showShortInfo(OneSdkManager.getApplicationContext(),
                                    AccessSecurity.getLastError().code + " : " + AccessSecurity.getLastError().message);
                            OneSdkManager.callbackBusiness(AccessSecurity.getLastError(), null);
                            AlphaOnesdk.getInstance().setCustomModelDir(null);
                        }
                    }

                    @Override
                    public void onNoSpace(int apollo) {
                        // Nothing is reported until the user taps the no-space dialog; that click
                        // tracks the load end against start_time and passes MODEL_CACHE_EXCEPTION
                        // to the business.
                        DialogActivity.noSpaceDialog(OneSdkManager.getApplicationContext(),
                                new DialogActivity.Listener() {
                                    @Override
                                    public void onClick() {
                                        AccessSecurity.createBuryPoint(oneSdkParam).trackModelLoadEnd(OneSdkError.MODEL_CACHE_EXCEPTION.code, OneSdkError.MODEL_CACHE_EXCEPTION.message, start_time);
                                        OneSdkManager.callbackBusiness(OneSdkError.MODEL_CACHE_EXCEPTION, null);
                                        ToastHelper.showShortInfo(OneSdkManager.getApplicationContext(), "700017 : 设备内存不足");
                                    }
                                });
                    }

                    @Override
                    public void onMessage(int background, int flag, String message) {
                        // Only messages with background 0 or 1 are tracked; flags other than 10,
                        // 13, 22 and 100 are ignored.
                        if (background == 0 || 1 == background) {
                            if (flag == 10) {
                                mIsConfigRequest = true;
                                AccessSecurity.createBuryPoint(oneSdkParam).trackModelLoadStart(0, "需要请求config接口");
                            }
                            // Flags 13 and 22 both end load tracking with the task's message and
                            // store the matching error, which onFail then reports.
                            if (flag == 13) {
                                AccessSecurity.createBuryPoint(oneSdkParam).trackModelLoadEnd(OneSdkError.MODEL_CONFIG_REQUEST_EXCEPTION.code, message, start_time);
                                AccessSecurity.setLastError(OneSdkError.MODEL_CONFIG_REQUEST_EXCEPTION);
                            }
                            if (flag == 22) {
                                AccessSecurity.createBuryPoint(oneSdkParam).trackModelLoadEnd(OneSdkError.MODEL_DOWNLOAD_EXCEPTION.code, message, start_time);
                                AccessSecurity.setLastError(OneSdkError.MODEL_DOWNLOAD_EXCEPTION);
                            }
                            if (flag == 100) {
                                // The cached-model start event is tracked only when no config
                                // request was flagged in this run and the message mentions the
                                // cached model; load end is then always tracked with code 100000.
                                if (!AccessSecurity.isConfigRequest() && !TextUtils.isEmpty(message) && message.contains("使用缓存模型")) {
                                    AccessSecurity.createBuryPoint(oneSdkParam).trackModelLoadStart(1, "本地模型与服务端一致");
                                }
                                AccessSecurity.createBuryPoint(oneSdkParam).trackModelLoadEnd(100000, message, start_time);
                            }
                        }
                    }
                }), ALGO_MODEL_CONFIG, ALGO_MODEL_CONFIG_FALLBACK);
    }

    public static int getModelType(BIZ_TYPE bizType) {
        // Example: TYPE_OCR returns its own ordinal, TYPE_AUDIO returns TYPE_FACE's ordinal so
        // audio shares the face model, and TYPE_CAR_FACE is fixed at 4 whatever its ordinal. A
        // null bizType reaches ordinal() and throws NullPointerException.
        if (BIZ_TYPE.TYPE_AUDIO == bizType) {
            return BIZ_TYPE.TYPE_FACE.ordinal();
        } else if (BIZ_TYPE.TYPE_CAR_FACE == bizType) {
            return 4;
        }
        return bizType.ordinal();
    }

    /**
     * Sets the product type first, then picks one report path per business type; types with no
     * path, such as TYPE_EID or TYPE_TOUCHID, get the literal unknownUrl without calling
     * getBuryPointUrl.
     */
    public static void setupReporting(OneSdkParam oneSdkParam) {
        // 设置产品类型
        OneSdkManager.setProductType(checkProductType(oneSdkParam));
        // 初始化日志上报地址
        OneSdkManager.initLogReporter(oneSdkParam.bizType == BIZ_TYPE.TYPE_FACE ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/risk_god_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_CAR_FACE) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/dd_carface_report_sdk_data_digital_onesdk?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/risk_god_global_burypoint_digital_onesdk?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_MASK) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/dd_mask_report_sdk_digital_oneid?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/dd_face_global_report_sdk_data_oneid?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_AUDIO) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/verification_voiceprint_burial_point?apiVersion=1.0.0&postKey=data")
                : (oneSdkParam.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) ?
                OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/dd_biometric_global_report_data?apiVersion=1.0.0&postKey=data")
                : "unknownUrl");
    }

    public static void preloadAudioModel() {
        // Queues a model-type-3 task with background 0; only success has an effect, while failure,
        // no-space and progress messages are ignored.
        AlgoModelTaskImpl.Params params2 = new AlgoModelTaskImpl.Params();
        params2.type = 3;
        params2.sdkVersion = "12.11.0";
        params2.background = 0;
        params2.modelFilesNames = ModelUtil.getModelFilesNames(3);
        params2.targetModelVer = ModelUtil.getTargetModelVer(3);
        AlgoModelTaskManager.execute(new AlgoModelTaskImpl(OneSdkManager.getApplicationContext(),
                params2, new AlgoModelTaskImpl.Callback() {
                    @Override
                    public void onSuccess(int background, String targetPath) {
                        // The stored path is the task's target directory; nothing else in this
                        // class reads it.
                        OneSdkManager.setAudioPath(targetPath);
                    }

                    @Override
                    public void onFail(int stable) {
                    }

                    @Override
                    public void onNoSpace(int apollo) {

                    }

                    @Override
                    public void onMessage(int background, int flag, String message) {

                    }
                }), ALGO_MODEL_CONFIG, ALGO_MODEL_CONFIG_FALLBACK);
    }

    /**
     * 埋点统计入口调用情况
     * g是分钟数，超过g分钟后重新计数
     * @param code   业务返回码
     * @param param  入口参数
     */
    public static void trackEnCalculation(String code, OneSdkParam param) {
        // A null bizType counts under key suffix 0, sharing counters with the enum constant whose
        // ordinal is 0.
        int typeCode = param.bizType == null ? 0 : param.bizType.ordinal();
        HashMap extra = new HashMap();
        extra.put("code", code);
        // Any failure reading Apollo or the preferences, including a non-numeric calculation_time,
        // is caught; the event is still sent, with the exception message in place of a count.
        try {
            // The window length is in minutes; it defaults to 10 unless the Apollo experiment
            // supplies calculation_time.
            int g = 10;
            IToggle toggle = Apollo.getToggle("OneSDK_Calculation_Time", false);
            if (null != toggle && toggle.allow()) {
                IExperiment experiment = toggle.getExperiment();
                if (experiment != null) {
                    // 获取控制梯度
                    String calculationTime = experiment.getParam("calculation_time", "10");
                    g = Integer.parseInt(calculationTime);
                }
            }
            // The count and the window start time are stored per business type in OneSdkManager's
            // preference helper.
            int callTime = (Integer) OneSdkManager.getSpHelper().get("enCalculationCount" + typeCode, 0);
            long lastCallTime = (Long) OneSdkManager.getSpHelper().get("enCalculationTimestamp" + typeCode, 0L);
            // Example with g = 10: a count of 3 whose window began 12 minutes ago exceeds 600000
            // ms, so the count resets to 1 with a new timestamp; after 5 minutes it becomes 4 and
            // the timestamp stays. The window runs from the first call, not the latest one.
            if (callTime > 0 && (System.currentTimeMillis() - lastCallTime) > g * 60 * 1000L) {
                OneSdkManager.getSpHelper().put("enCalculationCount" + typeCode, 1).apply();
                OneSdkManager.getSpHelper().put("enCalculationTimestamp" + typeCode, System.currentTimeMillis()).apply();
            } else {
                OneSdkManager.getSpHelper().put("enCalculationCount" + typeCode, callTime + 1).apply();
                if (callTime == 0) {
                    OneSdkManager.getSpHelper().put("enCalculationTimestamp" + typeCode, System.currentTimeMillis()).apply();
                }
            }
            // The count sent is the value read before this call plus one.
            extra.put("count", callTime + 1);
        } catch (Throwable t) {
            extra.put("extra", t.getMessage());
        }

        // OCR requests send one event per card type, reusing one map with ocr_type overwritten
        // each time, so an empty card list sends no event; every other type sends exactly one
        // event.
        if (param.bizType == BIZ_TYPE.TYPE_OCR && param.cardArray != null) {
            for (int i = 0; i < param.cardArray.size(); i++) {
                String ocrType = param.cardArray.get(i);
                extra.put("ocr_type", ocrType);
                Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.initOmegaParam(extra));
            }
        } else {
            Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.initOmegaParam(extra));
        }
    }

    /**
     * 冷启动模型下载
     * @param context
     */
    @Keep
    public static void onAppColdLaunch(final Context context) {
        // Runs only when the DiFace model is absent. It queues a type 0 download with background 1
        // and no callback, so nothing is launched or reported when it finishes.
        if (!ModelUtil.hasLocalDiFaceModel()) {
            AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
            params.type = 0;
            params.sdkVersion = "12.11.0";
            params.background = 1;
            params.modelFilesNames = ModelUtil.getModelFilesNames(0);
            params.targetModelVer = ModelUtil.getTargetModelVer(0);
            AlgoModelTaskManager.execute(new AlgoModelTaskImpl(context,
                    params, null), ALGO_MODEL_CONFIG, ALGO_MODEL_CONFIG_FALLBACK);
        }
    }

    @Keep
    public static void setCustomLoading(@NonNull ISecurityLoading securityLoading) {
        // Stores the loading implementation in DiSafetyLoading for later use.
        DiSafetyLoading.setCustomLoading(securityLoading);
    }

    @Keep
    public static void setDoorGodClientAppFunction(@NonNull IDoorGodClientAppFunction clientAppFunction) {
        // FlavorHelper keeps this function object for later use.
        FlavorHelper.setDoorGodClientAppFunction(clientAppFunction);
    }

    @Keep
    public static void setLoadRemoteSo(boolean loadRemote) {
        // Only records the choice in OneSdkManager; nothing is loaded here.
        OneSdkManager.setLoadRemoteSo(loadRemote);
    }

    @Keep
    public static void launchCollect(final Context context, final OneSdkParam oneSdkParam, OneSdkCallback callback) {
        // Called from the model task's success callback after the model directory is set; it only
        // forwards to startCollectDirect.
        AccessSecurity.startCollectDirect(context, oneSdkParam, callback);
    }
}
