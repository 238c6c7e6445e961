/*
 * Runs one card-capture session for OCR. It resets state when detection starts, takes in per-frame
 * detection results and decides when a frame qualifies. A qualified frame then leads to a video
 * recording, or to a capture animation, before upload. A helper object supplies the tips, the
 * qualification rules and the frame ranking, while the controller does the camera, UI and tracking
 * work. Two delayed UI-handler tasks are posted in onStartDetect and removed on stop: a timeout
 * that falls back to manual capture, and a focus tip. After capture, getPreviewImage and
 * getCaptureData turn the kept album picture, manual JPEG or best preview frame into a bitmap.
 */
package com.didichuxing.security.globalOcr;

import android.animation.Animator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.TTSUtil;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class GlobalOcrDetectStrategy extends DetectStrategy {

    /**
     * Best-ranked detection result and its raw preview bytes. They are replaced when the helper
     * ranks a newer qualified frame higher, or by the frame that starts a capture without video.
     */
    public DetectResultBean bestFrameResult;
    public byte[] frameData;
    public Bitmap albumBitmap;
    /**
     * Inputs to isTooMuchBadFrame. totalFrameCount grows by one for each valid result handled
     * while frameCaptured is true, and qualifiedFrameCount for each qualified result in that
     * state.
     */
    public int totalFrameCount;
    public int qualifiedFrameCount;
    /**
     * Size of frameData. It is taken from the first valid result and overwritten together with
     * frameData; zero means not yet known.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * JPEG bytes from a manual photo, preferred over frameData when building images.
     */
    public byte[] jpegData;
    public String requestId;
    /**
     * Set once the timeout fires. It makes manual capture skip video and marks the capture data as
     * a fallback picture.
     */
    public boolean timeoutFallback = false;
    public boolean manualCaptureEnabled;
    public long recordStartTime;

    public List<File> videoFiles;
    public Bitmap rawBitmap;
    public Bitmap croppedBitmap;

    public BusinessStrategy businessStrategy;

    public GlobalDoorGodHelper ocrHelper;

    /**
     * Volatile so that a write made in one callback is visible to code running on another thread.
     * frameCaptured marks that a qualified frame started a recording or the capture animation;
     * uploadTriggered makes onAlgoResult ignore all further results.
     */
    public volatile boolean frameCaptured;
    public volatile boolean uploadTriggered;

    public GlobalOcrDetectStrategy(BusinessStrategy businessStrategy) {
        this.businessStrategy = businessStrategy;
    }

    /**
     * Fires when no qualified frame arrived within the card's timeOut. It removes any pending copy
     * of itself and sets uploadTriggered, which stops result handling. It then shows and speaks
     * the timeout tip, restores the outline and shows the manual capture button.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            DiSafetyThreadManager.getUiHandler().removeCallbacks(timeoutRunnable);
            timeoutFallback = true;
            uploadTriggered = true;
            showTip(OneSdkManager.getString(R.string.GDriver_1_rTxX_Daia), 0);
            TTSUtil
                    .getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale))
                    .speak(OneSdkManager.getString(R.string.GDriver_1_rTxX_Daia));
            getController().setDetectOutlineImage(getController().getCard().collectPageFrameUrl);
            getController().showManualCapture(true);
        }
    };

    /**
     * Bundle built by getCaptureData. isAlbumPic and isFallbackPic tell where bestImg came from.
     */
    public static class CaptureData {
        public DetectResultBean bestFrameDetectResultBean;
        public Bitmap bestImg;
        public List<File> videoList;
        public String reqId;
        public boolean isAlbumPic;
        public boolean isFallbackPic;
    }

    /**
     * Posted 3000 ms after start when the helper asks for it. It runs autofocus and, if no frame
     * has been captured yet, shows and speaks the tap-to-capture tip.
     */
    public Runnable manualFocusRunnable = new Runnable() {
        @Override
        public void run() {
            controller.autoFocus(new IFocusCallback() {
                @Override
                public void onFocus(boolean success) {
                    if (!frameCaptured) {
                        showTip(OneSdkManager.getString(R.string.GRider_OCR_Click_on_vdWv), 0);
                        TTSUtil
                                .getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale))
                                .speak(OneSdkManager.getString(R.string.GRider_OCR_Click_on_vdWv));
                    }

                }
            });
        }
    };

    /**
     * Tips are dropped while frameCaptured is true, and null or empty tips never reach the
     * controller, so a helper returning null shows nothing.
     */
    public void showTip(String tip, int tipConfigType) {
        if (!frameCaptured) {
            if (!TextUtils.isEmpty(tip)) {
                controller.showTip(tip, tipConfigType);
            }
        }
    }

    @Override
    public int[] getCameraResolution() {
        return bigCameraResolution;
    }

    @Override
    public boolean getFallbackState() {
        return timeoutFallback;
    }

    public Bitmap getAlbumPic() {
        return albumBitmap;
    }

    /**
     * Configured fraction read from the current card, used by isTooMuchBadFrame and passed to
     * tracking.
     */
    public final float getBadFrameRatio() {
        return controller.getCard().detectBadFrameRatio;
    }

    /**
     * Creates the helper on first use. handleRecordResult reads ocrHelper directly only after its
     * condition has already called this getter.
     */
    public final GlobalOcrHelper getGlobalOcrHelper() {
        if (ocrHelper == null) {
            ocrHelper = new GlobalDoorGodHelper(this);
        }
        return ocrHelper;
    }

    /**
     * uploadTriggered is set first so that later algorithm results are ignored. Depending on the
     * card's confirmUploadPageSwitch, it then either shows the confirmation page and notifies the
     * helper, or passes the card index straight to the business strategy.
     */
    public final void onUpload() {
        uploadTriggered = true;
        if (controller.getCard().confirmUploadPageSwitch) {
            getController().showUploadPage();
            getGlobalOcrHelper().onShowUploadPage();
        } else {
            businessStrategy.onUpload(controller.cardIndex());
        }
    }

    @Override
    public void onAlbumPicture(Bitmap bm) {
        albumBitmap = bm;
    }

    @Override
    public void onStartDetect() {
        // Every per-session field is cleared so that a retry never reuses the previous capture,
        // counts or video.
        frameData = null;
        bestFrameResult = null;
        totalFrameCount = 0;
        albumBitmap = null;
        qualifiedFrameCount = 0;
        frameHeight = 0;
        frameWidth = 0;
        jpegData = null;
        requestId = null;
        videoFiles = null;
        croppedBitmap = null;
        rawBitmap = null;
        manualCaptureEnabled = false;
        frameCaptured = false;
        uploadTriggered = false;
        recordStartTime = 0;
        timeoutFallback = false;
        // With the algorithm on, capture is automatic until timeOut milliseconds pass; the old
        // timeout is removed first, so only one is pending. With the algorithm off, the manual
        // button shows at once and the focus tip may follow after 3000 ms.
        if (getController().isEnableAlgo()) {
            DiSafetyThreadManager.getUiHandler().removeCallbacks(timeoutRunnable);
            DiSafetyThreadManager.getUiHandler().postDelayed(timeoutRunnable, controller.getCard().timeOut);
            getController().showManualCapture(false);
        } else {
            if (getGlobalOcrHelper().isShowManualFocusTip()) {
                DiSafetyThreadManager.getUiHandler().postDelayed(manualFocusRunnable, 3000);
            }
            getController().showManualCapture(true);
        }
        getController().setDetectOutlineImage(getController().getCard().collectPageFrameUrl);
        getController().setCardOutlineImage(getController().getCard().outlineUrl);
        getGlobalOcrHelper().onStartDetect();
    }

    @Override
    public void onDetectPageQuit() {
        DiSafetyThreadManager.getUiHandler().removeCallbacks(manualFocusRunnable);
    }

    @Override
    public void onStopDetect() {
        DiSafetyThreadManager.getUiHandler().removeCallbacks(timeoutRunnable);
        DiSafetyThreadManager.getUiHandler().removeCallbacks(manualFocusRunnable);
    }

    @Override
    public void onAlgoResult(DetectResultBean result, byte[] frame, int frameWidth, int frameHeight) {
        // Results are ignored after uploadTriggered is set, and also when the result or frame is
        // null or either size is not positive.
        if (!uploadTriggered) {
            if (result != null && frame != null && frameWidth > 0 && frameHeight > 0) {
                // The first valid size is kept so that frameData has usable dimensions even before
                // a best frame is chosen.
                if (this.frameWidth <= 0 || this.frameHeight <= 0) {
                    this.frameWidth = frameWidth;
                    this.frameHeight = frameHeight;
                }
                if (getGlobalOcrHelper().isAlgoException(result, frameWidth, frameHeight, frameCaptured)) {
                    quitSdk(OneSdkError.ALGO_EXCEPTION, null);
                } else {
                    if (!frameCaptured) {
                        String detectTip = getGlobalOcrHelper().getDetectTip(result, frameWidth, frameHeight);
                        int frameAlgoResult = getGlobalOcrHelper().getFrameAlgoResult(result, frameWidth, frameHeight);
                        showTip(detectTip, frameAlgoResult);
                    } else {
                        showTip(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV), 0);
                    }
                    boolean isQuailified = getGlobalOcrHelper().isQualifiedFrame(result, frameWidth, frameHeight);
                    if (!isQuailified && !frameCaptured) {
                        int frameAlgoResult = getGlobalOcrHelper().getFrameAlgoResult(result, frameWidth, frameHeight);
                        // Helper codes 1 and 6 switch to the error outline. Any other code for an
                        // unqualified frame shows the card image and restores the default
                        // outlines.
                        if (frameAlgoResult == 1 || frameAlgoResult == 6) {
                            getController().setDetectOutlineImage(getResourceAsUri(OneSdkManager.getApplicationContext(), R.drawable.detect_error_1));
                        } else {
                            getController().setCardImageVisible(true);
                            getController().setDetectOutlineImage(getController().getCard().collectPageFrameUrl);
                            getController().setCardOutlineImage(getController().getCard().outlineUrl);
                        }
                    }
                    // A qualified frame cancels the timeout. The first one starts the capture;
                    // later ones, which arrive while frameCaptured is true, are only counted and
                    // compared for best frame.
                    if (isQuailified) {
                        DiSafetyThreadManager.getUiHandler().removeCallbacks(timeoutRunnable);
                        if (!frameCaptured) {
                            controller.newBuryPoint().logQualifiedFrame(manualCaptureEnabled);
                            // With a positive videoLength, frameCaptured is set only once
                            // recording reports that it has started. The finished recording then
                            // goes through handleRecordResult.
                            if (controller.getCard().videoLength > 0) {
                                controller.startRecordVideo(new IVideoCallback() {
                                    @Override
                                    public void onStartRecord() {
                                        showTip(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV), 0);
                                        frameCaptured = true;
                                        getController().setCardImageVisible(false);
                                        getController().setDetectOutlineImage(getResourceAsUri(OneSdkManager.getApplicationContext(), R.drawable.detect_success_1));
                                        getGlobalOcrHelper().onStartRecordVideo();
                                        // This start time is what handleRecordResult reports to
                                        // tracking along with the end time.
                                        recordStartTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onSuccess(RecordCallback.RecordResult result) {
                                        getController().setCardImageVisible(true);
                                        handleRecordResult(result);
                                        getController().setDetectOutlineImage(getController().getCard().collectPageFrameUrl);
                                        getController().setCardOutlineImage(getController().getCard().outlineUrl);
                                    }
                                });
                            } else {
                                // Without video, this frame becomes the best frame directly, and
                                // upload follows the capture animation.
                                frameCaptured = true;
                                this.frameData = frame;
                                this.bestFrameResult = result;
                                this.frameWidth = frameWidth;
                                this.frameHeight = frameHeight;

                                // 拍摄单页，动画结束后上传
                                showTip(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV), 0);

                                getController().setCardImageVisible(false);
                                getController().setDetectOutlineImage(getResourceAsUri(OneSdkManager.getApplicationContext(), R.drawable.detect_success_1));
                                getGlobalOcrHelper().onStartRecordVideo();
                                controller.playRecordAnim(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        controller.newBuryPoint().trackCollPageEndVideoTask();
                                        // frameCaptured is cleared to restore normal tips and
                                        // outlines. onUpload then sets uploadTriggered, which
                                        // keeps further results out.
                                        frameCaptured = false;
                                        getController().setCardImageVisible(true);
                                        getController().setDetectOutlineImage(getController().getCard().collectPageFrameUrl);
                                        getController().setCardOutlineImage(getController().getCard().outlineUrl);
                                        onUpload();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                            }
                        } else {
                            // Counting happens only after capture began, so the ratio covers
                            // frames seen during recording. When bestFrameResult is null the first
                            // result is taken; after that, the helper's isBetterFrame decides.
                            qualifiedFrameCount += 1;
                            if (bestFrameResult == null || getGlobalOcrHelper().isBetterFrame(bestFrameResult, result)) {
                                this.bestFrameResult = result;
                                this.frameData = frame;
                                this.frameWidth = frameWidth;
                                this.frameHeight = frameHeight;
                            }
                        }
                    }
                    // The frame that just set frameCaptured also counts, so in the no-video branch
                    // totalFrameCount becomes 1 in that same call.
                    if (frameCaptured) {
                        totalFrameCount += 1;
                    }
                }
            }
        }
    }

    public final Uri getResourceAsUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId);
    }

    /**
     * Speaks the capture tip, hides the card image, cancels the pending focus tip and takes a
     * photo. The JPEG is kept. Video is recorded only when the card asks for it and the timeout
     * fallback is not active; otherwise upload starts at once.
     */
    @Override
    public void onManualCapture() {
        TTSUtil
                .getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale))
                .speak(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV));
        getController().setCardImageVisible(false);
        DiSafetyThreadManager.getUiHandler().removeCallbacks(manualFocusRunnable);
        controller.takePhoto(new IPhotoCallback() {
            @Override
            public void onPhoto(CaptureCallback.CaptureResult result) {
                jpegData = result.jpg;
                if (controller.getCard().videoLength > 0 && !timeoutFallback) {
                    controller.startRecordVideo(new IVideoCallback() {
                        @Override
                        public void onStartRecord() {
                            showTip(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV), 0);
                            getGlobalOcrHelper().onStartRecordVideo();
                        }

                        @Override
                        public void onSuccess(RecordCallback.RecordResult recordResult) {
                            videoFiles = recordResult.videoFileList;
                            controller.newBuryPoint().trackCollPageEndVideoTask();
                            handleRecordResult(recordResult);
                        }
                    });
                } else {
                    getController().setCardImageVisible(true);
                    controller.newBuryPoint().trackCollPageEndVideoTask();
                    onUpload();
                }
            }
        });
    }

    @Override
    public int getPhotoFrameConfigType() {
        return getGlobalOcrHelper().getPhotoFrameConfigType();
    }

    @Override
    public DetectModel[] getDetectModels() {
        // Detection and quality models are both requested.
        return new DetectModel[]{DetectModel.DetectModelType, DetectModel.QualityModelType};
    }

    @Override
    public int getDetectPattern(GuideResponseResult.Card card) {
        // A card that lists algorithm models uses pattern 4; otherwise the parent class decides.
        if (!TextUtils.isEmpty(card.appAlgoModelList)) {
            return 4;
        } else {
            return super.getDetectPattern(card);
        }
    }

    public final boolean isTooMuchBadFrame() {
        boolean isTooMuch;
        if (Apollo.getToggle("globalOcr_badFrame_repair").allow()) {
            // Example with 100 frames, 70 qualified and a ratio of 0.2. Under the toggle, 0.7 <
            // 0.8 is true, so there are too many bad frames. Without it, 0.7 < 0.2 is false. Zero
            // counts always count as too many.
            isTooMuch = (totalFrameCount <= 0) || (qualifiedFrameCount <= 0) || (((float) qualifiedFrameCount / totalFrameCount) < (1 - getBadFrameRatio()));
        } else {
            isTooMuch = (totalFrameCount <= 0) || (qualifiedFrameCount <= 0) || (((float) qualifiedFrameCount / totalFrameCount) < getBadFrameRatio());
        }
        return isTooMuch;
    }

    public final void handleRecordResult(RecordCallback.RecordResult recordResult) {
        // When the helper confirms too many bad frames, this method neither stores videoFiles nor
        // uploads. It tracks the counts and shows a dialog whose click only logs a page-show
        // event.
        if (controller.isEnableAlgo() && getGlobalOcrHelper().isShowTooMuchBadFrameDialog(isTooMuchBadFrame(), bestFrameResult, frameData)) {
            controller.newBuryPoint().trackTooMuchBadFrame(recordStartTime, System.currentTimeMillis(), getBadFrameRatio(), totalFrameCount, qualifiedFrameCount);
            controller.newDialog().showGlobalTooMuchBadFrameDialog(ocrHelper.getTooMuchBadFrameMessage(), new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    controller.newBuryPoint().trackCollectPageShow(3);
                }
            });
        } else {
            videoFiles = recordResult.videoFileList;
            controller.newBuryPoint().trackCollPageEndVideoTask(recordStartTime, System.currentTimeMillis(), getBadFrameRatio());
            onUpload();
        }
    }

    @Override
    public Bitmap getPreviewImage() {
        // Source priority is the album picture, then the manual JPEG, then the best preview frame
        // converted at quality 100. Both bitmaps are kept for getZoomInImage.
        if (albumBitmap != null) {
            return albumBitmap;
        }
        if (jpegData != null) {
            rawBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            croppedBitmap = controller.cropImageInDetectRect(rawBitmap);
            return croppedBitmap;
        } else if (frameData != null) {
            rawBitmap = controller.convert(frameData, frameWidth, frameHeight, 100);
            croppedBitmap = controller.cropImageInDetectRect(rawBitmap);
            return croppedBitmap;
        }
        rawBitmap = null;
        return null;
    }

    /**
     * Same source order as getPreviewImage, but the JPEG must be non-empty, the frame needs a
     * positive size and conversion uses quality 80. Otherwise bestImg stays null.
     */
    public CaptureData getCaptureData() {
        CaptureData data = new CaptureData();
        if (albumBitmap != null) {
            data.bestImg = albumBitmap;
            data.isAlbumPic = true;
        } else if (jpegData != null && jpegData.length > 0) {
            data.bestImg = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        } else if (frameData != null && frameWidth > 0 && frameHeight > 0) {
            data.bestImg = controller.convert(frameData, frameWidth, frameHeight, 80);
        }
        if (timeoutFallback) {
            data.isFallbackPic = true;
        }
        data.bestFrameDetectResultBean = bestFrameResult;
        data.videoList = videoFiles;
        data.reqId = requestId;
        return data;
    }

    /**
     * Stores the id, then starts upload again so that getCaptureData can include it.
     */
    public void onReqId(String id) {
        requestId = id;
        onUpload();
    }

    @Override
    public Bitmap getZoomInImage() {
        // An album picture is returned as is. Otherwise the helper picks from the bitmaps last set
        // by getPreviewImage, which are null before it runs.
        if (albumBitmap != null) {
            return albumBitmap;
        }
        return getGlobalOcrHelper().getZoomInImage(rawBitmap, croppedBitmap, bestFrameResult);
    }

    /**
     * Replaces the best frame while keeping the stored frame size.
     */
    public void setBestFrame(DetectResultBean result, byte[] frame) {
        this.bestFrameResult = result;
        this.frameData = frame;
    }

}
