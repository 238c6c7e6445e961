/*
 * Reads remote Apollo toggles and their experiment parameters once, through initApolloStatus, and
 * caches each decision in a static field that the rest of the SDK reads through the getters below.
 * For each toggle, initApolloStatus checks that it exists and is allowed, fetches its experiment,
 * turns comma-separated parameters into lists with split, and calls the matching setter.
 * checkUseCamera2, checkCarFaceComplete and checkFingerPrintCamera combine OS version, business
 * type, business code and device model lists into single flags, and the fingerprint check also
 * stores temperature lists and a video length. All state is static and shared. Some fields are
 * reset at the start of their section, while others keep their earlier value when the toggle is
 * missing, so a getter shows remote config only after initApolloStatus has run.
 */
package com.didi.safety.onesdk.business;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

/**
 * Apollo 开关配置的持有类
 */
public class ApolloHolder {

    /**
     * initApolloStatus never writes this flag; in this class only setEidBackUp changes it.
     */
    public static volatile boolean eidBackUp = false;

    /**
     * 是否开启单一Camera
     */
    public static volatile boolean oneCameraSwitch = false;

    /**
     * Set from OneSDK_Wsg_Triggger only when that toggle exists; otherwise it keeps its previous
     * value.
     */
    public static volatile boolean isTriggerWsg = false;

    /**
     * Mirrors OneSDK_Entry_Double_Check.allow() after init, or stays false if the toggle is
     * missing.
     */
    public static volatile boolean entryDoubleCheck = false;

    /**
     * Mirrors OneSDK_GLES_Verify.allow() after init; it keeps its previous value when the toggle
     * is missing.
     */
    public static volatile boolean glesVerify = false;

    /**
     * Mirrors OneSDK_Calculate_Encode.allow(); read through isCalculateVideoEncode.
     */
    public static volatile boolean calculateVideoEncode = false;

    /**
     * 是否指定Camera id
     */
    public static volatile boolean specifyDefaultId = true;

    /**
     * 是否收集deviceInfo
     */
    public static volatile boolean collectDeviceStatus = false;

    /**
     * Recomputed on every initApolloStatus by checkUseCamera2, so a later call can turn it off
     * again.
     */
    public static volatile boolean useCamera2 = false;

    /**
     * Written only when the business type is TYPE_CAR_FACE; for other types it keeps whatever
     * value it already had.
     */
    public static volatile boolean useCarfaceComplete = false;

    /**
     * Result of checkFingerPrintCamera; when true, fingerVideoLength and both temperature lists
     * have been filled from the same experiment.
     */
    public static volatile boolean enableFingerPrint = false;
    /**
     * Set from the onlyCapture parameter only after the fingerprint check has passed every earlier
     * step.
     */
    public static boolean onlyCaptureFinger = false;
    /**
     * 指纹视频长度
     */
    public static volatile int fingerVideoLength;
    /**
     * Holds at least three parsed values once set, because checkFingerPrintCamera stores it only
     * after both lists have three or more entries and parse as floats.
     */
    public static volatile List<Float> temperatureAndroidStartList;
    /**
     * Filled together with temperatureAndroidStartList; the two lists may differ in length, since
     * only the minimum of three is enforced.
     */
    public static volatile List<Float> temperatureAndroidEndList;

    /**
     * Stays null until OneSDK_Trigger_Bluetooth is allowed and has an experiment;
     * isTriggerBluetooth treats null and empty the same, as no match.
     */
    public static volatile List<String> bluetoothBiz;

    /**
     * Reset to null at the start of the model-check section of every init, so a toggle that is off
     * clears an earlier list.
     */
    public static volatile List<String> modelExistCheckBiz;

    /**
     * Reset to false on every init, and true only when the experiment's report parameter is
     * exactly "1".
     */
    public static volatile boolean modelExistCheckReport = false;
    /**
     * 是否开启校验打开Camera前是否有获取焦点的开关
     */
    public static volatile boolean cameraPermissionCheckFocus = false;
    /**
     * 允许重复入库的包名
     */
    public static volatile List<String> pkgList;
    /**
     * 需要接口加密的业务类型
     */
    public static volatile List<String> interfaceEncrypt;
    /**
     * 是否实时上传原图
     */
    public static volatile boolean realtimeUpload = false;
    /**
     * 全局人脸是否使用原图
     */
    public static volatile boolean globalFaceOriginalImage = false;
    /**
     * 是否录制第一次视频
     */
    public static volatile boolean recordFirstVideo = false;
    /**
     * 卸载攻击对比模型开关
     */
    public static volatile boolean unloadAttackModel = false;

    /**
     * 折叠屏手机适配开关
     */
    public static volatile boolean foldScreenAdaptable = false;
    /**
     * 是否同步上报
     */
    public static volatile boolean wsgenvSyncReport = false;
    /**
     * 超时时间
     */
    public static volatile int wsgenvSyncTimeout = 200;
    /**
     * 是否上报摄像头信息
     */
    public static boolean reportCameraInfo = false;

