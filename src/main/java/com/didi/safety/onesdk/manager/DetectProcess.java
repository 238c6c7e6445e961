/*
 * Runs one camera-based detection session for the SDK. notifyGuide may first ask for camera
 * permission, or camera plus audio. It then loads the native library, locally or remotely, and
 * initializes the watermark and the algorithm model through AlgoHandler. After that it hands
 * control to the subclass hooks onShowGuide and onShowDetect. Later calls connect a
 * GLSurfaceDecorator and GLSurfaceRecorder to a GLSurfaceView, and preview, capture, record and
 * detection events come back to the caller's callbacks on the main thread. The static inst always
 * points to the last constructed instance; finish clears it, releases the native model and
 * watermark and drops all callbacks.
 */
package com.didi.safety.onesdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.callback.AlgoCallback;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.callback.ModelDetectCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.detect.ImageDetector;
import com.didi.safety.onesdk.listener.DetectionStateListener;
import com.didi.safety.onesdk.listener.PreviewStateListener;
import com.didi.safety.onesdk.listener.RecordStateListener;
import com.didi.safety.onesdk.mark.MarkPicHelper;
import com.didi.safety.onesdk.permission.AudioPermissionActivity;
import com.didi.safety.onesdk.permission.GlobalPermissionActivity;
import com.didi.safety.onesdk.permission.GlobalPermissionCallback;
import com.didi.safety.onesdk.recorder.GLSurfaceRecorder;
import com.didi.safety.onesdk.util.AlgoHandler;
import com.didi.safety.onesdk.util.LogUtils;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.sdk.util.ToastHelper;
import com.didi.tools.ultron.loader.Callback;
import com.didi.tools.ultron.loader.SoLoader;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.AlphaWaterMark;
import com.didichuxing.alphaonesdk.OnesdkConfig;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.camera2.CameraPermissionAct2;
import com.didichuxing.dfbasesdk.camera2.CameraPermissionCallback2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.PermissionUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must implement onRequestConfig, onError, onShowGuide and onShowDetect; the other
 * per-action hooks have defaults that can be overridden.
 */
public abstract class DetectProcess {
    private static final String TAG = "OneSDK";
    /**
     * Each constructor sets this and finish clears it; it is volatile because permission, loader
     * and model callbacks read it to decide whether the session is still alive.
     */
    private volatile static DetectProcess inst;
    /**
     * Written on the AlgoHandler thread with the result of the native init, and read by the
     * dark-mark listener in addWaterMark; until it is true, that listener returns 0 instead of
     * calling the native watermark.
     */
    private volatile boolean waterMarkInit =false;//视频暗水印初始化标志
    private Context mContext;
    private Config mConfig;
    private AlphaWaterMark waterMark;
    private CaptureCallback mCaptureCallback;
    private RecordCallback mRecordCallback;
    private ModelDetectCallback mModelDetectCallback;
    private CameraConfig mCameraConfig;

    private ImageDetector imageDetector;
    private GLSurfaceDecorator decorator;
    private GLSurfaceRecorder recorder;

    /**
     * Once any permission flow reports a grant, later requestPermission calls skip the permission
     * page and go straight to startGuide; nothing in this class sets it back to false.
     */
    private boolean permissionGranted = false;//相机权限是否被同意
    /**
     * 0 means idle, 1 means a start was requested but not yet confirmed, and 2 means the recorder
     * reported its start; notifyStartRecord only acts while this is 0.
     */
    private int recordStatus = 0;//拍摄状态，防止拍摄太过频繁

