/*
 * Runs a CameraX barcode scanning session for an activity and a DecoratedBarcodeView. It asks for
 * camera permission when configured to, binds a preview and an image analysis use case, and passes
 * each frame to a MultiFormatAnalyzer on one background thread. Decoded results go through the
 * view's filter into handleResults, which posts delivery to the main thread and, in SINGLE mode,
 * blocks further results until scanning is resumed. The volatile flags starting, cameraBound,
 * scanning and resultPending are shared by the main and analysis threads and gate binding and
 * decoding. The host forwards onResume, onPause, onDestroy and onRequestPermissionsResult, and
 * onDestroy nulls the activity, so the instance is not restarted afterwards.
 */
package com.didi.zxing.zxingbarcode.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dqr.qrcode.ErrQRCodeProcessor;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.util.DecodeConfigUtil;
import com.didi.zxing.R;
import com.didi.zxing.zxingbarcode.analyzer.Analyzer;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeCallback;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.analyzer.MultiFormatAnalyzer;
import com.didi.zxing.zxingbarcode.camera.CameraConfig;
import com.didi.zxing.zxingbarcode.camera.CameraConfigFactory;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureManager implements DecoratedBarcodeView.CameraScanController {

    public static final String TAG = "DQR_CaptureManager";

    /**
     * Upper bound in milliseconds between ACTION_DOWN and ACTION_UP for a touch to count as a
     * focus tap.
     */
    public final static int CLICK_TIMEOUT_MS = 150;
    /**
     * Maximum distance in pixels from the down point that a move may reach while still counting as
     * a tap.
     */
    public final static int TOUCH_SLOP = 20;

    public FragmentActivity activity;
    public Analyzer analyzer;

    public final DecoratedBarcodeView barcodeView;
    public final BeepManager beepManager;
    public final Analyzer.OnAnalyzeListener analyzeListener;

    public LifecycleOwner lifecycleOwner;

    public TorchListener torchListener;
    public StreamListener streamListener;

    public Camera camera;
    public ExecutorService executor;
    public ImageAnalysis imageAnalysis;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public LightSensorManager lightSensorManager;

    public boolean destroyed = false;
    public boolean requestPermissionOnStart = false;
    /**
     * True from initCamera until bindCamera finishes or fails, so overlapping start requests are
     * dropped instead of binding twice.
     */
    public volatile boolean starting = false;
    /**
     * Whether use cases are currently bound to the provider; the unbind paths only query the
     * provider future when this is set.
     */
    public volatile boolean cameraBound = false;
    /**
     * Cleared by pause, stop and destroy and by a multi-code result; analyzeImage skips decoding
     * while it is false.
     */
    public volatile boolean scanning = true;
    /**
     * Set once a result is accepted, and stays set in SINGLE mode until resumeCameraScan or
     * onResume clears it.
     */
    public volatile boolean resultPending = false;

    public DecodeMode decodeMode = DecodeMode.NONE;

    public boolean useTextureView = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by every setTorchOn or setTorchOff call; while set, onTorchAutoChanged ignores light
     * sensor events.
     */
    public boolean torchChangePending = false;

    public static int cameraPermissionReqCode = 250;
    /**
     * Ensures the system permission dialog is requested at most once per instance, even if
     * startCameraWithPermission is called again.
     */
    public boolean permissionRequested = false;

    public boolean touchZoomEnabled = true;

    public CaptureManager(FragmentActivity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.barcodeView.setCameraScanController(this);
        // Decoded results are first narrowed by the view's own filter, then handed to
        // handleResults; decode failures are ignored so scanning simply continues with the next
        // frame.
        this.analyzeListener = new Analyzer.OnAnalyzeListener() {
            @Override
            public void onSuccess(@NonNull BarcodeResult[] barcodeResults) {
                barcodeResults = barcodeView.filter(barcodeResults);
                handleResults(barcodeResults);
            }

            @Override
            public void onFailure(@Nullable Exception exception) {
            }
        };

        // Pinch zoom multiplies the current ratio by the gesture's scale factor. For example, a
        // ratio of 2.0 and a factor of 1.5 request 3.0, which zoomTo then clamps to the camera's
        // range. With no camera bound it returns false and the gesture is not consumed.
        final ScaleGestureDetector.SimpleOnScaleGestureListener listener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                ZoomState zoomState = currentZoomState();
                if (zoomState != null) {
                    float zoomRatio = zoomState.getZoomRatio();
                    zoomTo(zoomRatio * scaleFactor);
                    return true;
                } else {
                    return false;
                }
            }
        };
        final ScaleGestureDetector scaleGestureDetector =
                new ScaleGestureDetector(activity, listener);
        // Every touch on the preview is routed through onTouchEvent, which handles both
        // tap-to-focus and pinch zoom.
        this.barcodeView.getPreviewView().setOnTouchListener((v, event) -> onTouchEvent(scaleGestureDetector, v, event));
        beepManager = new BeepManager(activity);
    }

    public CaptureManager(FragmentActivity activity, DecoratedBarcodeView barcodeView, boolean
            startCameraOnCreate) {
        this(activity, barcodeView);
        // When true, startCamera checks and requests the camera permission before binding instead
        // of binding directly.
        this.requestPermissionOnStart = startCameraOnCreate;
    }

    public enum DecodeMode {
        NONE,
        SINGLE,
        CONTINUOUS
    }

    public static int getCameraPermissionReqCode() {
        return cameraPermissionReqCode;
    }

    public static void setCameraPermissionReqCode(int requestCode) {
        cameraPermissionReqCode = requestCode;
    }

    public final void analyzeImage(ImageProxy imageProxy) {
        // Decoding runs only while scanning and while no result is being held, but the frame is
        // closed in every case. With the keep-only-latest strategy CameraX delivers no further
        // frame until this one is closed.
        if (scanning && !resultPending) {
            // Called on every analyzed frame, not once per session.
            ErrQRCodeProcessor.getInstance().start(activity);
            synchronized (this) {
                if (analyzer != null) {
                    analyzer.analyze(imageProxy, analyzeListener);
                }
            }
        }
        imageProxy.close();
    }

    public final void bindCamera(CameraConfig cameraConfig, LifecycleOwner owner) {
        try {
            // This runs later on the provider future's listener, so the activity may have finished
            // or onDestroy may have run since initCamera; binding is abandoned and starting
            // cleared.
            if (activity == null || activity.isFinishing() || destroyed) {
                starting = false;
                return;
            }
            // Called from the future's listener, so the future is already complete and get returns
            // without blocking.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

            CameraSelector cameraSelector = cameraConfig.options(new CameraSelector.Builder());

            Preview preview = cameraConfig.options(new Preview.Builder());
            if (useTextureView) {
                barcodeView.getPreviewView().setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
            }
            // Earlier observers from a previous bind are removed first so each stream state change
            // reaches onStreamStateUpdated only once after rebinding.
            barcodeView.getPreviewView().getPreviewStreamState().removeObservers(owner);
            barcodeView.getPreviewView().getPreviewStreamState().observe(
                    owner, this::onStreamStateUpdated);
            preview.setSurfaceProvider(barcodeView.getPreviewView().getSurfaceProvider());

            // A new analyzer is built on every bind so it picks up the view's current multi-code
            // setting and decode formats.
            analyzer = new MultiFormatAnalyzer(barcodeView.getSupportMultipleQRCodesScan(), DecodeConfigUtil.getConfig(), barcodeView.getDecodeFormats());

            // stopCamera shuts the executor down without nulling it, so a shut-down executor is
            // replaced here before the analyzer is attached.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            imageAnalysis = cameraConfig.options(new ImageAnalysis.Builder()
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST));
            imageAnalysis.setAnalyzer(executor, this::analyzeImage);

            // Any use cases bound earlier, including ones bound by other code to this provider,
            // are released before the new preview and analysis pair is bound.
            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(owner, cameraSelector, preview, imageAnalysis);
            cameraBound = true;
            starting = false;
        } catch (Exception e) {
            starting = false;
            cameraBound = false;
            camera = null;
            DqrStatisticsWrapper.getWrapper().stashReason("deviceError");
            e.printStackTrace();
        }
    }

    public final boolean onTouchEvent(final ScaleGestureDetector scaleGestureDetector,
                                 View v, MotionEvent event) {
        // performClick is called on release to keep the view's click handling, since this touch
        // listener otherwise takes over.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        handleTouchForFocus(event);
        if (isNeedTouchZoom()) {
            // The pinch result decides whether the event is consumed; tap-to-focus runs regardless
            // of the zoom setting.
            return scaleGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    public final void onPreviewStreamState(PreviewView.StreamState s) {
        if (s.equals(PreviewView.StreamState.STREAMING)) {
            autoFocusAndMetering();
        }
    }

    public final void onTorchAutoChanged(boolean lightOn) {
        // once the torch was switched manually, the light sensor no longer changes it
        if (torchChangePending) {
            return;
        }
        if (lightOn) {
            setTorchOn();
        } else {
            setTorchOff();
        }
        // setTorchOn and setTorchOff just set the flag; clearing it here keeps sensor-driven
        // switches from blocking later sensor events, so only manual calls hold it.
        torchChangePending = false;
    }

    public final void startCameraWithPermission(LifecycleOwner lifecycleOwner) {
        if (activity == null) return;
        this.lifecycleOwner = lifecycleOwner;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // With permission already granted the camera starts immediately; otherwise the start
            // waits for onRequestPermissionsResult, which uses the lifecycleOwner stored just
            // above.
            initCamera(lifecycleOwner);
        } else if (!permissionRequested) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    cameraPermissionReqCode);
            permissionRequested = true;
        }
    }

    public final void focusAt(float x, float y) {
        MeteringPointFactory factory = barcodeView.getPreviewView().getMeteringPointFactory();
        // The point uses the factory's default size, and the action gets the builder's default
        // flags.
        MeteringPoint point1 = factory.createPoint(x, y);
        startFocusAndMetering(new FocusMeteringAction.Builder(point1).build());
    }

    public void autoFocusAndMetering() {
        PreviewView previewView = barcodeView.getPreviewView();
        // The centre is taken as half the view's width and height, in the view's own
        // coordinates.
        float x = previewView.getWidth() / 2f;
        float y = previewView.getHeight() / 2f;

        MeteringPointFactory factory = previewView.getMeteringPointFactory();
        // Two concentric points: autofocus uses the smaller area (one sixth of the preview size)
        // and exposure uses the larger (one quarter).
        MeteringPoint point1 = factory.createPoint(x, y, 1.0f / 6.0f);
        MeteringPoint point2 = factory.createPoint(x, y, 1.0f / 4.0f);
        startFocusAndMetering(new FocusMeteringAction.Builder(point1, FocusMeteringAction.FLAG_AF)
                .addPoint(point2, FocusMeteringAction.FLAG_AE).build());
    }

    public void clearPoints() {
        barcodeView.clearPoints();
    }

    public void decode(BarcodeCallback callback) {
        // SINGLE mode keeps resultPending set after the first accepted result, so the callback
        // fires once until resumeCameraScan or onResume.
        decodeMode = DecodeMode.SINGLE;
        barcodeView.setCallback(callback);
    }

    public void decodeContinuous(BarcodeCallback callback) {
        decodeMode = DecodeMode.CONTINUOUS;
        barcodeView.setCallback(callback);
    }

    public void displayFrameworkBugMessageAndExit() {
        if (activity == null || activity.isFinishing() || destroyed) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.zxing_msg_camera_framework_bug));
        // Both confirming and cancelling the dialog finish the activity.
        builder.setPositiveButton(R.string.zxing_button_ok, this::onFrameworkBugOk);
        builder.setOnCancelListener(this::onFrameworkBugCancel);
        builder.show();
    }

    public boolean hasFlashUnit() {
        if (camera != null) {
            return camera.getCameraInfo().hasFlashUnit();
        }
        // Without a bound camera the answer falls back to whether the device reports any camera
        // flash at all.
        return activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isNeedTouchZoom() {
        return touchZoomEnabled;
    }

    public boolean isTorchOn() {
        if (camera != null) {
            Integer state = camera.getCameraInfo().getTorchState().getValue();
            // 1 is CameraX's torch-on state; a missing value counts as off.
            return state != null && state == 1;
        }
        return false;
    }

    public final float distanceBetween(float x1, float y1, float x2, float y2) {
        float xDiff = x1 - x2;
        float yDiff = y1 - y2;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public final void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void onDestroy() {
        scanning = false;
        torchChangePending = false;
        destroyed = true;
        // Results already posted to the main thread are dropped here, so they never run after the
        // activity and listeners are cleared below.
        mainHandler.removeCallbacksAndMessages(null);
        if (beepManager != null) {
            beepManager.close();
        }
        if (lightSensorManager != null) {
            lightSensorManager.unregister();
            lightSensorManager = null;
        }
        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
            imageAnalysis = null;
        }
        // Unbinding is attempted only when a bind completed; a failure to reach the provider is
        // ignored because the instance is being torn down anyway.
        if (cameraProviderFuture != null && cameraBound) {
            try {
                ProcessCameraProvider provider = cameraProviderFuture.get();
                provider.unbindAll();
                cameraBound = false;
                camera = null;
            } catch (Exception ignored) {
            }
        }
        if (analyzer != null) {
            analyzer.clear();
            analyzer = null;
        }
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts any frame still being analyzed.
            executor.shutdownNow();
            executor = null;
        }
        ErrQRCodeProcessor.getInstance().stop();
        cameraProviderFuture = null;
        activity = null;
        lifecycleOwner = null;
        torchListener = null;
        streamListener = null;
        starting = false;
    }

    public void onPause() {
        barcodeView.pauseSelf();
        // The torch is switched off on pause; setTorchOff also sets torchChangePending, which then
        // blocks light sensor changes.
        if (isTorchOn()) {
            setTorchOff();
        }
        scanning = false;
        stopCamera();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code set through setCameraPermissionReqCode is handled; a denial, or an
        // empty result array from an interrupted request, records "permission" and shows the
        // dialog that finishes the activity.
        if (requestCode == cameraPermissionReqCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera(lifecycleOwner);
            } else {
                DqrStatisticsWrapper.getWrapper().stashReason("permission");
                displayFrameworkBugMessageAndExit();
            }
        }
    }

    public void onResume() {
        clearPoints();
        // The view is told whether continuous decoding is active when it resumes.
        barcodeView.resumeSelf(decodeMode == DecodeMode.CONTINUOUS);
        scanning = true;
        resultPending = false;
        // A camera still bound from before the pause is released first so startCamera performs a
        // fresh bind.
        if (cameraProviderFuture != null && cameraBound) {
            try {
                ProcessCameraProvider provider = cameraProviderFuture.get();
                provider.unbindAll();
                cameraBound = false;
                camera = null;
            } catch (Exception ignored) {
            }
        }
        // If a start is already in flight, its pending bind will complete the resume.
        if (!starting) {
            startCamera();
        }
    }

    public void openCameraFocus() {
        // Observes stream state with the activity as lifecycle owner, so autoFocusAndMetering runs
        // each time the preview reaches STREAMING.
        barcodeView.getPreviewView().getPreviewStreamState().observe(activity, this::onPreviewStreamState);
    }

    public final void startFocusAndMetering(FocusMeteringAction action) {
        // Actions the camera cannot perform are skipped silently, as are calls made before a
        // camera is bound.
        if (camera != null && camera.getCameraInfo().isFocusMeteringSupported(action)) {
            camera.getCameraControl().startFocusAndMetering(action);
        }
    }

    @Override
    public void pauseCameraScan() {
        scanning = false;
    }

    @Nullable
    public final ZoomState currentZoomState() {
        if (camera != null) {
            return camera.getCameraInfo().getZoomState().getValue();
        }
        return null;
    }

    /**
     * Runs on the analysis thread and is synchronized with the check and set of resultPending, so
     * two frames cannot both be accepted. Delivery is posted to the main thread rather than called
     * here.
     */
    public final synchronized void handleResults(BarcodeResult[] barcodeResults) {
        if (resultPending || !scanning || barcodeResults == null || barcodeResults.length == 0) {
            return;
        }

        resultPending = true;

        if (barcodeView.getFilterMultipleQRCode() != null) {
            // With a multi-code filter set on the view, the filter is ended with these results on
            // the main thread, in addition to the delivery below.
            mainHandler.post(() -> endFilter(barcodeResults));
        }

        // A single code goes to the view's callback; several codes are shown as points on the view
        // and scanning stops until resumed.
        if (barcodeResults.length == 1) {
            DqrStatisticsWrapper.getWrapper().stashCode(barcodeResults[0].getText());
            mainHandler.post(() -> notifyBarcodeResult(barcodeResults));
        } else {
            mainHandler.post(() -> showMultiResult(barcodeResults));
            scanning = false;
        }
        DqrStatisticsWrapper.getWrapper().markSuccess();
        if (beepManager != null) {
            beepManager.playBeepSoundAndVibrate();
        }
        // Outside SINGLE mode the pending flag is cleared at once, so in CONTINUOUS mode the next
        // frame can produce another result immediately.
        if (decodeMode != DecodeMode.SINGLE) {
            resultPending = false;
        }
    }

    @Override
    public void resumeCameraScan() {
        scanning = true;
        resultPending = false;
    }

    // a short single-finger tap without much movement focuses at the tapped point
    public final void handleTouchForFocus(MotionEvent event) {
        // Multi-finger events are ignored so a pinch never focuses. Example: down at (100,100), up
        // at (110,100) 100 ms later; distance 10 is under 20 and 100 ms is under 150, so focus is
        // requested at (110,100).
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickCandidate = true;
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move is measured from the down point, not from the previous move, so
                    // drifting away and back again restores the tap.
                    clickCandidate = distanceBetween(downX, downY, event.getX(), event.getY()) < TOUCH_SLOP;
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickCandidate && downTime + CLICK_TIMEOUT_MS > System.currentTimeMillis()) {
                        focusAt(event.getX(), event.getY());
                    }
                    break;
            }
        }
    }

    /**
     * Down position, time and tap state kept between events by handleTouchForFocus.
     */
    public float downX;
    public float downY;
    public long downTime;
    public boolean clickCandidate;

    public void setNeedTouchZoom(boolean needTouchZoom) {
        this.touchZoomEnabled = needTouchZoom;
    }

    public void setPlayBeep(boolean playBeep) {
        if (beepManager != null) {
            beepManager.setBeepEnabled(playBeep);
        }
    }

    public void setProductId(String productId) {
        if (barcodeView != null) {
            barcodeView.setProductId(productId);
        }
    }

    public void setScaleType(PreviewView.ScaleType scaleType) {
        barcodeView.getPreviewView().setScaleType(scaleType);
    }

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    public void setTorchAuto() {
        // A new sensor listener is created on each call, and any previous one in the field is
        // unregistered before being replaced.
        if (lightSensorManager != null) {
            lightSensorManager.unregister();
        }
        lightSensorManager = new LightSensorManager(activity);
        lightSensorManager.setListener(this::onTorchAutoChanged);
        lightSensorManager.register();
    }

    public void setTorchListener(TorchListener listener) {
        torchListener = listener;
    }

    public void setTorchOff() {
        if (camera != null && hasFlashUnit()) {
            camera.getCameraControl().enableTorch(false);
            if (torchListener != null) {
                torchListener.onTorchOff();
            }
        }
        // The flag is set even when no camera or flash is present, which still blocks later
        // automatic switching.
        torchChangePending = true;
    }

    public void setTorchOn() {
        if (camera != null && hasFlashUnit()) {
            camera.getCameraControl().enableTorch(true);
            if (torchListener != null) {
                torchListener.onTorchOn();
            }
        }
        torchChangePending = true;
    }

    public void setUseTextTure(boolean useTextTure) {
        this.useTextureView = useTextTure;
    }

    public void startCamera() {
        startCamera(activity);
    }

    public void stopCamera() {
        scanning = false;
        if (imageAnalysis != null) {
            // Frames stop being delivered before the analyzer they would reach is cleared.
            imageAnalysis.clearAnalyzer();
        }
        synchronized (this) {
            if (analyzer != null) {
                analyzer.clear();
                analyzer = null;
            }
        }
        if (cameraProviderFuture != null && cameraBound) {
            try {
                ProcessCameraProvider provider = cameraProviderFuture.get();
                provider.unbindAll();
                camera = null;
                imageAnalysis = null;
                cameraBound = false;
            } catch (Exception ignored) {
                // On failure the state is reset as if the unbind had succeeded, so the next start
                // performs a full bind.
                cameraBound = false;
                camera = null;
                imageAnalysis = null;
            }
        }
        if (executor != null && !executor.isShutdown()) {
            // The executor is shut down but kept in the field; bindCamera replaces it when it sees
            // it is shut down.
            executor.shutdownNow();
        }
        starting = false;
    }

    public void zoomTo(float ratio) {
        ZoomState zoomState = currentZoomState();
        if (zoomState != null) {
            float maxZoomRatio = zoomState.getMaxZoomRatio();
            float minZoomRatio = zoomState.getMinZoomRatio();
            // The request is clamped to the camera's range. With a range of 1.0 to 8.0, a request
            // of 10.0 becomes 8.0 and 0.5 becomes 1.0; the statistic records the integer part, so
            // 3.7 is stored as 3.
            ratio = Math.max(Math.min(ratio, maxZoomRatio), minZoomRatio);
            DqrStatisticsWrapper.getWrapper().stashZoom((int) ratio);
            camera.getCameraControl().setZoomRatio(ratio);
        }
    }

    public final void initCamera(LifecycleOwner lifecycleOwner) {
        // A start already in progress wins; this call is dropped instead of queued.
        if (starting) {
            return;
        }
        starting = true;
        // Falls back to the activity as lifecycle owner when none is given.
        LifecycleOwner owner = lifecycleOwner != null ? lifecycleOwner : activity;
        if (cameraBound && cameraProviderFuture != null) {
            try {
                ProcessCameraProvider provider = cameraProviderFuture.get();
                provider.unbindAll();
                cameraBound = false;
                camera = null;
            } catch (Exception ignored) {
            }
        }
        CameraConfig cameraConfig = CameraConfigFactory.createDefaultCameraConfig(activity);
        // The provider future is created once and reused across restarts; onDestroy clears it.
        if (cameraProviderFuture == null) {
            cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
        }
        // Binding waits for the provider and then runs on the main thread, where bindCamera
        // rechecks whether the activity is still usable.
        cameraProviderFuture.addListener(() -> {
            bindCamera(cameraConfig, owner);
        }, ContextCompat.getMainExecutor(activity));
    }

    public final void onFrameworkBugOk(DialogInterface dialog, int which) {
        finishActivity();
    }

    public final void onFrameworkBugCancel(DialogInterface dialog) {
        finishActivity();
    }

    public final void endFilter(BarcodeResult[] barcodeResults) {
        barcodeView.getFilterMultipleQRCode().end(barcodeResults);
    }

    public final void notifyBarcodeResult(BarcodeResult[] barcodeResults) {
        // Only the first result is delivered; this is posted only for single-result arrays.
        barcodeView.getCallback().barcodeResult(barcodeResults[0]);
    }

    public final void showMultiResult(BarcodeResult[] barcodeResults) {
        barcodeView.showMultiResultPoint(barcodeResults);
    }

    public final void onStreamStateUpdated(PreviewView.StreamState state) {
        // Only STREAMING and IDLE are reported; the listener may be null after onDestroy.
        if (state == PreviewView.StreamState.STREAMING) {
            if (streamListener != null) {
                streamListener.onStream();
            }
        } else if (state == PreviewView.StreamState.IDLE) {
            if (streamListener != null) {
                streamListener.onIdle();
            }
        }
    }

    public void startCamera(LifecycleOwner owner) {
        // The flag set through the three-argument constructor chooses between the
        // permission-checking path and a direct bind.
        if (requestPermissionOnStart) {
            startCameraWithPermission(owner);
        } else {
            initCamera(owner);
        }
    }

    public interface TorchListener {
        void onTorchOff();
        void onTorchOn();
    }

    public interface StreamListener {
        void onStream();
        void onIdle();
    }
}
