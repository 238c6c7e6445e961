/*
 * Deduplicates frame-quality signals and forwards camera preview frames to one process-wide
 * PreviewDataCallback, using a lazily created singleton. callbackFrameQuality tracks whether a
 * bad-quality signal is outstanding. setFrameCallbackTag and the quality signal move
 * callbackStatus among NO, YES and LAST, and that status decides which frames callbackPreviewFrame
 * delivers on the work handler.
 */
package com.didi.safety.onesdk;

import com.didi.safety.onesdk.callback.PreviewDataCallback;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;

public class FrameCallbackHelper {

    /**
     * True while a nonzero quality result has been reported and no zero result has followed.
     */
    public boolean qualityReported = false;
    public PreviewCallbackStatus callbackStatus = PreviewCallbackStatus.CALLBACK_NO;
    /**
     * Static and shared across instances, even though it is set through an instance method.
     */
    public static PreviewDataCallback previewDataCallback;

    public static volatile FrameCallbackHelper instance;

    public static PreviewCallbackStatus getCallbackStatus(FrameCallbackHelper helper) {
        return helper.callbackStatus;
    }

    public static PreviewDataCallback getPreviewDataCallback() {
        return previewDataCallback;
    }

    private FrameCallbackHelper() {

    }

    /**
     * Double-checked creation; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static FrameCallbackHelper getInst() {
        if (instance == null)
            synchronized (FrameCallbackHelper.class) {
                if (instance == null)
                    instance = new FrameCallbackHelper();
            }
        return instance;
    }

    /**
     * 用于对质检信号去重，（抖动出现大量重复信号）
     */
    public void callbackFrameQuality(int checkResult) {
        if (null == previewDataCallback) {
            return;
        }
        // Example: results 0, 3, 3, 0 produce (true, 3) once and then (false, 0) once. The first
        // nonzero result also turns frame delivery on if it was off.
        if (0 != checkResult && callbackStatus == PreviewCallbackStatus.CALLBACK_NO) {
            callbackStatus = PreviewCallbackStatus.CALLBACK_YES;
        }

        if (0 == checkResult && qualityReported) {
            qualityReported = false;
            previewDataCallback.onFrameQualityCallback(false, checkResult);
        }
        if (0 != checkResult && !qualityReported) {
            qualityReported = true;
            previewDataCallback.onFrameQualityCallback(true, checkResult);
        }
    }

    /**
     * 用于回调预览帧信息
     */
    public void callbackPreviewFrame(final byte[] previewFrame) {
        if (null == previewDataCallback) {
            return;
        }
        // The status is read when the runnable runs on the work handler, not when the frame was
        // posted.
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final PreviewDataCallback callback = getPreviewDataCallback();
                if (null == callback) {
                    return;
                }
                if (getCallbackStatus(FrameCallbackHelper.this) == PreviewCallbackStatus.CALLBACK_YES) {
                    callback.onPreviewCallback(previewFrame, false);
                } else if (getCallbackStatus(FrameCallbackHelper.this) == PreviewCallbackStatus.CALLBACK_LAST) {
                    setCallbackStatus(FrameCallbackHelper.this, PreviewCallbackStatus.CALLBACK_NO);
                    callback.onPreviewCallback(previewFrame, true);
                }
            }
        });
    }

    public void setFrameCallbackTag(PreviewCallbackStatus status) {
        if (status == PreviewCallbackStatus.CALLBACK_LAST) {
            // Clearing the flag lets the next nonzero quality result be reported again.
            qualityReported = false;
        }
        this.callbackStatus = status;
    }


    public static PreviewCallbackStatus setCallbackStatus(FrameCallbackHelper helper, PreviewCallbackStatus status) {
        return helper.callbackStatus = status;
    }

    public void setPreviewDataCallback(PreviewDataCallback callback) {
        previewDataCallback = callback;
    }
}
