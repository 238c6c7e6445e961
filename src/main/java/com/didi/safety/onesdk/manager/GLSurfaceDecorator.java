/*
 * Connects a camera pipeline to frame detection and the SDK's listeners. openCamera picks a
 * Camera1 (GLSurfaceRecorder) or Camera2 (GLSurfaceRecorder2) recorder and registers itself as
 * that recorder's callback; later commands go to whichever recorder the config's Camera2 flag
 * selects. Preview frames arrive through two callbacks, are throttled and gated by the detecting
 * flag, then pushed to an ImageDetector whose results return via onDetectResult. Recording runs a
 * queue of VideoConfig segments: each finish starts the next, and the last one reports every file.
 * openCamera comes first and onDestroy last, since cleanup clears the config and context.
 */
package com.didi.safety.onesdk.manager;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.FrameCallbackHelper;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.FingerCameraHolder;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.detection.DetectListener;
import com.didi.safety.onesdk.callback.surface.GLSurfaceCallback;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.detect.ImageDetector;
import com.didi.safety.onesdk.listener.DetectionStateListener;
import com.didi.safety.onesdk.listener.PreviewStateListener;
import com.didi.safety.onesdk.listener.RecordStateListener;
import com.didi.safety.onesdk.recorder.GLSurfaceRecorder;
import com.didi.safety.onesdk.recorder2.CameraUtils;
import com.didi.safety.onesdk.recorder2.GLSurfaceRecorder2;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.utils.FileUtils;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLSurfaceDecorator implements GLSurfaceCallback, DetectListener {
    /**
     * Record callbacks are forwarded to this listener without a null check, so it must be set
     * before recording or capture starts.
     */
    public RecordStateListener recordListener;
    public CameraConfig cameraConfig;
    public PreviewStateListener previewListener;
    public GLSurfaceRecorder recorder;
    public GLSurfaceRecorder2 recorder2;
    public GLSurfaceView glSurfaceView;
    /**
     * Files of the current recording run, appended in the order segments finish; cleared by each
     * startRecording and by cleanup.
     */
    public List<File> recordedFiles;
    /**
     * Segments not yet started. startRecording fills the queue and polls the first entry, and
     * onRecordFinish polls the rest one at a time.
     */
    public Queue<VideoConfig> pendingVideoConfigs;
    public Context context;
    /**
     * Receives results through onDetectResult without a null check, so it must be set before
     * detection can produce results.
     */
    public volatile DetectionStateListener detectionListener;
    public ImageDetector imageDetector;
    /**
     * Gate for pushing frames to the detector. It is armed by startDetection and by onResume
     * (global face only), and cleared by stopDetection, onPause and onDestroy.
     */
    public AtomicBoolean detecting = new AtomicBoolean(false);
    //打开相机的时间标记
    public long lastAlgoTime = 0L;
    /**
     * Session tag passed as the first argument of every ImageDetector.pushData call.
     */
    public String algoTag = null;
    public CameraStateCallback cameraStateCallback;
    /**
     * Time of the last orientation-0 push; frames closer than OneSdkManager.skipTime to it are
     * dropped in both frame callbacks.
     */
    public long lastPushTime = 0;

    public GLSurfaceDecorator(CameraConfig cameraConfig, Context context, GLSurfaceView glSurfaceView, CameraStateCallback cameraStateCallback) {
        this.cameraConfig = cameraConfig;
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.cameraStateCallback = cameraStateCallback;
        pendingVideoConfigs = new LinkedList<>();
        recordedFiles = new LinkedList<>();
    }

    /**
     * Removes the whole united temp directory for this context through FileUtils, if it exists; a
     * null result from PathUtils is skipped.
     */
    public final void deleteUnitedTempDir(Context context) {
        File unitedTempDir = PathUtils.getUnitedTempDir(context);
        if (unitedTempDir != null && unitedTempDir.exists()) {
            FileUtils.deleteDir(unitedTempDir);
        }
    }

    // 获取后置摄像头页面UI旋转的角度
    public final int getFrameRotation() {
        //  使用手机自动旋转的情况下，直接取相机参数中的方向信息
        if (ApolloHolder.isCameraFrameAutoRotate() && recorder != null && recorder.getCameraInfo() != null) {
            // The sensor orientation is used as is only when the remote auto-rotate switch is on
            // and the Camera1 recorder has camera info; Camera2 always takes the fixed path below.
            return recorder.getCameraInfo().orientation;
        }

        // Without a config there is nothing to decide from, so 0 is returned.
        if (cameraConfig == null) return 0;

        // Fixed defaults: 90 for the back camera and 270 for the front. For example, a config that
        // says back camera yields 90 unless the global-face branch overrides it.
        int frameRotation = (cameraConfig.isBackCamera()) ? 90 : 270;
        // For the global face business, the facing the Camera1 recorder actually opened wins over
        // the config. A back-camera config with a front-facing recorder gives 270; recorder2 is
        // not consulted.
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getOneSdkParam().bizType) {
            if (recorder != null) frameRotation = (recorder.isBackCamera()) ? 90 : 270;
        }
        return frameRotation;
    }

    /**
     * True only when the config asks to ignore focus frames and the active recorder reports camera
     * state 3; both frame callbacks then drop the frame. It dereferences cameraConfig, so a config
     * must be present.
     */
    public final boolean isIgnoringFocusFrame() {
        return cameraConfig.isIgnoreFocusFrame() && 3 == getCameraState();
    }

    /**
     * Updates the model types that later pushData calls read from cameraConfig; this does nothing
     * once cleanup has cleared the config.
     */
    public void changeModelType(String[] guideModelTypes) {
        if (cameraConfig != null) cameraConfig.setModelTypes(guideModelTypes);
    }

    /**
     * Releases the temp dir and both recorders, then drops cameraConfig and context. Methods that
     * read cameraConfig without a null check throw afterwards, so no camera command may follow
     * this.
     */
    public void cleanup() {
        //删除当前业务的临时目录
        deleteUnitedTempDir(context);
        if (recorder != null) {
            recorder.cleanup();
        }
        if (recorder2 != null) {
            recorder2.cleanup();
        }
        cameraConfig = null;
        context = null;
        recordedFiles.clear();
        pendingVideoConfigs.clear();
    }


    /**
     * Probes a Camera2 device. Manual white balance counts as supported when CONTROL_AWB_MODE_OFF
     * is among the available AWB modes. That result and the hardware level are stored in
     * FingerCameraHolder and reported through trackCamera2WbStatus. Any exception, such as an
     * unknown id, is swallowed, and any holder value not yet set stays unchanged.
     */
    public final void checkCamera2WhiteBalance(CameraManager cameraManager, String cameraId) {

        // openCamera can pass a null manager when getSystemService failed; null input skips the
        // probe entirely.
        if (cameraManager == null || cameraId == null) return;
        boolean isManualWBSupported = false;
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            int[] awbModes =
                    characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
            if (awbModes != null) {
                for (int mode : awbModes) {
                    if (mode == CaptureRequest.CONTROL_AWB_MODE_OFF) {
                        isManualWBSupported = true;
                        break;
                    }
                }
            }

            FingerCameraHolder.setIsManualWBSupported(isManualWBSupported);

            Integer hardWareSupportedLevel =
                    characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // The mode list is reported as text: modes {0, 1} give "[0, 1]", and a missing list is
            // reported as "0".
            String wbArrayString = "";
            if (awbModes != null) {
                wbArrayString = Arrays.toString(awbModes);
            } else {
                wbArrayString = "0";
            }
            // A missing hardware level reaches the tracker as the string "null", because
            // String.valueOf is applied to a null Integer.
            cameraStateCallback.trackCamera2WbStatus(String.valueOf(hardWareSupportedLevel),
                    wbArrayString);

            if (hardWareSupportedLevel != null) {
                FingerCameraHolder.setHardWareSupportedLevel(hardWareSupportedLevel);

            } else {
                // When the characteristic is absent, the fixed value 10 is stored in its place.
                FingerCameraHolder.setHardWareSupportedLevel(10);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 开始录制
     *
     * @param videoLength
     */
    public final void startRecordingInternal(int videoLength) {

        // Starts one segment on the recorder the config's Camera2 flag selects. If that recorder
        // was never created, nothing happens and no onRecordFinish arrives for the segment.
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {
                recorder.startRecording(videoLength);
            }
        } else {
            if (recorder2 != null) {
                recorder2.startRecording(videoLength);
            }
        }
    }

    public String getAlgoTag() {
        return algoTag;
    }


    /**
     * Reports the active recorder's state, or 0 when there is no config or the selected recorder
     * has not been created yet.
     */
    public int getCameraState() {
        if (cameraConfig != null) {
            if (!cameraConfig.isUseCamera2()) {
                return recorder != null ? recorder.getCameraState() : 0;
            } else {
                return recorder2 != null ? recorder2.getCameraState() : 0;
            }
        }
        return 0;
    }

    /**
     * Only the Camera1 recorder is asked; the result is false whenever no Camera1 recorder exists.
     */
    public boolean isClosingCamera() {
        return recorder != null && recorder.isClosingCamera();
    }

    public boolean isDetecting() {
        return detecting.get();
    }

    @Override
    public void onCameraException(String msg) {
        if (previewListener != null) {
            previewListener.onCameraException(msg);
        }
    }

    @Override
    public void onCaptureException(Throwable throwable) {
        recordListener.onCaptureException(throwable);
    }

    /**
     * The order matters: both the recorder branch and the detection reset read cameraConfig, which
     * cleanup sets to null at the end.
     */
    public void onDestroy() {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {
                recorder.onDestroy();
            }
        } else {
            if (recorder2 != null) {
                recorder2.onDestroy();
            }
        }
        if (null != cameraConfig && cameraConfig.isCallAlgorithm()) {
            detecting.set(false);
        }
        cleanup();
    }

    @Override
    public void onDetectResult(byte[] bytes, DetectResultBean detectResultBean) {
        // Called by ImageDetector with its result, and directly by the frame callbacks with a null
        // result in third-party mode, so listeners must accept a null bean.
        detectionListener.onDetectionData(bytes, detectResultBean);
    }

    @Override
    public void onImageFrameAvailable(byte[] bytes, int displayOrientation, int flag) {
        try {
            // 跳帧处理
            long now = System.currentTimeMillis();
            // Throttle example: with skipTime 200 and lastPushTime 1000, a frame at 1150 is
            // dropped and one at 1250 goes on. Unlike onPreviewFrame, this path has no algoDelay
            // check.
            if (now - lastPushTime < OneSdkManager.skipTime) return;

            // A frame reaches detection only when algorithm calls are enabled, the detecting flag
            // is armed, and focus frames are not currently being ignored.
            if (cameraConfig != null && cameraConfig.isCallAlgorithm() && detecting.get() && !isIgnoringFocusFrame()) {
                // Third-party mode skips the SDK detector and hands the raw frame straight to the
                // listener.
                if (cameraConfig.isThirdParty()) {
                    onDetectResult(bytes, null);
                } else {
                    if (null != cameraConfig &&
                            cameraConfig.isCallAlgorithm() && cameraConfig.getCameraOrientation() == 0) {
                        // Only orientation 0 refreshes the throttle timestamp. Orientation-1
                        // pushes are therefore measured against the last orientation-0 push, not
                        // against each other.
                        lastPushTime = System.currentTimeMillis();
                        // Orientation 0 sends the computed frame rotation; orientation 1 below
                        // always sends 0.
                        int frameRotation = getFrameRotation();
                        imageDetector.pushData(algoTag, bytes, displayOrientation, flag, cameraConfig.getViewRect(), cameraConfig.getViewPosition(), cameraConfig.getModelTypes(), frameRotation);
                    } else if (null != cameraConfig && cameraConfig.isCallAlgorithm() && cameraConfig.getCameraOrientation() == 1) {
                        imageDetector.pushData(algoTag, bytes, displayOrientation, flag, cameraConfig.getViewRect(), cameraConfig.getViewPosition(), cameraConfig.getModelTypes(), 0);
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable from the push is reported as a camera exception instead of being
            // thrown back into the recorder's callback.
            if (previewListener != null) {
                previewListener.onCameraException(t.toString());
            }
        }
    }

    /**
     * Pauses the active recorder and disarms detection. onResume re-arms detection only for the
     * global face business, so other businesses must call startDetection again after resuming.
     */
    public void onPause() {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {
                recorder.onPause();
            }
        } else {
            if (recorder2 != null) {
                recorder2.onPause();
            }
        }
        if (null != cameraConfig && cameraConfig.isCallAlgorithm()) {
            detecting.set(false);
        }
    }

    @Override
    public void onPicCaptured(byte[] bytes) {
        recordListener.onPicCaptured(bytes);
    }

    @Override
    public void onPreviewException(Exception e) {
        if (previewListener != null) {
            previewListener.onPreviewException(e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        try {
            // Every raw frame goes to the FrameCallbackHelper subscribers before throttling, so
            // they also see frames that detection drops.
            FrameCallbackHelper.getInst().callbackPreviewFrame(bytes);

            // 跳帧处理
            long now = System.currentTimeMillis();
            // Same skipTime throttle as in onImageFrameAvailable.
            if (now - lastPushTime < OneSdkManager.skipTime) return;

            //打开相机后延迟识图
            if (cameraConfig != null && now - lastAlgoTime < cameraConfig.getAlgoDelay()) return;

            // Example of the delay above: with algoDelay 1500 and openCamera at 10000, frames
            // before 11500 are never detected, whatever the detecting flag says.
            if (null != cameraConfig && cameraConfig.isCallAlgorithm() && detecting.get() && !isIgnoringFocusFrame()) {
                if (cameraConfig.isThirdParty()) {
                    onDetectResult(bytes, null);
                } else {
                    if (cameraConfig.getCameraOrientation() == 0) {
                        lastPushTime = System.currentTimeMillis();
                        int frameRotation = getFrameRotation();
                        // The frame size is read from the live Camera1 parameters on every push.
                        imageDetector.pushData(algoTag, bytes, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, cameraConfig.getViewRect(), cameraConfig.getViewPosition(), cameraConfig.getModelTypes(), frameRotation);
                    } else if (cameraConfig.getCameraOrientation() == 1) {
                        imageDetector.pushData(algoTag, bytes, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height, cameraConfig.getViewRect(), cameraConfig.getViewPosition(), cameraConfig.getModelTypes(), 0);
                    }
                }
            }
        } catch (Throwable t) {
            if (previewListener != null) {
                previewListener.onCameraException(t.toString());
            }
        }
    }

    @Override
    public void onPreviewSuccess() {
        if (previewListener != null) {
            // The info object is built only when the remote report switch is on; otherwise
            // listeners receive null. Its fields are filled only from the Camera1 recorder, so
            // with Camera2 an object with default fields is sent.
            OneSdkCameraInfo cameraInfo = null;
            if (ApolloHolder.isReportCameraInfo()) {
                cameraInfo = new OneSdkCameraInfo();
                if (recorder != null) {
                    cameraInfo.cameraId = recorder.getCameraId();
                    cameraInfo.displayOrientation = recorder.getDisplayRotation();
                    cameraInfo.frameDegree = getFrameRotation();
                    Camera.CameraInfo info = recorder.getCameraInfo();
                    if (info != null) {
                        cameraInfo.orientation = info.orientation;
                        cameraInfo.facing = info.facing;
                    }
                }
            }
            previewListener.onPreviewSuccess(cameraInfo);
        }
    }

    @Override
    public void onRecordException(Exception e) {
        recordListener.onRecordException(e);
    }

    @Override
    public void onRecordFinish(VideoInfo videoInfo, CameraConfig config) {
        // Once cleanup has cleared the config, late finish callbacks are ignored entirely,
        // including any queued segments.
        if (cameraConfig == null) {
            return;
        }
        // Low-quality collection keeps one sample: the directory is deleted and recreated each
        // time, then the finished video is copied as low_video.mp4. The copy runs before the key
        // prefix below is written, so it holds the file as the recorder produced it.
        if (null != config && config.isCollectLowQualityCase()) {
            //将录制的视频文件复制到lowQualityCase目录下
            File mDir = PathUtils.getCaptureDir(context, "AccessSecurityTempDir/access_security_onesdk/lowQualityCase");
            if (!mDir.exists()) {
                mDir.mkdir();
            } else if (mDir.exists()) {
                FileUtils.deleteDir(mDir);
                mDir.mkdir();
            }
            try {
                if (config.isEnableEncrypt()) {
                    FileUtils.copyFile(videoInfo.getEncryptVideoFile().getAbsolutePath(),
                            videoInfo.getEncryptVideoFile().getParent() +
                                    "/lowQualityCase" + "/low_video.mp4");

                } else {
                    FileUtils.copyFile(videoInfo.getNormalVideoFile().getAbsolutePath(),
                            videoInfo.getEncryptVideoFile().getParent()
                                    + "/lowQualityCase" + "/low_video.mp4");
                }
            } catch (Exception e) {
                // Copy failures are only printed; the finish handling continues.
                e.printStackTrace();
            }
        }

        // 判断是否是开启加密，如果开启加密，重新生成加密文件
        if (null != config && null != config.getEncryptKey() && config.isEnableEncrypt()) {
            RandomAccessFile raf = null;
            try {

                byte[] keyBytes = config.getEncryptKey().getBytes(Charset.forName("UTF-8"));
                // Mode "rws" writes content and metadata through to storage on every update.
                raf = new RandomAccessFile(videoInfo.getEncryptVideoFile().getAbsolutePath(), "rws");
                int rafLen = (int) raf.length();
                int keyLen = keyBytes.length;

                byte[] rafBuf = new byte[rafLen];
                raf.read(rafBuf, 0, rafLen);
                // 添加密钥
                raf.seek(0);
                raf.write(keyBytes);
                // 再将原文件内容叠加于后
                raf.seek(keyBytes.length);
                raf.write(rafBuf);

            } catch (Exception e) {
                // On failure the error is reported and the queue is not advanced, so no further
                // segment starts and the run's file list is never delivered.
                recordListener.onRecordException(e);
                return;
            } finally {
                FileUtils.closeQuietly(raf);
            }
        }

        // Queue trace: startRecording with three configs polls the first, leaving two. The first
        // finish polls one and the second finish polls the last. The third finish finds the queue
        // empty and reports all three files.
        if (pendingVideoConfigs.isEmpty()) { //录制完毕
            // recordedFiles为依次录制的视频
            if (null != config && config.isEnableEncrypt()) {
                recordedFiles.add(videoInfo.getEncryptVideoFile());
            } else {
                recordedFiles.add(videoInfo.getNormalVideoFile());
            }
            // The listener gets a copy of the list, so a later startRecording or cleanup that
            // clears recordedFiles leaves the reported list intact.
            recordListener.onRecordFinish(recordedFiles == null ? null : new LinkedList<>(recordedFiles), videoInfo.getPicData());
        } else { //录制剩余视频
            if (null != config && config.isEnableEncrypt()) {
                recordedFiles.add(videoInfo.getEncryptVideoFile());
            } else {
                recordedFiles.add(videoInfo.getNormalVideoFile());
            }

            VideoConfig videoConfig = pendingVideoConfigs.poll();

            // Camera2 white balance uses the remote temperature lists, not the segment's own
            // values. This branch follows the ApolloHolder flag, which openCamera clears together
            // with the config's flag when it falls back to Camera1.
            if (ApolloHolder.isUseCamera2()) {
                if (recorder2 != null && videoConfig != null && videoConfig.enableCameraFingurePrint) {
                    recorder2.setCameraWB(ApolloHolder.getTemperatureAndroidStartList(), ApolloHolder.getTemperatureAndroidEndList(),
                            true);
                }
            } else {
                if (videoConfig != null && videoConfig.enableCameraFingurePrint) {
                    setCameraWB(videoConfig.temperatureStart, videoConfig.temperatureEnd, videoConfig.timeStart, videoConfig.timeEnd);
                }
            }

            // Starts the next segment on whichever recorder the config selects.
            startRecordingInternal(videoConfig.videoLength);
        }
    }

    @Override
    public void onRecordVideoStart() {
        recordListener.onRecordStart();
    }

    public void onResume() throws Throwable {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {

                recorder.onResume();
            }
        } else {
            if (recorder2 != null) {
                recorder2.onResume();
            }
        }
        //重新打开识图检查
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getOneSdkParam().bizType && null != cameraConfig && cameraConfig.isCallAlgorithm()) {
            detecting.set(true);
        }
    }

    //开启相机
    public boolean openCamera() throws Throwable {
        // Collects decision details that are sent through trackVerifyCameraCrash exactly once on
        // each return path.
        Map<String, Object> map = new HashMap<>();

        //是否使用Camera2
        map.put("isUseCamera2", cameraConfig.isUseCamera2());
        //是否指定默认摄像头
        map.put("isSpecifyDefaultId", ApolloHolder.isSpecifyDefaultId());
        // Starts the algoDelay window that onPreviewFrame checks.
        lastAlgoTime = System.currentTimeMillis();

        if (cameraConfig.isUseCamera2()) {
            String mCameraId = null;
            CameraManager mCameraManager = null;
            try {
                mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                mCameraId = CameraUtils.getCameraId(mCameraManager, context,
                        cameraConfig);
            } catch (Exception e) {
                // A lookup failure is tracked and leaves the id null, which leads to the empty-id
                // handling below.
                cameraStateCallback.trackCameraErrorStatus("Camera2", "Error", e.getMessage());
            }
            map.put("mCameraId", (TextUtils.isEmpty(mCameraId) ? "cameraId is null" : mCameraId));
            // With no id, the remote switch decides between opening Camera2 on an id built from
            // the lens-facing constants and falling back to Camera1.
            if (TextUtils.isEmpty(mCameraId)) {
                //判断是否使用设置默认的摄像头
                if (ApolloHolder.isSpecifyDefaultId()) {
                    String mSpecifyCameraId = cameraConfig.isBackCamera() ?
                            String.valueOf(CameraCharacteristics.LENS_FACING_FRONT) :
                            String.valueOf(CameraCharacteristics.LENS_FACING_BACK);
                    map.put("mSpecifyCameraId", mSpecifyCameraId);
                    checkCamera2WhiteBalance(mCameraManager, mSpecifyCameraId);
                    cameraStateCallback.trackVerifyCameraCrash(map);
                    return openCamera2(mSpecifyCameraId, mCameraManager);
                }
                cameraStateCallback.trackVerifyCameraCrash(map);
                // Both the remote flag and the config flag are switched off, so every later
                // dispatch and onRecordFinish's white-balance branch route to the Camera1
                // recorder.
                ApolloHolder.setIsUseCamera2(false);
                cameraConfig.setUseCamera2(false);
                return openCamera1();
            } else {
                cameraStateCallback.trackVerifyCameraCrash(map);
                checkCamera2WhiteBalance(mCameraManager, mCameraId);
                return openCamera2(mCameraId, mCameraManager);
            }
        }
        cameraStateCallback.trackVerifyCameraCrash(map);
        return openCamera1();
    }

    public boolean openCamera1() throws Throwable {
        // Each call replaces the recorder and the ImageDetector, and registers this object to
        // receive preview, frame and record callbacks.
        recorder = new GLSurfaceRecorder(context, glSurfaceView, cameraConfig, cameraStateCallback);
        recorder.setGLSurfaceCallback(GLSurfaceDecorator.this);
        boolean result = recorder.openCamera(cameraConfig.getCameraOrientation(), cameraConfig.getCameraID());
        imageDetector = new ImageDetector(this);
        return result;
    }

    public boolean openCamera2(String cameraId, CameraManager cManager) throws Throwable {
        recorder2 = new GLSurfaceRecorder2(context, glSurfaceView, cameraConfig, cameraStateCallback);
        recorder2.setGLSurfaceCallback(GLSurfaceDecorator.this);
        // Unlike openCamera1, the detector here is created before the camera is opened.
        imageDetector = new ImageDetector(this);
        return recorder2.openCamera(cameraId, cManager);
    }

    public void setAlgoTag(String sessionId) {
        algoTag = sessionId;
    }

    /**
     * Applies only to the Camera1 recorder; Camera2 white balance goes through
     * recorder2.setCameraWB with the remote lists.
     */
    public void setCameraWB(String colorTemperatureStart, String colorTemperatureEnd,
                            int startTimes, int endTimes) {
        if (recorder != null) {
            recorder.setCameraWB(colorTemperatureStart, colorTemperatureEnd, startTimes,
                    endTimes);
        }
    }

    public void setDetectionStateListener(DetectionStateListener listener) {
        detectionListener = listener;
    }

    /**
     * Lets a detector be injected; a later openCamera1 or openCamera2 overwrites it.
     */
    public void setImageDetector(ImageDetector imageDetector) {
        this.imageDetector = imageDetector;
    }

    public void setPreviewStateListener(PreviewStateListener listener) {
        previewListener = listener;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordListener = listener;
    }

    /**
     * Lets a recorder be injected; openCamera1 replaces it.
     */
    public void setRecorder(GLSurfaceRecorder recorder) {
        this.recorder = recorder;
    }

    public void startAutoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {

                recorder.startAutoFocus(autoFocusCallback);
            }
        } else {
            if (recorder2 != null) {
                recorder2.startAutoFocus(autoFocusCallback);
            }
        }
    }

    public void startCapture() {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {

                recorder.startCapture();
            }
        } else {
            if (recorder2 != null) {
                recorder2.startCapture();
            }
        }
    }

    public void startDetection() {
        detecting.set(true);
    }

    /**
     * Resets the run: earlier files and pending segments are dropped, all configs are queued, and
     * the first one is started at once.
     */
    public void startRecording(final VideoConfig[] videoConfigs) {
        if (pendingVideoConfigs != null) {
            pendingVideoConfigs.clear();
        }
        if (recordedFiles != null) {
            recordedFiles.clear();
        }
        if (pendingVideoConfigs.isEmpty()) {
            for (VideoConfig config : videoConfigs) {
                pendingVideoConfigs.add(config);
            }
        }

        // Camera1 is used only when its recorder exists and the config is not Camera2. Every other
        // case goes to recorder2, which does nothing if it was never created.
        if (recorder != null && !cameraConfig.isUseCamera2()) {

            VideoConfig config = pendingVideoConfigs.poll();
            // Camera1 white balance takes the segment's own temperature range and timing.
            if (null != config && config.enableCameraFingurePrint) {
                setCameraWB(config.temperatureStart, config.temperatureEnd,
                        config.timeStart, config.timeEnd);
            }
            recorder.startRecording(config.videoLength);
        } else {
            VideoConfig videoConfig = pendingVideoConfigs.poll();
            if (recorder2 != null) {
                if (videoConfig != null && videoConfig
                        .enableCameraFingurePrint) {
                    recorder2.setCameraWB(ApolloHolder.getTemperatureAndroidStartList(),
                            ApolloHolder.getTemperatureAndroidEndList(), true);
                }
                recorder2.startRecording(videoConfig.videoLength);
            }
        }
    }

    public void stopDetection() {
        detecting.set(false);
    }

    public void stopRecording() {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {
                recorder.stopRecording();
            }
        } else {
            if (recorder2 != null) {
                recorder2.stopRecording();
            }
        }
    }

    public void torchOff() {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {
                recorder.torchOff();
            }
        } else {
            if (recorder2 != null) {
                recorder2.torchOff();
            }
        }
    }

    /**
     * Torch calls follow the same dispatch: the config's Camera2 flag picks the recorder, and a
     * missing recorder makes the call a no-op.
     */
    public void torchOn() {
        if (!cameraConfig.isUseCamera2()) {
            if (recorder != null) {
                recorder.torchOn();
            }
        } else {
            if (recorder2 != null) {
                recorder2.torchOn();
            }
        }
    }
}