    /**
     * 是否自动旋转数据帧
     */
    public static boolean cameraFrameAutoRotate = false;
    /**
     * 加载so的姿势
     */
    public static String loadSoWay;
    /**
     * 彩色人脸采集日志上报开关
     */
    public static boolean colorfulFaceLog = false;
    /**
     * 未在本类中使用
     */
    public static int reservedInt;
    /**
     * 彩色人脸录制延迟帧数
     */
    public static int colorfulDelayFrame = 0;
    /**
     * 彩色人脸是否使用绘制缓存
     */
    public static boolean colorfulDrawCache = false;
    /**
     * 异步检测录制开关
     */
    public static boolean asyncDetectRecord = false;
    /**
     * 是否使用另一个摄像头
     */
    public static boolean openOtherSideCamera = false;
    /**
     * 使用v2版的fast_malloc
     */
    public static boolean ifxFastMallocV2 = false;

    /**
     * Precondition: oneSdkParam must be non-null, because its bizType is read directly, and for
     * the rotate and other-side-camera sections bizType.toString() is called. The sections run in
     * a fixed order, each independent. Where a section begins with a reset, a missing or disabled
     * toggle yields the default. Where it does not, the field keeps its value from an earlier
     * call.
     */
    public static void initApolloStatus(OneSdkParam oneSdkParam) {
        // Feeds oneCameraSwitch, which callers read through switchCamera().
        setOneCameraSwitch(Apollo.getToggle("one_camera_toggle", false).allow());

        // 是否开启主动wsg.init
        IToggle isTriggerWsgToggle = Apollo.getToggle("OneSDK_Wsg_Triggger", false);
        // When the toggle is null, isTriggerWsg is not touched, so a value from an earlier init or
        // setter call survives.
        if (isTriggerWsgToggle != null) {
            setIsTriggerWsg(isTriggerWsgToggle.allow());
        }
        // 是否开启入库双重校验
        IToggle entryDoubleCheckToggle = Apollo.getToggle("OneSDK_Entry_Double_Check", false);
        if (entryDoubleCheckToggle != null) {
            setEntryDoubleCheck(entryDoubleCheckToggle.allow());
        }
        // 是否开启GLES校验
        IToggle glesVerifyToggle = Apollo.getToggle("OneSDK_GLES_Verify", false);
        if (glesVerifyToggle != null) {
            setGlesVerify(glesVerifyToggle.allow());
        }
        // 是否指定id
        IToggle camera2IdToggle = Apollo.getToggle("OneSDK_Specify_Camera2Id", true);
        // The default true passed here matches the field's initial value, so specifyDefaultId
        // stays true unless the toggle reports otherwise.
        if (camera2IdToggle != null) {
            setSpecifyDefaultId(camera2IdToggle.allow());
        }

        // 上报设备信息的收集
        IToggle collectDeviceToggle = Apollo.getToggle("OneSDK_Collect_DeviceInfo", false);
        if (collectDeviceToggle != null) {
            setIsCollectDeviceStatus(collectDeviceToggle.allow());
        }
        // 接口加密开关
        IToggle interfaceEncryptToggle = Apollo.getToggle("OneSDK_Interface_Encrypt", false);
        if (interfaceEncryptToggle != null) {
            // The business list is replaced only when the toggle is allowed and has an experiment;
            // when it is disabled, interfaceEncrypt keeps its earlier list. Example: bizType " 1,
            // 2 ," becomes ["1","2"].
            if (interfaceEncryptToggle.allow()) {
                IExperiment encrypt = interfaceEncryptToggle.getExperiment();
                if (encrypt != null) {
                    setIsInterfaceEncrypt(split(encrypt.getParam("bizType", "")));
                }
            }
        }
        // Runs before the fingerprint check. Both rely only on Apollo and the param, so their
        // relative order does not change either result.
        setIsUseCamera2(checkUseCamera2(oneSdkParam));
        if (oneSdkParam.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            // For any other business type this branch is skipped, and isUseCarfaceComplete reports
            // the value from the last car-face init, or false.
            setIsUseCarfaceComplete(checkCarFaceComplete(oneSdkParam));
        }
        // Beyond returning a flag, checkFingerPrintCamera writes the temperature lists, video
        // length and onlyCaptureFinger as side effects.
        setEnableFingerPrint(checkFingerPrintCamera(oneSdkParam));
        // 蓝牙开关
        IToggle bluetoothToggle = Apollo.getToggle("OneSDK_Trigger_Bluetooth", false);
        if (bluetoothToggle != null) {
            if (bluetoothToggle.allow()) {
                IExperiment bluetooth = bluetoothToggle.getExperiment();
                if (bluetooth != null) {
                    // isTriggerBluetooth later compares a business type string against exactly
                    // these trimmed entries.
                    setBluetoothBiz(split(bluetooth.getParam("biz_type", "")));
                }
            }
        }

        // 应用重复入库开关
        IToggle pkgToggle = Apollo.getToggle("OneSDK_Repeat_Entry", false);
        if (pkgToggle != null) {
            if (pkgToggle.allow()) {
                IExperiment pkg = pkgToggle.getExperiment();
                if (pkg != null) {
                    // pkgList is returned as is by getPkgList and may be null if this toggle has
                    // never been allowed with an experiment.
                    setPkgList(split(pkg.getParam("packageName", "")));
                }
            }
        }

        // ONE_SDK 实时人脸图片实时上传开关
        IToggle isRealtimeUploadToggle = Apollo.getToggle("OneSDK_RealTimeOriginalImage", false);
        if (isRealtimeUploadToggle != null) {
            setIsRealtimeUpload(isRealtimeUploadToggle.allow());
        }

        // ONE_SDK 全局人脸取原图的开关
        IToggle isGetFaceOriginalImageToggle = Apollo.getToggle("OneSDK_faceOriginalImage", false);
        if (isGetFaceOriginalImageToggle != null) {
            if (isGetFaceOriginalImageToggle.allow()) {
                IExperiment exp = isGetFaceOriginalImageToggle.getExperiment();
                if (exp != null) {
                    // The experiment's enable parameter must be exactly "1". A toggle that is
                    // disabled or has no experiment leaves the earlier value instead of clearing
                    // it.
                    setIsGlobalFaceOriginalImage("1".equals(exp.getParam("enable", "")));
                }
            }
        }

        // 卸载攻击模型开关
        IToggle unloadAttackModelToggle = Apollo.getToggle("OneSDK_Unload_AttackModel", false);
        if (unloadAttackModelToggle != null) {
            setIsUnloadAttackModel(unloadAttackModelToggle.allow());
        }

        // 录制第一次视频
        IToggle isRecordFirstVideoSwitch = Apollo.getToggle("OneSDK_Record_FirstVideo", false);
        if (isRecordFirstVideoSwitch != null) {
            setIsRecordFirstVideo(isRecordFirstVideoSwitch.allow());
        }

        // 折叠屏手机适配开关
        IToggle foldScreenAdaptableSwitch = Apollo.getToggle("OneSDK_FoldScreen_Adaptation", false);
        if (foldScreenAdaptableSwitch != null) {
            setFoldScreenAdaptable(foldScreenAdaptableSwitch.allow());
        }

        // 模型启动前检查开关
        setModelExistCheckBiz(null);
        setModelExistCheckReport(false);
        IToggle modelExistCheckToggle = Apollo.getToggle("OneSDK_model_exist_check", false);
        if (modelExistCheckToggle != null) {
            if (modelExistCheckToggle.allow()) {
                IExperiment exciteParam = modelExistCheckToggle.getExperiment();
                if (exciteParam != null) {
                    setModelExistCheckBiz(split(exciteParam.getParam("biz_type", "")));
                    setModelExistCheckReport("1".equals(exciteParam.getParam("report", "")));
                }
            }
        }

        // 获取摄像头权限校验是否取了焦点，默认不校验
        setCameraPermissionCheckFocus(false);
        IToggle cameraPermissionCheckFocusToggle = Apollo.getToggle("OneSDK_camera_permission_check_focus", false);
        if (cameraPermissionCheckFocusToggle != null) {
            if (cameraPermissionCheckFocusToggle.allow()) {
                IExperiment exciteParam = cameraPermissionCheckFocusToggle.getExperiment();
                if (exciteParam != null) {
                    setCameraPermissionCheckFocus("1".equals(exciteParam.getParam("check_focus", "")));
                }
            }
        }
        // 是否开启实时计算视频编码的开关
        IToggle calculateVideoEncodeToggle = Apollo.getToggle("OneSDK_Calculate_Encode", false);
        if (calculateVideoEncodeToggle != null) {
            setCalculateVideoEncode(calculateVideoEncodeToggle.allow());
        }
        // 是否开启同步上报的开关
        IToggle wsgenvSyncReportToggle = Apollo.getToggle("OneSDK_WSGENVSynchronousReport", false);
        if (wsgenvSyncReportToggle != null) {
            // Worked cases: allowed with synchTime "500" gives report true, timeout 500. "abc" or
            // an empty value gives timeout 0. Allowed with no experiment sets report true and
            // leaves the timeout as before, 200 on a first init. Disabled gives report false,
            // timeout 0. A null toggle changes neither.
            if (wsgenvSyncReportToggle.allow()) {
                setWsgenvSyncReport(true);
                IExperiment experiment = wsgenvSyncReportToggle.getExperiment();
                if (experiment != null) {
                    String timeout = experiment.getParam("synchTime", "");
                    if (!TextUtils.isEmpty(timeout)) {
                        try {
                            wsgenvSyncTimeout = Integer.parseInt(timeout);
                        } catch (Throwable e) {
                            wsgenvSyncTimeout = 0;
                        }
                    } else {
                        wsgenvSyncTimeout = 0;
                    }
                }
            } else {
                setWsgenvSyncReport(false);
                wsgenvSyncTimeout = 0;
            }
        }
        // 是否进行自动旋转的开关
        IToggle frameAutoRotateToggle = Apollo.getToggle("OneSDK_frame_auto_rotate", false);
        // Both flags are cleared before evaluation, so only an allowed toggle whose conditions
        // pass can turn them on.
        setIsReportCameraInfo(false);
        setIsCameraFrameAutoRotate(false);
        if (frameAutoRotateToggle != null) {
            if (frameAutoRotateToggle.allow()) {
                // Camera info reporting turns on whenever the toggle is allowed, even if the
                // business type does not match and rotation ends up off.
                setIsReportCameraInfo(true);
                // 业务命中且机型不在名单中时开启
                boolean isAllow = false;
                try {
                    IExperiment param = frameAutoRotateToggle.getExperiment();
                    if (param != null) {
                        List<String> bizList = split(param.getParam("biz_type", ""));
                        // Rotation is first enabled by a business type match. The model_white_list
                        // entries below can only switch it back off.
                        if (bizList != null && bizList.contains(oneSdkParam.bizType.toString())) {
                            isAllow = true;
                            try {
                                // Any failure inside this block, such as malformed JSON, is
                                // swallowed, so isAllow keeps the true set by the business match.
                                String whiteListStr = param.getParam("model_white_list", "");
                                if (!TextUtils.isEmpty(whiteListStr)) {
                                    AutoFrameRotateWhiteList whiteList =
                                            new Gson().fromJson(whiteListStr, AutoFrameRotateWhiteList.class);
                                    if (whiteList != null && whiteList.brandModels != null
                                            && !whiteList.brandModels.isEmpty()) {
                                        String brand = WsgSecInfo.brand(OneSdkManager.getApplicationContext());
                                        String model = WsgSecInfo.model(OneSdkManager.getApplicationContext());
                                        // An entry disables rotation when its brand is "*" or
                                        // equals the device brand, and its model list holds "*" or
                                        // the exact device model. Example: brand "A" with model
                                        // ["M1","M2"] disables rotation only on brand A devices
                                        // whose model is M1 or M2. Brand "*" with model ["*"]
                                        // disables it on every device.
                                        for (AutoFrameRotateWhiteList.BrandModel bm : whiteList.brandModels) {
                                            if (bm != null && bm.brand != null && bm.model != null
                                                    && !bm.model.isEmpty()) {
                                                // Entries with a null brand, a null model list or an
                                                // empty model list are skipped and never disable
                                                // rotation.
                                                if (("*".equals(bm.brand) || bm.brand.equals(brand))
                                                        && (bm.model.contains("*") || bm.model.contains(model))) {
                                                    isAllow = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                } catch (Throwable e) {
                }
                // If the outer try threw before the business match, isAllow is still false here,
                // so a failure means no rotation.
                setIsCameraFrameAutoRotate(isAllow);
            }
        }
        // 获取加载so的姿势
        setLoadSoWay(null);
        IToggle soWayToggle = Apollo.getToggle("OneSDK_load_so_way", false);
        if (soWayToggle != null) {
            if (soWayToggle.allow()) {
                IExperiment param = soWayToggle.getExperiment();
                if (param != null) {
                    setLoadSoWay(param.getParam("way", ""));
                }
            }
        }
        // All three colorful-face values are reset before the toggle is read, so a missing or
        // disabled toggle yields false, 0, false.
        setColorfulFaceLog(false);
        setColorfulDelayFrame(0);
        setColorfulDrawCache(false);
        // 彩色人脸采集
        IToggle colorfulLog = Apollo.getToggle("OneSDK_colorful_log", false);
        if (colorfulLog != null) {
            if (colorfulLog.allow()) {
                IExperiment param = colorfulLog.getExperiment();
                if (param != null) {
                    setColorfulFaceLog("1".equals(param.getParam("report", "")));
                    // drawCache 为 1 时启用绘制缓存
                    String drawCacheS = param.getParam("drawCache", "0");
                    if (!TextUtils.isEmpty(drawCacheS)) {
                        try {
                            setColorfulDrawCache(1 == Integer.parseInt(drawCacheS));
                        } catch (Throwable ignore) {
                        }
                    }
                    // 彩色人脸请求录制包延迟
                    String delayFrameS = param.getParam("delayFrame", "0");
                    if (!TextUtils.isEmpty(delayFrameS)) {
                        try {
                            setColorfulDelayFrame(Integer.parseInt(delayFrameS));
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
        }
        // Reset first. The flag turns on only when the toggle is allowed and needs no experiment
        // parameters.
        setAsyncDetectRecord(false);
        IToggle asyncDetectRecordToggle = Apollo.getToggle("OneSDK_async_detect_record", false);
        if (asyncDetectRecordToggle != null) {
            if (asyncDetectRecordToggle.allow()) {
                setAsyncDetectRecord(true);
            }
        }
        setOpenOtherSideCamera(false);
        IToggle openOtherSideCameraToggle = Apollo.getToggle("OneSDK_open_other_side_camera", false);
        if (openOtherSideCameraToggle != null) {
            if (openOtherSideCameraToggle.allow()) {
                try {
                    boolean open = true;
                    IExperiment experiment = openOtherSideCameraToggle.getExperiment();
                    // Both lists must be non-empty and contain the current value. The business
                    // type is matched by toString(), and the model comes from WsgSecInfo with the
                    // application context. Example: biz_type "1,2" and model "X" open the
                    // other-side camera only for business type "1" or "2" on model "X".
                    if (experiment != null) {
                        List<String> bizList = split(experiment.getParam("biz_type", ""));
                        if (bizList == null || bizList.isEmpty()
                                || !bizList.contains(oneSdkParam.bizType.toString())) {
                            open = false;
                        } else {
                            List<String> modelList = split(experiment.getParam("model", ""));
                            if (modelList == null || modelList.isEmpty()
                                    || !modelList.contains(WsgSecInfo.model(OneSdkManager.getApplicationContext()))) {
                                open = false;
                            }
                        }
                    } else {
                        // An allowed toggle with no experiment still leaves the other-side camera
                        // closed.
                        open = false;
                    }
                    setOpenOtherSideCamera(open);
                } catch (Throwable e) {
                    // Any exception while reading parameters or the device model falls back to
                    // closed.
                    setOpenOtherSideCamera(false);
                }
            }
        }
        // Reset first, so only an allowed toggle whose enable parameter is exactly "1" turns this
        // on.
        setIfxFastMallocV2(false);
        IToggle ifxFastMallocV2Toggle = Apollo.getToggle("OneSDK_ifx_fast_malloc_v2", false);
        if (ifxFastMallocV2Toggle != null) {
            if (ifxFastMallocV2Toggle.allow()) {
                IExperiment experiment = ifxFastMallocV2Toggle.getExperiment();
                if (experiment != null) {
                    setIfxFastMallocV2("1".equals(experiment.getParam("enable", "")));
                }
            }
        }
    }

    /**
     * Never returns null. Null or blank input gives an empty list. Entries are trimmed and empty
     * pieces dropped, so " a, ,b " gives ["a","b"]. Duplicates are kept, and order follows the
     * input.
     */
    public static List<String> split(String targetString) {
        if (targetString == null) {
            return new LinkedList<>();
        }

        String[] strings = targetString.split(",");
        // String.split never returns null, but it can return an empty array, for example for ","
        // once trailing empty strings are removed.
        if (strings == null || strings.length == 0) {
            return new LinkedList<>();
        }

        List<String> result = new LinkedList<>();
        for (String item : strings) {
            item = item.trim();
            if (!TextUtils.isEmpty(item)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Every condition must pass: newer SDK level, toggle present and allowed, experiment present,
     * business type in bizType_WhiteList, and business code in bizCode_WhiteList. An empty
     * whitelist rejects, unlike the blacklist below.
     */
    public static boolean checkUseCamera2(OneSdkParam param) {
        // Android 7.0 及以下系统不使用Camera2
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return false;
        }

        IToggle toggle = Apollo.getToggle("OneSDK_Apply_Camera2", false);
        if (toggle == null) {
            return false;
        }
        if (!toggle.allow()) {
            return false;
        }

        IExperiment exp = toggle.getExperiment();
        if (exp == null) {
            return false;
        }

        // 检验业务线
        List<String> bizTypeList = split(exp.getParam("bizType_WhiteList", ""));
        // bizType is compared by toString(), so the configured entries must match that text
        // exactly after trimming.
        if (bizTypeList == null || bizTypeList.isEmpty() || !bizTypeList.contains(param.bizType.toString())) {
            return false;
        }

        // 检验业务号
        List<String> bizCodeList = split(exp.getParam("bizCode_WhiteList", ""));
        // bizCode is compared as String.valueOf, so a code of 7 matches the entry "7" but not
        // "07".
        if (bizCodeList == null || bizCodeList.isEmpty() || !bizCodeList.contains(String.valueOf(param.bizCode))) {
            return false;
        }

        // 检验黑名单
        List<String> modelList = split(exp.getParam("model_BlackList", ""));
        // An empty or missing blacklist allows Camera2 on every model. Otherwise it is allowed
        // unless the device model appears exactly in the list. Unlike other sections, the model is
        // read through the no-argument WsgSecInfo.model().
        return modelList == null || modelList.isEmpty() || !modelList.contains(WsgSecInfo.model());
    }

    public static boolean checkCarFaceComplete(OneSdkParam param) {
        IToggle toggle = Apollo.getToggle("OneSDK_CarFace_complete", false);
        if (toggle == null) {
            return false;
        }
        if (!toggle.allow()) {
            return false;
        }

        IExperiment exp = toggle.getExperiment();
        if (exp == null) {
            return false;
        }
        // 全量开关
        if (exp.getParam("all_flowRate", "0").equals("1")) {
            return true;
        }

        // 检验业务号
        List<String> bizCodeList = split(exp.getParam("bizCode_WhiteList", ""));
        // A missing or empty bizCode_WhiteList yields false.
        return bizCodeList != null && !bizCodeList.isEmpty() && bizCodeList.contains(String.valueOf(param.bizCode));
    }

    /**
     * Returns true only if every check passes. Its side effects happen in stages, so a false
     * result can still leave the temperature lists updated (when the length check fails) while
     * fingerVideoLength and onlyCaptureFinger keep older values.
     */
    public static boolean checkFingerPrintCamera(OneSdkParam param) {
        // Android 7.0 及以下系统不使用指纹
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return false;
        }

        IToggle toggle = Apollo.getToggle("OneSDK_fingerprintCameraSwitch", false);
        if (toggle == null) {
            return false;
        }
        if (!toggle.allow()) {
            return false;
        }

        IExperiment exp = toggle.getExperiment();
        if (exp == null) {
            return false;
        }

        // 检验业务号
        List<String> bizCodeList = split(exp.getParam("bizCode_WhiteList", ""));
        if (bizCodeList == null || bizCodeList.isEmpty() || !bizCodeList.contains(String.valueOf(param.bizCode))) {
            return false;
        }

        // 指纹采集温度
        List<String> srtList = split(exp.getParam("temperatureAndroidStart", ""));
        List<String> endList = split(exp.getParam("temperatureAndroidEnd", ""));

        List<Float> start = new LinkedList<>();
        List<Float> end = new LinkedList<>();
        // 保证数组为三个数或三个以上
        if (srtList.size() < 3 || endList.size() < 3) {
            return false;
        }
        // A single unparsable entry in either list rejects the whole fingerprint config before
        // anything is stored.
        for (String item : srtList) {
            try {
                Float value = Float.parseFloat(item);
                start.add(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        for (String item : endList) {
            try {
                Float value = Float.parseFloat(item);
                end.add(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // The lists are stored here, before fingerprintCameraLength is validated, so they persist
        // even if the length check below returns false.
        ApolloHolder.setTemperatureAndroidStartList(start);
        ApolloHolder.setTemperatureAndroidEndList(end);

        // 配置指纹采集时长
        String fpLengthStr = exp.getParam("fingerprintCameraLength", "0");
        try {
            int fp = Integer.parseInt(fpLengthStr);
            if (fp <= 0) {
                return false;
            }
            setFingerVideoLength(fp);
        } catch (NumberFormatException e) {
            return false;
        }
        // Reached only on success, so onlyCaptureFinger is never rewritten by a rejected config.
        ApolloHolder.setOnlyCaptureFinger(exp.getParam("onlyCapture", "0").equals("1"));

        return true;
    }

    public static void setIsUseCamera2(boolean isUseCamera2) {
        ApolloHolder.useCamera2 = isUseCamera2;
    }

    /**
     * Reflects the last checkUseCamera2 result, or false before any init.
     */
    public static boolean isUseCamera2() {
        return useCamera2;
    }

    public static boolean isCollectDeviceStatus() {
        return collectDeviceStatus;
    }

    public static void setEidBackUp(boolean isEidBackUp) {
        ApolloHolder.eidBackUp = isEidBackUp;
    }

    public static void setIsCollectDeviceStatus(boolean isCollectDeviceStatus) {
        ApolloHolder.collectDeviceStatus = isCollectDeviceStatus;
    }

    /**
     * 是否使用现在的switch camera方式
     */
    public static boolean switchCamera() {
        // Returns the one_camera_toggle result stored by initApolloStatus.
        return oneCameraSwitch;
    }

    public static boolean isSpecifyDefaultId() {
        // True by default, even before initApolloStatus has run.
        return specifyDefaultId;
    }

    public static void setSpecifyDefaultId(boolean isSpecifyDefaultId) {
        specifyDefaultId = isSpecifyDefaultId;
    }

    public static void setOneCameraSwitch(boolean enableOneCamera) {
        oneCameraSwitch = enableOneCamera;
    }

    public static boolean isTriggerWsg() {
        return isTriggerWsg;
    }

    public static void setIsTriggerWsg(boolean isTriggerWsgSwitch) {
        isTriggerWsg = isTriggerWsgSwitch;
    }

    public static boolean isEntryDoubleCheck() {
        return entryDoubleCheck;
    }

    public static void setEntryDoubleCheck(boolean entryDoubleCheck) {
        ApolloHolder.entryDoubleCheck = entryDoubleCheck;
    }

    public static boolean isGlesVerify() {
        return glesVerify;
    }

    public static void setGlesVerify(boolean verify) {
        ApolloHolder.glesVerify = verify;
    }

    public static boolean isEnableFingerPrint() {
        // When true, getFingerVideoLength is positive and both temperature lists hold at least
        // three values from the same config.
        return enableFingerPrint;
    }

    public static void setEnableFingerPrint(boolean enableFingerPrint) {
        ApolloHolder.enableFingerPrint = enableFingerPrint;
    }

    public static int getFingerVideoLength() {
        // 0 until a fingerprint config passes, since the field has no initializer.
        return fingerVideoLength;
    }

    public static void setFingerVideoLength(int fingerVideoLength) {
        ApolloHolder.fingerVideoLength = fingerVideoLength;
    }

    public static List<Float> getTemperatureAndroidStartList() {
        return temperatureAndroidStartList;
    }

    public static void setTemperatureAndroidStartList(List<Float> temperatureAndroidStartList) {
        ApolloHolder.temperatureAndroidStartList = temperatureAndroidStartList;
    }

    public static List<Float> getTemperatureAndroidEndList() {
        return temperatureAndroidEndList;
    }

    public static void setTemperatureAndroidEndList(List<Float> temperatureAndroidEndList) {
        ApolloHolder.temperatureAndroidEndList = temperatureAndroidEndList;
    }

    public static boolean isUseCarfaceComplete() {
        return useCarfaceComplete;
    }

    public static void setIsUseCarfaceComplete(boolean useCarfaceComplete) {
        ApolloHolder.useCarfaceComplete = useCarfaceComplete;
    }

    public static boolean isCalculateVideoEncode() {
        return calculateVideoEncode;
    }

    public static void setCalculateVideoEncode(boolean calculateVideoEncode) {
        ApolloHolder.calculateVideoEncode = calculateVideoEncode;
    }

    public static void setBluetoothBiz(List<String> bizTypeList) {
        ApolloHolder.bluetoothBiz = bizTypeList;
    }

    /**
     * Null and empty lists both mean off. Otherwise the match is an exact, case-sensitive
     * comparison against the trimmed entries from biz_type.
     */
    public static boolean isTriggerBluetooth(String bizType) {
        if (bluetoothBiz == null) {
            return false;
        }
        if (bluetoothBiz.isEmpty()) {
            return false;
        }
        return bluetoothBiz.contains(bizType);
    }

    /**
     * 是否开启校验打开Camera前是否有获取焦点的开关
     */
    public static boolean isCameraPermissionCheckFocus() {
        return cameraPermissionCheckFocus;
    }

    /**
     * 是否开启校验打开Camera前是否有获取焦点的开关
     */
    public static void setCameraPermissionCheckFocus(boolean check) {
        ApolloHolder.cameraPermissionCheckFocus = check;
    }

    public static void setPkgList(List<String> pkgList) {
        ApolloHolder.pkgList = pkgList;
    }

    /**
     * May be null when OneSDK_Repeat_Entry has never been allowed with an experiment, so callers
     * must handle null.
     */
    public static List<String> getPkgList() {
        return pkgList;
    }

    public static void setModelExistCheckBiz(List<String> modelExistCheckBiz) {
        ApolloHolder.modelExistCheckBiz = modelExistCheckBiz;
    }

    public static boolean isModelExistCheckReport() {
        return modelExistCheckReport;
    }

    public static void setModelExistCheckReport(boolean modelExistCheckReport) {
        ApolloHolder.modelExistCheckReport = modelExistCheckReport;
    }

    /**
     * Always false after an init where OneSDK_model_exist_check was off, because the list is reset
     * to null at the start of that section.
     */
    public static boolean isModelExistCheck(String bizType) {
        if (modelExistCheckBiz == null) {
            return false;
        }
        if (modelExistCheckBiz.isEmpty()) {
            return false;
        }
        return modelExistCheckBiz.contains(bizType);
    }

    public static void setIsInterfaceEncrypt(List<String> interfaceEncrypt) {
        ApolloHolder.interfaceEncrypt = interfaceEncrypt;
    }

    /**
     * Exact string match against the bizType parameter of OneSDK_Interface_Encrypt. Null and empty
     * lists mean no encryption.
     */
    public static boolean isInterfaceEncrypt(String bizType) {
        if (interfaceEncrypt == null) {
            return false;
        }
        if (interfaceEncrypt.isEmpty()) {
            return false;
        }
        return interfaceEncrypt.contains(bizType);
    }

    public static boolean isOnlyCaptureFinger() {
        return onlyCaptureFinger;
    }

    public static void setOnlyCaptureFinger(boolean onlyCaptureFinger) {
        ApolloHolder.onlyCaptureFinger = onlyCaptureFinger;
    }

    public static boolean getIsRealtimeUpload() {
        return realtimeUpload;
    }

    public static void setIsRealtimeUpload(boolean realtimeUpload) {
        ApolloHolder.realtimeUpload = realtimeUpload;
    }

    public static void setIsGlobalFaceOriginalImage(boolean globalFaceOriginalImage) {
        ApolloHolder.globalFaceOriginalImage = globalFaceOriginalImage;
    }

    public static boolean getIsGlobalFaceOriginalImage() {
        return globalFaceOriginalImage;
    }

    /**
     * @return 卸载攻击模型开关
     */
    public static boolean isUnloadAttackModel() {
        return unloadAttackModel;
    }

    /**
     * @param unloadAttackModel 卸载攻击模型开关
     */
    public static void setIsUnloadAttackModel(boolean unloadAttackModel) {
        ApolloHolder.unloadAttackModel = unloadAttackModel;
    }

    /**
     * @param recordFirstVideo 是否录制第一次视频
     */
    public static void setIsRecordFirstVideo(boolean recordFirstVideo) {
        ApolloHolder.recordFirstVideo = recordFirstVideo;
    }

    public static boolean isRecordFirstVideo() {
        return recordFirstVideo;
    }

    /**
     * @return 折叠屏手机适配开关
     */
    public static boolean isFoldScreenAdaptable() {
        return foldScreenAdaptable;
    }

    /**
     * @param foldScreenAdaptable 折叠屏手机适配开关
     */
    public static void setFoldScreenAdaptable(boolean foldScreenAdaptable) {
        ApolloHolder.foldScreenAdaptable = foldScreenAdaptable;
    }

    /**
     * wsg.ENV 是否使用同步上报的方式
     *
     * @return true 开启，false关闭
     */
    public static boolean isWsgenvSyncReport() {
        return wsgenvSyncReport;
    }

    /**
     * wsg.ENV 使用同步上报的方式
     */
    public static void setWsgenvSyncReport(boolean wsgenvSyncReport) {
        ApolloHolder.wsgenvSyncReport = wsgenvSyncReport;
    }

    /**
     * 200 before any init. After init it is 0 when the toggle is disabled or synchTime is missing
     * or unparsable, and the parsed value otherwise.
     */
    public static int getWsgenvSyncTimeout() {
        return wsgenvSyncTimeout;
    }

    /**
     * wsg.ENV 上报超时时间
     */
    public static void setWsgenvSyncTimeout(int wsgenvSyncTimeout) {
        ApolloHolder.wsgenvSyncTimeout = wsgenvSyncTimeout;
    }

    public static boolean isReportCameraInfo() {
        // True whenever OneSDK_frame_auto_rotate is allowed, regardless of business match or
        // device lists.
        return reportCameraInfo;
    }

    public static void setIsReportCameraInfo(boolean reportCameraInfo) {
        ApolloHolder.reportCameraInfo = reportCameraInfo;
    }

    public static boolean isCameraFrameAutoRotate() {
        // True only when the business type matched biz_type and no model_white_list entry matched
        // this device.
        return cameraFrameAutoRotate;
    }

    public static void setIsCameraFrameAutoRotate(boolean cameraFrameAutoRotate) {
        ApolloHolder.cameraFrameAutoRotate = cameraFrameAutoRotate;
    }

    public static String getLoadSoWay() {
        // Null when the toggle is off or has no experiment, and "" when it is allowed without a
        // way parameter, so callers should treat both as unset.
        return loadSoWay;
    }

    public static void setLoadSoWay(String loadSoWay) {
        ApolloHolder.loadSoWay = loadSoWay;
    }

    public static void setColorfulFaceLog(boolean colorfulFaceLog) {
        ApolloHolder.colorfulFaceLog = colorfulFaceLog;
    }

    public static boolean isColorfulFaceLog() {
        return colorfulFaceLog;
    }

    public static boolean isColorfulDrawCache() {
        return colorfulDrawCache;
    }

    public static void setColorfulDrawCache(boolean colorfulDrawCache) {
        ApolloHolder.colorfulDrawCache = colorfulDrawCache;
    }

    public static void setColorfulDelayFrame(int colorfulDelayFrame) {
        ApolloHolder.colorfulDelayFrame = colorfulDelayFrame;
    }

    public static int getColorfulDelayFrame() {
        // May be any parsed integer, including a negative one, since no range is enforced when it
        // is stored.
        return colorfulDelayFrame;
    }

    public static boolean isAsyncDetectRecord() {
        return asyncDetectRecord;
    }

    public static void setAsyncDetectRecord(boolean asyncDetectRecord) {
        ApolloHolder.asyncDetectRecord = asyncDetectRecord;
    }

    public static boolean isOpenOtherSideCamera() {
        return openOtherSideCamera;
    }

    public static void setOpenOtherSideCamera(boolean openOtherSideCamera) {
        ApolloHolder.openOtherSideCamera = openOtherSideCamera;
    }

    public static boolean isIfxFastMallocV2() {
        return ifxFastMallocV2;
    }

    public static void setIfxFastMallocV2(boolean ifxFastMallocV2) {
        ApolloHolder.ifxFastMallocV2 = ifxFastMallocV2;
    }

    @Keep
    public static class AutoFrameRotateWhiteList {
        public List<BrandModel> brandModels;

        private AutoFrameRotateWhiteList() {
        }

        @Keep
        public static class BrandModel {
            /**
             * Either "*" to match any brand, or a value compared with equals against the
             * WsgSecInfo brand.
             */
            public String brand;

            /**
             * Matched by list membership, so each element must equal the device model exactly. An
             * element "*" matches every model, and a null or empty list makes the entry ignored.
             */
            public List<String> model;
        }
    }
}
