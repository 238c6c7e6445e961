/*
 * Shows a Camera1 preview on a GLSurfaceView, records it to a file through MediaHelper, and
 * captures still pictures from preview bytes. Opening the camera (onResume to openCamera) builds
 * the MediaHelper and resumes the GL view. The resulting onSurfaceCreated makes the texture and
 * SurfaceTexture and starts the preview into it. Each new camera frame requests a render, and
 * onDrawFrame draws the texture and, while recording, passes frames to MediaHelper until
 * recordDuration ends. The recording flag, frameCount and the texture id are shared between the
 * caller's thread, the GL render thread and the thread that starts recording.
 */
package com.didi.safety.onesdk.recorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.surface.GLSurfaceCallback;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.manager.VideoInfo;
import com.didi.safety.onesdk.mediacodec.MediaHelper;
import com.didi.safety.onesdk.util.CameraMatrix;
import com.didi.safety.onesdk.util.ImageUtils;
import com.didichuxing.dfbasesdk.camera2.ICamera2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.OpenGLUtil;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceRecorder implements Camera.PreviewCallback,
        GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, 
        MediaHelper.OnVideoRecordListener, ICamera2.ErrorListener {
    protected ICamera2 mICamera;

    protected Context mContext;
    public GLSurfaceCallback callback;

    protected GLSurfaceView mGLCameraview;

    /**
     * Set by startCapture on any thread and cleared by the next valid preview callback, so each
     * request yields at most one captured picture.
     */
    public volatile boolean pictureRequested;
    /**
     * Becomes true only after MediaHelper.startRecording returns on the worker thread, so
     * onDrawFrame sends no frames before the encoder is started.
     */
    public volatile boolean recording;

    public CameraMatrix cameraMatrix;
    public SurfaceTexture surfaceTexture;

    /**
     * Preview size in pixels; zero means not yet known, and onPreviewFrame then fills it in lazily
     * through updatePreviewSize.
     */
    protected int width;
    protected int height;

    public File recordFile;
    /**
     * Milliseconds, because onDrawFrame compares it with a difference of System.currentTimeMillis
     * values.
     */
    public int recordDuration;
    public long startTime;
    public int frameCount;

    /**
     * Texture that the SurfaceTexture fills and that beginRecord also hands to MediaHelper, so
     * preview and encoder read the same camera image.
     */
    protected int mTextureID = 0;
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public MediaHelper mediaHelper;
    public byte[] picData = null;
    public VideoInfo videoInfo;
    public CameraConfig cameraConfig;
    public CameraStateCallback cameraStateCallback;

    /**
     * With a null view the constructor returns at once and leaves every field null, so no other
     * method may be used on such an instance.
     */
    public GLSurfaceRecorder(Context context, GLSurfaceView glCameraView,
                             CameraConfig cameraConfig, CameraStateCallback stateCallback) {
        if (glCameraView == null)
            return;

        mGLCameraview = glCameraView;
        mContext = context;
        this.cameraConfig = cameraConfig;
        cameraStateCallback = stateCallback;
        mICamera = new ICamera2(cameraConfig.getCameraWidth(), cameraConfig.getCameraHeight());
        mICamera.setCameraHeight(cameraConfig.getCameraHeight());
        mICamera.setCameraWidth(cameraConfig.getCameraWidth());
        mICamera.setErrorListener(this);

        mGLCameraview.setVisibility(View.VISIBLE);
        mGLCameraview.setEGLContextClientVersion(2);
        mGLCameraview.setRenderer(this);
        // Render only on request; onFrameAvailable calls requestRender, so one frame is drawn per
        // camera frame.
        mGLCameraview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void startRecording(int recTime) {
        this.recordDuration = recTime;
        // Clearing frameCount makes the next drawn frame the one that stamps startTime in
        // onDrawFrame.
        frameCount = 0;
        beginRecord();
    }

    /**
     * The file is created on the calling thread, but the encoder starts on a new thread. It needs
     * mediaHelper, which only a successful openCamera creates; otherwise the worker's exception
     * goes to onRecordException.
     */
    public void beginRecord() {
        try {
            recordFile = createRecordFile(mContext);
            cameraStateCallback.trackCameraRecordingStatus("Camera1", "0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the extension passed to MediaHelper changes with encryption; the
                        // file path is the same either way.
                        if (!cameraConfig.isEnableEncrypt()) {
                            mediaHelper.startRecording(mContext, mTextureID,
                                    recordFile.getAbsolutePath(), cameraConfig.getVideoCompressRate(), ".mp4");
                        }  else {
                            mediaHelper.startRecording(mContext, mTextureID,
                                    recordFile.getAbsolutePath(), cameraConfig.getVideoCompressRate(), ".log");
                        }
                        callback.onRecordVideoStart();
                        recording = true;
                    }  catch (Exception e) {
                        callback.onRecordException(e);
                    }
                }
            }).start();

        } catch (Exception e) {
            LogUtils.e("OneSDK", "Record failed due to Exception");
            callback.onRecordException(e);
        }
    }

    /**
     * Clears the flag before stopping MediaHelper, so onDrawFrame stops sending frames even if the
     * stop call takes a while.
     */
    public void finishRecording() {
        LogUtils.d("recordFinish");
        cameraStateCallback.trackCameraRecordingStatus("Camera1", "1");
        recording = false;

        if (mediaHelper != null) {
            mediaHelper.stopRecording();
        }
    }

    public void stopRecording() {
        finishRecording();
    }

    /**
     * The name is the current milliseconds followed by a random 0 to 99 with no extension, for
     * example 12345 and 7 give "123457".
     */
    public File createRecordFile(Context context){
        File outDir = PathUtils.getCaptureDir(context, "AccessSecurityTempDir/" + cameraConfig.getSubDirectory());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File vFile = new File(outDir, System.currentTimeMillis() + "" + new Random().nextInt(100));
        return vFile;
    }

    /**
     * Needs surfaceTexture, so it runs from setupSurfaceTexture on the GL thread once the surface
     * exists. The byte callback is registered after the preview starts.
     */
    public void startPreview() {
        if (mICamera != null) {
            try {
                mICamera.startPreview(surfaceTexture);
                mICamera.setPreviewCallback(this);
                callback.onPreviewSuccess();
            } catch (Exception e) {
                callback.onPreviewException(e);
            }
        }
    }

    public void startAutoFocus(Camera.AutoFocusCallback afCb) {
        mICamera.autoFocus(afCb);
    }

    public void torchOn() {
        mICamera.torchOn();
    }

    public void torchOff() {
        mICamera.torchOff();
    }

    public void setGLSurfaceCallback(GLSurfaceCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes the camera after pausing the GL view. A running recording is stopped and reported to
     * the callback as a "record pause" exception, without the status tracking call that
     * finishRecording makes.
     */
    public void onPause() {
        if (mGLCameraview != null) {
            mGLCameraview.onPause();
        }

        if (mICamera != null) {
            mICamera.closeCamera();
        }
        if (recording) {
            recording = false;
            mediaHelper.stopRecording();
            callback.onRecordException(new Exception("record pause"));
        }
    }

    public void onResume() throws Throwable {
        openCamera(cameraConfig.getCameraOrientation(), cameraConfig.getCameraID());
    }

    /**
     * The global face business type opens the camera with the mirror flag set to true; every other
     * type opens it with the flag false. Both paths are otherwise the same.
     */
    public boolean openCamera(int orientation, int cameraID) throws Throwable {
        OneSdkParam sdkParam = OneSdkManager.getOneSdkParam();
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == sdkParam.bizType) {
            return openCameraMirrored(orientation, cameraID);
        }
        return openCameraNormal(orientation, cameraID);
    }

    public final boolean openCameraNormal(int orientation, int cameraID) throws Throwable {
        Camera camera = mICamera.openCamera(mContext, cameraID, false);
        if (camera != null) {
            LogUtils.e("OneSDK", "Camera1 devices open succeed");
            // Layout is sized from the camera only when the caller has not customised the view.
            if (!cameraConfig.isCustomized()) {
                ViewGroup.LayoutParams params = mICamera.getLayoutParams(orientation);
                mGLCameraview.setLayoutParams(params);
            }
            // The wrapper may pick a size other than the one requested, so the config is updated
            // to the size it actually uses.
            cameraConfig.setCameraWidth(mICamera.getCameraWidth());
            cameraConfig.setCameraHeight(mICamera.getCameraHeight());
            // Orientation 1 makes MediaHelper get true for its third argument; any other value
            // gives false.
            if (orientation == 1) {
                mediaHelper = new MediaHelper(cameraConfig, mGLCameraview, true);
            } else {
                mediaHelper = new MediaHelper(cameraConfig, mGLCameraview, false);
            }

            mediaHelper.setOnVideoRecordListener(this);
            // Resuming the view last is what leads to onSurfaceCreated and so to startPreview, so
            // the camera is already open when the preview begins.
            mGLCameraview.onResume();
            cameraStateCallback.trackCameraOpenStatus("Camera1", "success");
            return true;
        } else {
            cameraStateCallback.trackCameraOpenStatus("Camera1", "fail");
            return false;
        }
    }

    public final boolean openCameraMirrored(int orientation, int cameraID) throws Throwable {
        Camera camera = mICamera.openCamera(mContext, cameraID, true);
        if (camera != null) {
            LogUtils.e("OneSDK", "Camera1 devices open succeed");
            if (!cameraConfig.isCustomized()) {
                ViewGroup.LayoutParams params = mICamera.getLayoutParams(orientation);
                mGLCameraview.setLayoutParams(params);
            }
            cameraConfig.setCameraWidth(mICamera.getCameraWidth());
            cameraConfig.setCameraHeight(mICamera.getCameraHeight());
            if (orientation == 1) {
                mediaHelper = new MediaHelper(cameraConfig, mGLCameraview, true);
            } else {
                mediaHelper = new MediaHelper(cameraConfig, mGLCameraview, false);
            }

            mediaHelper.setOnVideoRecordListener(this);
            mGLCameraview.onResume();
            cameraStateCallback.trackCameraOpenStatus("Camera1", "success");
            return true;
        } else {
            cameraStateCallback.trackCameraOpenStatus("Camera1", "fail");
            return false;
        }
    }

    public void onDestroy() {
        cleanup();
    }

    /**
     * Resets width and height to zero, so the next valid preview frame measures the preview size
     * again.
     */
    public void cleanup() {
        LogUtils.i("GLSurfaceRecorder cleanup.....");
        resetRecorderData();
        mGLCameraview.onPause();
        if (mICamera != null) {
            mICamera.closeCamera();
        }
    }

    public final void resetRecorderData() {
        LogUtils.d("reset recorder data..............");
        recording = false;
        frameCount = 0;
        width = 0;
        height = 0;
        recordFile = null;
    }

    /**
     * Locks auto white balance. It then applies index0 after mineTime_0 ms (negative becomes 0)
     * and index1 later, falling back to auto for any mode the camera does not list. It returns
     * silently if the lock is unsupported, the list is null, or auto is absent.
     */
    public void setCameraWB(final String index0, final String index1, final int mineTime_0, final int mineTime_1) {
        if (mICamera != null && mICamera.getCamera() != null) {
            final Camera.Parameters cameraParams = mICamera.getCamera().getParameters();
            if (cameraParams.isAutoWhiteBalanceLockSupported()) {
                cameraParams.setAutoWhiteBalanceLock(true);
                List<String> supList = cameraParams.getSupportedWhiteBalance();
                if (supList == null) {
                    return;
                }
                if (supList.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {

                    String resultIndex0 = index0;
                    String resultIndex1 = index1;

                    if (!supList.contains(index0)) {
                        resultIndex0 = Camera.Parameters.WHITE_BALANCE_AUTO;
                    }
                    if (!supList.contains(index1)) {
                        resultIndex1 = Camera.Parameters.WHITE_BALANCE_AUTO;
                    }
                    final String fResultIndex0 = resultIndex0;
                    final String fResultIndex1 = resultIndex1;

                    // new Handler() binds to the calling thread's Looper, so this must be called
                    // from a thread that has one, normally the UI thread.
                    Handler handler0 = new Handler();
                    handler0.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both runnables change and reapply the same Parameters object, so the
                            // second call keeps the lock and other settings read at the start.
                            cameraParams.setWhiteBalance(fResultIndex0);
                            if (mICamera != null && mICamera.getCamera() != null) {
                                mICamera.getCamera().setParameters(cameraParams);
                            }
                        }
                    }, mineTime_0 < 0 ? 0 : mineTime_0);

                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cameraParams.setWhiteBalance(fResultIndex1);
                            if (mICamera != null && mICamera.getCamera() != null) {
                                mICamera.getCamera().setParameters(cameraParams);
                            }
                        }
                    }, mineTime_0 > 1000 ? 500 : mineTime_1);
                }
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtils.d("onSurfaceCreated===");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        setupSurfaceTexture();
    }

    /**
     * Called on the GL thread each time the surface is created. The old SurfaceTexture is released
     * first, because a new texture id is made for the new context.
     */
    public final void setupSurfaceTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        mTextureID = OpenGLUtil.createTextureID();
        surfaceTexture = new SurfaceTexture(mTextureID);
        surfaceTexture.setOnFrameAvailableListener(this);

        cameraMatrix = new CameraMatrix(mTextureID);
        startPreview();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtils.d("onSurfaceChanged===");
        GLES20.glViewport(0, 0, width, height);
        // Frustum from -1 to 1 on both axes, with near 3 and far 7. This matches the look-at in
        // onDrawFrame, whose eye sits at z = -3 looking at the origin.
        Matrix.frustumM(projectionMatrix, 0, -1, 1, -1, 1, 3, 7);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            Matrix.setLookAtM(viewMatrix, 0, 0, 0, -3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            // Latches the newest camera image into mTextureID; the transform matrix read next
            // belongs to that image.
            surfaceTexture.updateTexImage();
                
            final float[] matrix = new float[16];
            surfaceTexture.getTransformMatrix(matrix);
            cameraMatrix.draw(matrix);
            try {
                synchronized (this) {
                    // The first recorded frame only stamps startTime and is not encoded. With
                    // recordDuration 3000, frames up to 3000 ms later go to MediaHelper, and the
                    // first later frame calls finishRecording.
                    if (recording) {
                        if (frameCount == 0) {
                            startTime = System.currentTimeMillis();
                        } else if ((System.currentTimeMillis() - startTime) <= recordDuration) {
                            mediaHelper.frameAvailable(matrix);
                        } else {
                            finishRecording();
                        }
                        frameCount++;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("OneSDK", "Record failed");
                callback.onRecordException(e);
            }
        } catch (Throwable e) {
            LogUtils.logStackTrace(e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        callback.onPreviewFrame(data, camera);
        if (data == null || data.length == 0) {
            LogUtils.d("ignore invalid preview callback data...");
            return;
        }
        // The two branches do the same work. Sizing and capture run when the algorithm is off, or
        // when it is on and fallback is enabled.
        if(!cameraConfig.isCallAlgorithm()) {
            if (height == 0 || width == 0) {
                updatePreviewSize(cameraConfig.getCameraOrientation());
            }
            if (pictureRequested) {
                pictureRequested = false;
                captureImage(data, cameraConfig.getCameraOrientation());
            }
        } else if (cameraConfig.isCallAlgorithm() && cameraConfig.getEnableFallback()) {
            if (height == 0 || width == 0) {
                updatePreviewSize(cameraConfig.getCameraOrientation());
            }
            if (pictureRequested) {
                pictureRequested = false;
                captureImage(data, cameraConfig.getCameraOrientation());
            }
        }
    }
   
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mGLCameraview.requestRender();
    }

    public void startCapture() {
        pictureRequested = true;
    }



    @Override
    public void onVideoReady() {
        long sleep = 1000;
        OneSdkParam sdkParam = OneSdkManager.getOneSdkParam();
        if (sdkParam != null && BIZ_TYPE.TYPE_FACE == sdkParam.bizType) {
            sleep = 300;
        }
        long delayTime = sleep;
        videoInfo = new VideoInfo(recordFile, picData);
        DiSafetyThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraConfig != null) {
                    callback.onRecordFinish(videoInfo, cameraConfig);
                }
            }
        }, delayTime);
    }

    @Override
    public void onRecordException(Exception ex) {
        finishRecording();
        callback.onRecordException(ex);
    }

    /**
     * Uses the camera's preview size, or the view layout size for this orientation when the camera
     * reports none. It does nothing while the camera is closed, so width and height stay zero and
     * are tried again on the next frame.
     */
    public final void updatePreviewSize(int orientation) {
        if (!mICamera.isOpen()) {
            return;
        }
        Camera.Size previewSize = mICamera.getPreviewSize();
        if (previewSize == null) {
            ViewGroup.LayoutParams params = mICamera.getLayoutParams(orientation);
            width = params.width;
            height = params.height;
        } else {
            width = previewSize.width;
            height = previewSize.height;
        }
    }

    public final void captureImage(byte[] data, int orientation) {
        try {
            byte[] modifyData;
            // 旋转处理才能保证存图是正的
            if (orientation == 0) {
                // In orientation 0 the buffer is turned 90 degrees for the back camera and 270 for
                // the front one. The rotated image is then passed with height and width swapped.
                byte[] rotateData = null;
                if (cameraConfig.isBackCamera()) {
                    rotateData = ImageUtils.rotateYUV420Degree90(data, width, height);
                } else {
                    rotateData = ImageUtils.rotateYUV420Degree270(data, width, height);
                }
                modifyData = ImageUtils.saveImageDataArrray(rotateData, height, width);
            } else {
                modifyData = ImageUtils.saveImageDataArrray(data, width, height);
            }
            callback.onPicCaptured(modifyData);
        } catch (Throwable e) {
            callback.onCaptureException(e);
        }
    }

    public Camera.CameraInfo getCameraInfo() {
        if (mICamera != null) {
            return mICamera.getCameraInfo();
        }
        return null;
    }

    public int getCameraId() {
        if (mICamera != null) {
            return mICamera.getCameraId();
        }
        // Without a camera wrapper it returns 1, the value of
        // Camera.CameraInfo.CAMERA_FACING_FRONT.
        return 1;
    }

    public int getDisplayRotation() {
        if(mICamera != null) {
            return mICamera.getDisplayOrientation();
        }
        return 0;
    }

    /**
     * Compares the camera id with the back-facing constant, so it needs a camera wrapper, unlike
     * getCameraId.
     */
    public boolean isBackCamera() {
        return mICamera.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean isClosingCamera() { return  mICamera.isClosingCamera(); }

    public int getCameraState() { return mICamera.getState(); }

    @Override
    public void onCameraError(String errmsg) {
        if (callback != null) {
            callback.onCameraException(errmsg);
        }
    }
}
