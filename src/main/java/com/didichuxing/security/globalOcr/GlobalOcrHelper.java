/*
 * Base helper whose methods return neutral defaults: no tips, result code 0, no algorithm
 * exception, no frame ever qualified or better, the bad-frame dialog exactly when the counts are
 * too high, and the cropped image for zoom. Its lifecycle hooks do nothing. The strategy makes its
 * decisions through these methods, so overriding them changes the capture rules.
 */
package com.didichuxing.security.globalOcr;

import android.graphics.Bitmap;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

public class GlobalOcrHelper {
    protected GlobalOcrDetectStrategy ocrDetectStrategy;

    public GlobalOcrHelper(GlobalOcrDetectStrategy ocrDetectStrategy) {
        this.ocrDetectStrategy = ocrDetectStrategy;
    }

    public int getPhotoFrameConfigType() {
        return 0;
    }

    /**
     * 错帧数超了是否弹出错帧过多提示框
     */
    public boolean isShowTooMuchBadFrameDialog(boolean isTooMuch, DetectResultBean result, byte[] frame) {
        return isTooMuch;
    }

    public boolean isLackScreenFrame(int upLoadVideoScreenFrameSum) {
        return false;
    }

    public float getMaxScreenLicenseScore() {
        return 0;
    }


    /**
     * 错帧数超标弹窗文案
     */
    public String getTooMuchBadFrameMessage() {
        return null;
    }

    public String getDetectTip(DetectResultBean result, int frameWidth, int frameHeight) {
        return null;
    }

    public int getFrameAlgoResult(DetectResultBean result, int frameWidth, int frameHeight) {
        return 0;
    }

    public boolean isAlgoException(DetectResultBean result, int frameWidth, int frameHeight, boolean isDetected) {
        return false;
    }

    public boolean isQualifiedFrame(DetectResultBean result, int frameWidth, int frameHeight) {
        // With this default no frame qualifies, so the strategy never starts automatic capture and
        // depends on the timeout or on manual capture.
        return false;
    }

    public boolean isBetterFrame(DetectResultBean bestFrameResult, DetectResultBean result) {
        return false;
    }

    public Bitmap getZoomInImage(Bitmap rawBitmap, Bitmap croppedBitmap, DetectResultBean frameBeanDetectResultBean) {
        return croppedBitmap;
    }

    public void onStartDetect() {
    }

    public void onStartRecordVideo() {
    }

    public void onShowUploadPage() {
    }

    public boolean isShowManualFocusTip() {
        return false;
    }
}