    /**
     * Each listener callback is re-posted to the main thread, so the caller's callbacks always run
     * there, whatever thread the decorator reports from.
     */
    private PreviewStateListener mPreviewStateListener = new PreviewStateListener() {
        @Override
        public void onCameraException(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mModelDetectCallback != null) {
                        mModelDetectCallback.onCameraException(message);
                    }
                }
            });
        }

        @Override
        public void onPreviewException(final Exception e) {
            // A preview failure with no detect callback becomes onError(CAMERA_UNAVAILABLE); a
            // camera exception in the same situation goes nowhere.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mModelDetectCallback != null) {
                        mModelDetectCallback.onPreviewException(e);
                    } else {
                        innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
                    }
                }
            });
        }

        @Override
        public void onPreviewSuccess(final OneSdkCameraInfo cameraInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mModelDetectCallback != null) {
                        mModelDetectCallback.onPreviewSuccess(cameraInfo);
                    }
                }
            });
        }
    };

    private RecordStateListener mRecordStateListener = new RecordStateListener() {
        @Override
        public void onCaptureException(final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCaptureCallback != null) {
                        mCaptureCallback.onCaptureFailed(e);
                    }
                }
            });
        }

        @Override
        public void onPicCaptured(final byte[] jpg) {
            // The result is built on the reporting thread, so the posted runnable hands over the
            // same jpg array that arrived.
            final CaptureCallback.CaptureResult captureResult = new CaptureCallback.CaptureResult();
            captureResult.jpg = jpg;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCaptureCallback != null) {
                        mCaptureCallback.onCaptureFinished(captureResult);
                    }
                }
            });
        }

        @Override
        public void onRecordException(final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Going back to 0 lets the next notifyStartRecord through after a failed
                    // recording.
                    recordStatus = 0;
                    if (mRecordCallback != null) {
                        mRecordCallback.onRecordException(e);
                    }
                }
            });
        }

        @Override
        public void onRecordFinish(final List<File> videoFileList, final byte[] jpg) {
            final RecordCallback.RecordResult recordResult = new RecordCallback.RecordResult();
            recordResult.videoFileList = videoFileList;
            recordResult.jpg = jpg;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Returns to idle before the finished callback runs, so the callback itself
                    // may start a new recording.
                    recordStatus = 0;
                    if (mRecordCallback != null) {
                        mRecordCallback.onRecordFinished(recordResult);
                    }
                }
            });
        }

        @Override
        public void onRecordStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moving from 1 to 2 makes isPrepareRecord return false once recording has
                    // really begun.
                    recordStatus = 2;
                    if (mRecordCallback != null) {
                        mRecordCallback.onRecordStart();
                    }
                }
            });
        }

    };

    /**
     * Attached to the decorator only by notifyStartAlgo; finish sets this field to null.
     */
    private DetectionStateListener mDetectionStateListener = new DetectionStateListener() {

        @Override
        public void onDetectionData(final byte[] imageData, final DetectResultBean resultBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mModelDetectCallback != null) {
                        mModelDetectCallback.onDetectResult(imageData, resultBean);
                    }
                }
            });
        }
    };

    /**
     * Publishing this as inst and clearing both static traces makes getNpeStackTrace and
     * getFinishStackTrace describe only the current session.
     */
    public DetectProcess(@NonNull Context context, @NonNull Config config) {
        this.mContext = context;
        this.mConfig = config;
        inst = this;
        npeStackTrace = null;
        finishStackTrace = null;
    }

    /**
     * By default every action asks for a watermark. getDetectPattern's -1 makes initAlgoModel skip
     * model loading and call onShowGuide directly, and permission is required unless a subclass
     * says otherwise.
     */
    public boolean needWaterMark(int action){
        return true;
    }
    public int getDetectPattern(int action){
        return -1;
    }

    public boolean needCameraPermission(int action) {
        return true;
    }

    public int getThemeColor(int action) {
        return 0xFFFF7E33;
    }

    public String getCameraPermissionInstructions(int action) {
        return OneSdkManager.getString(R.string.safety_onesdk_camera_instruction);
    }

    public boolean isHidePermissionInstruction(int action) {
        return false;
    }

    /**
     * onNotifyGuide runs before anything else. With permission required, the permission flow calls
     * startGuide only after a grant; otherwise startGuide runs at once.
     */
    public void notifyGuide(int action) {
        onNotifyGuide(action);
        if (needCameraPermission(action)) {
            requestPermission(action);
        } else {
            startGuide(action);
        }
    }

    /**
     * When this is true and the app reports a debug build, getInst throws instead of returning
     * null.
     */
    public static boolean exceptWarning = false; // 该参数是为了上层SDK检测异常抛出警告

    /**
     * Checks the static inst rather than this object, so errors raised after finish, for example
     * from late loader or model callbacks, are dropped instead of reaching onError.
     */
    private void innerOnError(OneSdkError error) {
        if (inst != null) {
            onError(error);
        }
    }

    private void startGuide(final int action) {

        if (mContext == null) {
            innerOnError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        // The remote download is tried only when both local load attempts fail; either way
        // initAlgoModel runs once the library is available.
        if (loadLibrary(mContext, "alphaonesdk")) {
            initAlgoModel(action);
            return;
        }
        try {
            SoLoader.loadLibraryRemoteAsync("alphaonesdk", new Callback() {
                public void onFailure(@NonNull Throwable throwable) {
                    innerOnError(new OneSdkError(OneSdkError.MODEL_INIT_EXCEPTION.code, throwable.toString()));
                }

                public void onSuccess() {
                    initAlgoModel(action);
                }
            });
        } catch (Throwable e) {
            // Catches failures thrown while starting the remote load itself; failures during the
            // download arrive through onFailure instead.
            innerOnError(new OneSdkError(OneSdkError.MODEL_INIT_EXCEPTION.code, e.toString()));
        }
    }

    /**
     * First loads by name through the system search path. If that throws, it tries the absolute
     * path in the app's native library directory: for "alphaonesdk" that is
     * "<nativeLibraryDir>/libalphaonesdk.so". All errors are swallowed, and false tells the caller
     * to fall back to a remote load.
     */
    private boolean loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            try {
                String libDir = context.getApplicationInfo().nativeLibraryDir;
                if (!TextUtils.isEmpty(libDir)) {
                    String libPath = libDir + File.separator + "lib" + libName + ".so";
                    File file = new File(libPath);
                    if (file.exists()) {
                        System.load(libPath);
                        return true;
                    }
                }
            } catch (Throwable e2) {
            }
        }
        return false;
    }

    /**
     * Only forwards to the subclass; none of the camera or model state is touched here.
     */
    public void notifyDetect(int action, FragmentActivity activity, boolean  isFront) {
        onShowDetect(action, activity, isFront);

    }

    public void handleEvent(int event){

    }
    
    /**
     * Ignored until initMediaComponents or the five-argument notifyOpenCamera has created a
     * decorator.
     */
    public void changeModelType(String[] types){
        if(decorator != null){
            decorator.changeModelType(types);
        }
    }

    /**
     * Creates the watermark object at most once per instance, because it stays non-null until the
     * process ends. Its native init is posted to AlgoHandler, and the model init below is posted
     * there too when the action has a detect pattern.
     */
    private void initAlgoModel(final int action) {

        if (waterMark == null && needWaterMark(action)) {
            waterMark = new AlphaWaterMark();
            AlgoHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    waterMarkInit = waterMark.init(mContext);
                }
            });
        }
        // A negative pattern means no model for this action, so onShowGuide runs synchronously on
        // the calling thread.
        final int detectType = getDetectPattern(action);
        if (detectType >= 0) {
            AlgoHandler.getInst().post(new Runnable() {

                @Override
                public void run() {

                    try {
                        initAlgo(detectType, new AlphaOnesdk.IInitCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                LogUtils.d(TAG, "模型加载 code : " + code + "  msg : " + msg);
                                // onModelInit always hears the raw code and message first; a code
                                // of 100000 is the only value this method treats as success.
                                onModelInit(code == 100000, detectType, code, msg);

                                if (code == 100000) {
                                    // The session may have finished or the manager become
                                    // unavailable while the model loaded, so the guide is shown
                                    // only if both checks still pass.
                                    if (inst == null || !OneSdkManager.isAvailable()) {
                                        innerOnError(OneSdkError.STATE_EXCEPTION);
                                    } else {
                                        onShowGuide(action);
                                    }
                                } else {
                                    // Every non-success code is reported as NOT_SUPPORTED_BIZ,
                                    // whatever its value.
                                    innerOnError(OneSdkError.NOT_SUPPORTED_BIZ);
                                }
                            }
                        });
                    } catch (Throwable t) {
                        // Exceptions thrown by initAlgo itself, rather than reported through the
                        // callback, become MODEL_INIT_EXCEPTION carrying their text.
                        innerOnError(new OneSdkError(OneSdkError.MODEL_INIT_EXCEPTION.code, t.toString()));
                    }
                }
            });
        } else {
            onShowGuide(action);
        }
    }

    /**
     * If the shared engine is already configured for a different detect type, it is uninitialized
     * first so the new type can be loaded. The face-attack flag is set before preInit, and then
     * initialize reports back through the callback.
     */
    private void initAlgo(int type, AlphaOnesdk.IInitCallback callback) {
        OnesdkConfig config = AlphaOnesdk.getInstance().getConfig();
        if (config != null) {
            if (type != config.getDetectType()) {
                AlphaOnesdk.getInstance().unInit();
            }
        }
        boolean loadFaceAttackModel = ModelUtil.isLoadFaceAttackModel();
        AlphaOnesdk.getInstance().setLoadFaceAttackModel(loadFaceAttackModel);
        OnesdkConfig onesdkConfig = new OnesdkConfig.Builder()
                .setAppContext(mContext)
                .setDetectType(type)
                .setDebug(WsgSecInfo.isDebugBoolean(mContext))
                .create();
        AlphaOnesdk.getInstance().preInit(onesdkConfig);
        AlphaOnesdk.getInstance().initialize(callback, type);
    }

    /**
     * 请求权限
     *
     * @param action
     */
    private void requestPermission(int action) {

        if (mContext == null) {
            innerOnError(OneSdkError.STATE_EXCEPTION);
            return;
        }
        // Status 0 is reported on every request before anything else; the shortcut below then
        // reports 1 and goes straight to the guide without showing a permission page.
        onCameraPermissionStatus(action, 0, null);
        if (permissionGranted) {
            onCameraPermissionStatus(action, 1, null);
            startGuide(action);
            return;
        }

        // Global-face business with the Apollo toggle allowed uses the global permission page.
        // Audio business asks for camera and audio. Every other case uses the camera-only page.
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getOneSdkParam().bizType
                && Apollo.getToggle("OneSDK_Camera_Permission").allow()) {
            handleGlobalCameraPermission(action);
        } else if (BIZ_TYPE.TYPE_AUDIO == OneSdkManager.getOneSdkParam().bizType) {
            handleCameraAndAudioPermission(action);
        } else {
            handleCameraPermission(action);
        }
    }

    public void handleGlobalCameraPermission(final int action) {
        // If the face permissions are already granted, the guide starts directly without reporting
        // status 1 or setting permissionGranted.
        if (PermissionUtils.checkGranted(OneSdkManager.getApplicationContext(), OneGlobalFaceConst.PERMISSIONS_FACE)) {
            startGuide(action);
            return;
        }
        GlobalPermissionActivity.start(OneSdkManager.getApplicationContext(), new GlobalPermissionCallback() {
            @Override
            public void onPermissionChanged(boolean granted) {
                // A grant is remembered before the liveness check, so a later request skips the
                // page even if this session turned out to be stale.
                if (granted) {
                    permissionGranted = true;
                    if (inst == null || !OneSdkManager.isAvailable()) {
                        innerOnError(OneSdkError.STATE_EXCEPTION);
                        return;
                    }
                    onCameraPermissionStatus(action, 1, null);
                    startGuide(action);
                } else {
                    onCameraPermissionStatus(action, 2, null);
                    innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
                }
            }
        });
    }

    private void handleCameraPermission(final int action) {
        // The dialog texts all come from string resources, except the instructions, which come
        // from the overridable getCameraPermissionInstructions.
        CameraPermissionAct2.Params params = new CameraPermissionAct2.Params();
        params.cameraPermissionInstructions = getCameraPermissionInstructions(action);
        params.cameraPermissionTitle = OneSdkManager.getString(R.string.safety_onesdk_camera_title);
        params.dialogTitle = OneSdkManager.getString(R.string.safety_onesdk_open_camera_permission);
        params.dialogPositiveButton = OneSdkManager.getString(R.string.safety_onesdk_go_setting);
        params.dialogNegativeButton = OneSdkManager.getString(R.string.safety_onesdk_cancel);
        params.hideInstruction = isHidePermissionInstruction(action);
        CameraPermissionAct2.start(mContext, params, new CameraPermissionCallback2() {
            @Override
            public void onMessage(String message) {
                // Messages from the permission page are forwarded as status 3 with their text.
                onCameraPermissionStatus(action, 3, message);
            }

            @Override
            public void onActivityRestore() {
                // If the permission activity is restored instead of freshly started, the flow ends
                // with ACTIVITY_DESTROY rather than waiting for a result.
                innerOnError(OneSdkError.ACTIVITY_DESTROY);
            }

            @Override
            public void onPermissionChanged(boolean granted) {
                if (granted) {
                    permissionGranted = true;
                    if (inst == null || !OneSdkManager.isAvailable()) {
                        innerOnError(OneSdkError.STATE_EXCEPTION);
                        return;
                    }
                    onCameraPermissionStatus(action, 1, null);
                    startGuide(action);
                } else {
                    onCameraPermissionStatus(action, 2, null);
                    innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
                }
            }
        });
    }

    private void handleCameraAndAudioPermission(final int action) {
        // Handles grant, denial, messages and restore the same way as the camera-only flow, but
        // also passes the theme color and sets no dialog button texts.
        AudioPermissionActivity.Params params = new AudioPermissionActivity.Params();
        params.cameraPermissionInstructions = getCameraPermissionInstructions(action);
        params.cameraPermissionTitle = OneSdkManager.getString(R.string.safety_onesdk_camera_title);
        params.hideInstruction = isHidePermissionInstruction(action);
        params.themeColor = getThemeColor(action);

        AudioPermissionActivity.start(mContext, params, new CameraPermissionCallback2() {
            @Override
            public void onMessage(String message) {
                onCameraPermissionStatus(action, 3, message);
            }

            @Override
            public void onActivityRestore() {
                innerOnError(OneSdkError.ACTIVITY_DESTROY);
            }

            @Override
            public void onPermissionChanged(boolean granted) {
                if (granted) {
                    permissionGranted = true;
                    if (inst == null || !OneSdkManager.isAvailable()) {
                        innerOnError(OneSdkError.STATE_EXCEPTION);
                        return;
                    }
                    onCameraPermissionStatus(action, 1, null);
                    startGuide(action);
                } else {
                    onCameraPermissionStatus(action, 2, null);
                    innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
                }
            }
        });
    }

    /**
     * 初始化相机、检测与录制组件
     */
    public void initMediaComponents(@NonNull CameraConfig cameraConfig,
                                    @NonNull GLSurfaceView sView,
                                    @Nullable ModelDetectCallback detectCallBack,
                                    @Nullable CameraStateCallback cameraStateCallback,
                                    Context context) {
        // An existing decorator and recorder are reused, so a second call with another view keeps
        // the first ones. The ImageDetector and both listeners are replaced on every call.
        mCameraConfig = cameraConfig;
        mModelDetectCallback = detectCallBack;
        if (decorator == null) {
            decorator = new GLSurfaceDecorator(cameraConfig, context, sView,
                    cameraStateCallback);
        }
        decorator.setPreviewStateListener(mPreviewStateListener);
        decorator.setRecordStateListener(mRecordStateListener);
        // The detector gets the decorator and the decorator gets the detector, so each holds a
        // reference to the other.
        imageDetector = new ImageDetector(decorator);
        decorator.setImageDetector(imageDetector);
        if (recorder == null) {
            // The recorder is built with the process context mContext, while the decorator uses
            // the context passed in.
            recorder = new GLSurfaceRecorder(mContext, sView, cameraConfig, cameraStateCallback);
        }
        // The recorder reports GL surface events to the decorator, and the decorator holds the
        // recorder so it can drive it.
        recorder.setGLSurfaceCallback(decorator);
        decorator.setRecorder(recorder);
    }

    /**
     * 打开相机并开始算法
     */
    public void notifyOpenCamera(@NonNull CameraConfig cameraConfig,
                                    @NonNull GLSurfaceView sView,
                                    @Nullable ModelDetectCallback detectCallBack,
                                    @Nullable CameraStateCallback cameraStateCallback,
                                    Context context) {
        mCameraConfig = cameraConfig;
        mModelDetectCallback = detectCallBack;
        // Unlike initMediaComponents, this always builds a fresh decorator and attaches no
        // ImageDetector and no recorder.
        decorator = new GLSurfaceDecorator(cameraConfig, context, sView,
                cameraStateCallback);
        decorator.setPreviewStateListener(mPreviewStateListener);
        decorator.setRecordStateListener(mRecordStateListener);
        boolean startDetection = false;
        try {
            startDetection = decorator.openCamera();
        } catch (Throwable e) {
            if (detectCallBack != null) {
                detectCallBack.onPreviewException(e);
            } else {
                innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
            }
        }

        // Lifecycle tracking starts only when openCamera returned true; a false result or an
        // exception leaves the activity's pause and resume unobserved.
        if (startDetection) {
            listenLifecycle(sView);
            LogUtils.d(TAG, "startDetection success " + startDetection);
        }
    }

    /**
     * Works only when the view's context is an Activity. The callbacks are registered app-wide and
     * filtered to that one activity, and they are removed when the view detaches from its window.
     */
    private void listenLifecycle(final GLSurfaceView surfaceView) {
        Context context = surfaceView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity act = (Activity) context;

        final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // 在Resume时，等待中的关闭摄像头完成,对应转到前台唤醒摄像头交由延迟任务处理
            DiSafetyLoading closeCameraLoading = null;
            // Reads the wait time in seconds from the Apollo experiment; an empty, unparsable or
            // non-positive value turns this off. If the decorator is still closing the camera, it
            // shows a loading view and polls every 500 ms after an initial 500 ms delay. For
            // example, "3" gives a timeLimit of 3000 ms, about six polls before giving up.
            private boolean showCloseCameraLoading(final Activity detectActivity) {
                String value = null;
                IToggle toggle = Apollo.getToggle("OneSDK_CloseCameraSwitch", false);
                if (toggle != null && toggle.allow()) {
                    IExperiment experiment = toggle.getExperiment();
                    if (experiment != null) {
                        value = experiment.getParam("waitTime", "");
                    }
                }
                if (TextUtils.isEmpty(value)) return false;
                int tryTime = 0;
                try {
                    tryTime = Integer.parseInt(value);
                } catch (Throwable t) {
                }
                if (tryTime <= 0) return false;
                if (decorator != null && decorator.isClosingCamera()) {
                    closeCameraLoading = new DiSafetyLoading(detectActivity.getApplicationContext())
                            .setDrawable(R.drawable.safety_onesdk_loading)
                            .setMessage(OneSdkManager.getString(R.string.safety_onesdk_camera_is_openning));
                    closeCameraLoading.show();
                    final long timeStart = System.currentTimeMillis();
                    final long timeLimit = tryTime * 1000L;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (decorator != null && decorator.isClosingCamera()) {
                                // The TimerTask runs on the Timer's own thread, so the toast, the
                                // onPreviewException call and the hide below happen off the main
                                // thread.
                                if (System.currentTimeMillis() - timeStart >= timeLimit) {
                                    timer.cancel();
                                    ToastHelper.showShortInfo(detectActivity.getApplicationContext(), OneSdkManager.getString(R.string.safety_onesdk_camera_open_fail));
                                    if (mModelDetectCallback != null) {
                                        mModelDetectCallback.onPreviewException
                                                (new Exception("close camera blocked, timeLimit=" + timeLimit));
                                    }
                                    if (closeCameraLoading != null){
                                        closeCameraLoading.hide();
                                        closeCameraLoading = null;
                                    }
                                }
                            } else {
                                timer.cancel();
                                if (closeCameraLoading != null){
                                    closeCameraLoading.hide();
                                    closeCameraLoading = null;
                                }
                                // Resuming is posted to the main thread and skipped if the
                                // activity is finishing or destroyed by the time the camera has
                                // closed.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (detectActivity.isFinishing() || detectActivity.isDestroyed()) {
                                            return;
                                        }
                                        if (mCameraConfig != null
                                                && mCameraConfig.isAutoResume()) {
                                            onResume();
                                        }
                                    }
                                });
                            }
                        }
                    }, 500, 500);
                    return true;
                }
                return false;
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity == act) {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // A true result means the timer will resume the camera once the close
                    // finishes, so resuming here would start it too early.
                    if(showCloseCameraLoading(activity)){
                        return;
                    }

                    if (mCameraConfig != null
                            && mCameraConfig.isAutoResume()) {
                        onResume();
                    }

                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (activity == act) {
                    // While the loading wait is active, pausing is skipped so the pending close
                    // and the deferred resume are not disturbed.
                    if(closeCameraLoading != null){
                        return;
                    }
                    onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity == act) {
                    // The decorator is destroyed before the loading view is hidden; the timer is
                    // not cancelled here.
                    onDestroy();
                    if (closeCameraLoading != null){
                        closeCameraLoading.hide();
                        closeCameraLoading = null;
                    }
                }
            }
        };

        final Application application = act.getApplication();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removes itself and the lifecycle callbacks on detach, so the application stops
                // forwarding events for this view.
                surfaceView.removeOnAttachStateChangeListener(this);
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        });
    }

    /**
     * Also stops detection, and onResume does not restart it, so the algorithm needs another
     * notifyStartAlgo after a pause.
     */
    private void onPause() {
        if (decorator != null) {
            decorator.onPause();
            decorator.stopDetection();
        }
    }

    /**
     * A resume failure goes to the detect callback if one is set, and otherwise becomes
     * onError(CAMERA_UNAVAILABLE), the same as in notifyOpenCamera.
     */
    private void onResume() {
        if (decorator != null) {
            try {
                decorator.onResume();
            } catch (Throwable e) {
                if (mModelDetectCallback != null) {
                    mModelDetectCallback.onPreviewException(e);
                } else {
                    innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
                }
            }
        }
    }

    private void onDestroy() {
        if (decorator != null) {
            decorator.onDestroy();
        }
    }

    /**
     * 仅仅打开摄像头，需要与开始、停止算法分开
     */
    public void notifyOpenCamera() {
        // The recorder comes from initMediaComponents; any throwable while resuming it is reported
        // like a preview failure.
        try {
            recorder.onResume();
        } catch (Throwable e) {
            if (mModelDetectCallback != null) {
                mModelDetectCallback.onPreviewException(e);
            } else {
                innerOnError(OneSdkError.CAMERA_UNAVAILABLE);
            }
        }
    }

    /**
     * 关闭摄像头
     */
    public void notifyCloseCamera() {
        if (recorder != null) {
            recorder.onPause();
        }
    }

    /**
     * 开始拍照/算法
     *
     * @param captureCallback
     */
    public void notifyTakePhoto(@Nullable CaptureCallback captureCallback) {
        // The callback is replaced before the capture starts, so the next captured picture goes to
        // the latest caller.
        mCaptureCallback = captureCallback;
        if (decorator != null) {
            decorator.startCapture();
        }
    }

    /**
     * @param recordCallback
     * @param recordPath     视频配置
     */
    public void notifyStartRecord(@Nullable RecordCallback recordCallback, VideoConfig[] recordPath) {
        // Repeated start calls are ignored until the previous recording has finished, failed or
        // been stopped.
        if (recordStatus != 0) {
            return;
        }
        mRecordCallback = recordCallback;
        if (decorator != null) {
            // The state moves to 1 only when a decorator exists; otherwise it stays 0, but the
            // callback is still stored.
            recordStatus = 1;
            decorator.startRecording(recordPath);
        }
    }

    public void notifyStopRecord() {
        if (decorator != null) {
            // Resetting before stopping allows the next start even before the finish callback
            // arrives.
            recordStatus = 0;
            decorator.stopRecording();
        }
    }

    public void notifyFocus(@Nullable Camera.AutoFocusCallback callback) {
        if (decorator != null) {
            decorator.startAutoFocus(callback);
        }
    }

    public void notifyStartAlgo(AlgoCallback algoCallback) {
        // Both algorithm calls need mCameraConfig set by an earlier media setup and do nothing
        // when the config disables algorithm calls.
        if (!mCameraConfig.isCallAlgorithm()) return;

        if (decorator != null
                && !decorator.isDetecting()) {
            decorator.setDetectionStateListener(mDetectionStateListener);
            decorator.startDetection();
            algoCallback.onAlgoStart();
        }
    }

    public void notifyStopAlgo() {
        if (!mCameraConfig.isCallAlgorithm()) return;
        if (decorator != null
                && decorator.isDetecting()) {
            decorator.stopDetection();
        }
    }


    public void torchOn() {
        if (decorator != null) {
            decorator.torchOn();
        }
    }

    public void torchOff() {
        if (decorator != null) {
            decorator.torchOff();
        }
    }

    public boolean isPrepareRecord() {
        return 1 == recordStatus;
    }

    public boolean isAlgoDetecting() {
        return decorator != null && decorator.isDetecting();
    }

    /**
     * Returns 0 when no decorator has been created yet or after finish has cleared it.
     */
    public int getCameraState() {
        if (decorator != null) {
            return decorator.getCameraState();
        }
        return 0;
    }

    public void setAlgoTag(String sAlgoTag) {
        if (decorator != null) {
            decorator.setAlgoTag(sAlgoTag);
        }
    }

    public String getAlgoTag() {
        if (decorator != null) {
            return decorator.getAlgoTag();
        }
        return null;
    }

    /**
     * Asks the decorator's own recorder field, not the recorder kept in this class.
     */
    public boolean isBackCamera() {
        if (decorator != null && decorator.recorder != null) {
            return decorator.recorder.isBackCamera();
        }
        return false;
    }

    /**
     * 释放所有资源
     */
    public void finish() {
        // Clearing inst first makes getInst return null and lets innerOnError drop late errors
        // while teardown runs.
        inst = null;
        // 退出预检 请求模型的反初始化
        AlgoHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                AlphaOnesdk.getInstance().unInit();
            }
        });
        // Clearing the flag right away makes later dark-mark requests return 0 instead of calling
        // the watermark while its uninit is pending.
        waterMarkInit = false;
        if (waterMark != null) {
            AlgoHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    waterMark.unInit();
                }
            });
        }
        // Runs before mContext is cleared, because deleteFiles needs the context.
        OneSdkManager.deleteFiles(mContext);
        mRecordCallback = null;
        mCaptureCallback = null;
        mModelDetectCallback = null;
        mCameraConfig = null;
        mContext = null;
        mConfig = null;
        recordStatus = 0;
        mDetectionStateListener = null;
        if (decorator != null) {
            decorator.cleanup();
            decorator = null;
        }
        // Keeps at most eight frames, entries 5 to 12, of the calling stack, readable through
        // getFinishStackTrace.
        finishStackTrace = getStackTrace(5, 13);
    }

    /**
     * 当检测开始时回调
     */
    public void onStart() {
        onRequestConfig();
    }

    /**
     * Called through start and onStart.
     */
    public abstract void onRequestConfig();

    /**
     * 当检测失败
     *
     * @param error
     */
    public abstract void onError(OneSdkError error);

    /**
     * 请求状态码回调
     *
     * @param action
     */
    public void onCameraPermissionStatus(int action, int stutas, String message) {
    }

    public void onModelInit(boolean success,int detectType, int code, String msg) {
    }

    /**
     * 设置忽略模型加载的操作
     */
    public void onNotifyGuide(int action) {
    }

    /**
     * 模型加载完毕后展示的页面
     */
    public abstract void onShowGuide(int action);

    /**
     * 完成操作后返回对应的整个流程
     */
    public abstract void onShowDetect(int action, FragmentActivity act, boolean isFront);

    /**
     * With a null callback nothing happens. A null jpg, or a negative darkMarkAlgo, is answered
     * synchronously on the calling thread; with a negative value only the EXIF mark is added, if
     * one is given. Otherwise the dark mark is applied on the algorithm thread, then the EXIF
     * mark, and the result is delivered on the main thread.
     */
    public void addWaterMark(final byte[] jpg, final int darkMarkAlgo, final String exifMark,
                             final DarkMarkCallback callback){
        if(callback == null){
            return;
        }
        if(jpg == null ){
            DarkMarkCallback.WaterMarkResult result = new DarkMarkCallback.WaterMarkResult();
            result.markJpg = null;
            result.message = "jpg is null";
            // Reports -1 as the mark so the caller can tell that no image was supplied.
            result.mark = -1;
            callback.onWaterMarkResult(result);
            return;
        }
        if(darkMarkAlgo < 0){
            DarkMarkCallback.WaterMarkResult result = new DarkMarkCallback.WaterMarkResult();
            if(exifMark != null){
                result.markJpg = MarkPicHelper.addExifMark(mContext, jpg,
                        exifMark);
            }
            else{
                result.markJpg = jpg;
            }
            result.message = "darkMarkAlgo is " + darkMarkAlgo;
            result.mark = darkMarkAlgo;
            callback.onWaterMarkResult(result);
            return;
        }
        AlgoHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                DarkMarkCallback.WaterMarkResult result = MarkPicHelper.addDarkMark(mContext,
                        darkMarkAlgo, jpg, new MarkPicHelper.MarkListener() {
                            @Override
                            public int addDarkMark(byte[] yuv, int w, int h, byte[] mark, int markLen) {
                                // The native watermark is used only after its init succeeded and
                                // before finish; otherwise the listener reports 0 to
                                // MarkPicHelper.
                                if(waterMarkInit && waterMark != null){
                                    return waterMark.addWaterMark(yuv, w, h, mark, markLen);
                                }
                                return 0;
                            }
                        });
                // The EXIF mark is applied after the dark mark so it ends up on the final JPEG; a
                // null result or null markJpg skips it.
                if(result != null && result.markJpg != null && exifMark != null){
                    result.markJpg = MarkPicHelper.addExifMark(mContext, result.markJpg,
                            exifMark);
                }

                callbackDarkMark(result, callback);
            }
        });
    }

    /**
     * Delivers the result on the main thread, including a null result from addDarkMark.
     */
    private void callbackDarkMark(final DarkMarkCallback.WaterMarkResult result, final DarkMarkCallback callback){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onWaterMarkResult(result);
            }
        });
    }

    public void start() {
        onStart();
    }

    private static String npeStackTrace = null;

    private static String finishStackTrace = null;

    public static String getFinishStackTrace() {
        return finishStackTrace;
    }

    public static String getNpeStackTrace() {
        return npeStackTrace;
    }

    /**
     * Skips the first n stack entries and stops before index max, writing one "Class.method" line
     * per frame. For example, n=5 and max=10 yields at most five lines. Errors while building the
     * text are swallowed and the text so far is returned.
     */
    private static String getStackTrace(int n, int max) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            StackTraceElement e;
            for (; n < stackTraceElements.length; n++) {
                e = stackTraceElements[n];
                if (n >= max) {
                    break;
                }
                sb.append(e.getClassName()).append(".").append(e.getMethodName()).append("\n");
            }
        } catch (Throwable e) {
        }
        return sb.toString();
    }

    /**
     * When no session exists it records who asked, readable through getNpeStackTrace, and throws
     * only when exceptWarning is set and the app reports a debug build; otherwise null is
     * returned.
     */
    public static DetectProcess getInst() {
        if (inst == null) {
            npeStackTrace = getStackTrace(5, 10);
            if (exceptWarning) {
                if (WsgSecInfo.isDebugBoolean(OneSdkManager.getApplicationContext())) {
                    throw new IllegalStateException("DetectProcess.inst is null");
                }
            }
        }
        return inst;
    }

    /**
     * On the main thread the runnable runs inline before this returns; from any other thread it is
     * posted to the UI handler and runs later.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            DiSafetyThreadManager.getUiHandler().post(runnable);
        }
    }

    /**
     * Caller-supplied options, kept in mConfig until finish clears it.
     */
    public static class Config {
        public String cameraPermissionInstructions;
    }
}
