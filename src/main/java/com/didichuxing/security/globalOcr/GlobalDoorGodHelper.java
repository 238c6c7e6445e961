/*
 * Turns per-frame card detection results into a state code, which then drives tips, spoken
 * prompts, frame codes and the qualified check. isAlgoException is the entry point: when a result
 * carries both detection and quality parts, it calls updateDetectState, which writes resultState
 * and bumps failure counters. getDetectTip, getFrameAlgoResult and isQualifiedFrame read that
 * shared state, so they reflect the last frame passed in. Which checks can fail a frame depends on
 * the comma-separated model list of the controller's card. isShowTooMuchBadFrameDialog buffers two
 * frames and hands one of them to the strategy based on quality scores.
 */
package com.didichuxing.security.globalOcr;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ImageUtils;
import com.didi.safety.onesdk.util.TTSUtil;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.globaldoorgod.GlobalDoorGodResultBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class GlobalDoorGodHelper extends GlobalOcrHelper {
    /**
     * 卡证区域占比
     */
    public float cardAreaRatio;
    /**
     * 结果状态
     */
    public int resultState;
    /**
     * 无处理结果
     */
    public final int stateNone = 0;
    /**
     * 通过检测（isQualifiedFrame 以此状态判定为合格）
     */
    public final int stateUnqualified = 1;
    /**
     * 卡证不在指定类别
     */
    public final int stateWrongCardClass = 2;
    /**
     * 卡证超出检测框
     */
    public final int stateOutOfRect = 3;
    /**
     * 卡证太远
     */
    public final int stateTooFar = 4;
    /**
     * 卡证太近
     */
    public final int stateTooClose = 5;
    /**
     * 模糊
     */
    public final int stateBlurred = 6;
    /**
     * 未知
     */
    public final int stateUnknown = 7;
    /**
     * The two most recent buffered frames from isShowTooMuchBadFrameDialog, with the newest in
     * bestResult; all four fields are cleared together once a choice is made.
     */
    public DetectResultBean bestResult;
    public byte[] bestImage;
    public DetectResultBean previousBestResult;//上上帧
    public byte[] previousBestImage;
    /**
     * Counts frames rejected as invalid, wrong class, low confidence, out of frame, too far or too
     * close; blurred frames go to blurFrameCount instead, and onStartRecordVideo zeroes all three
     * counters.
     */
    public int invalidFrameCount;//不合格图片
    public int frameCount;
    public int blurFrameCount;//模糊

    public GlobalDoorGodHelper(GlobalOcrDetectStrategy ocrDetectStrategy) {
        super(ocrDetectStrategy);
    }

    /**
     * Checks run in a fixed order, and the first failure sets the state; each one looks only at
     * detection_result[0]. Without a card_class model, class, frame and distance failures become
     * stateUnqualified (the value isQualifiedFrame accepts) and are not counted as invalid. Blur
     * and low confidence are never relaxed this way.
     */
    public final void updateDetectState(DetectResultBean detectResultBean, int w, int h, boolean isForceQuality) {
        if (detectResultBean == null) {
            resultState = stateNone;
            return;
        }

        GlobalDoorGodResultBean resultBean = detectResultBean.globalDoorGodResultBean;
        if (resultBean == null || resultBean.detection_result == null || resultBean.detection_result.length <= 0) {
            resultState = stateNone;
            return;
        }

        // 检查invalid
        if (resultBean.detection_result[0].label < 0) {
            // A negative label is treated as no result and counted as invalid.
            resultState = stateNone;
            invalidFrameCount++;
            return;
        }
        // Blur is checked before class, so a blurred card of the wrong type reports blur.
        if (isBlurred(resultBean)) {
            this.resultState = stateBlurred;
            blurFrameCount++;
            return;
        }

        // 检查类别
        if (resultBean.detection_result[0].label != ocrDetectStrategy.getController().getCard().algoType) {
            //是否含有检测类型模型
            if (hasCardClassModel(ocrDetectStrategy.getController().getCard().appAlgoModelList)) {
                resultState = stateWrongCardClass;
                invalidFrameCount++;
            } else {
                resultState = stateUnqualified;
            }
            return;
        }

        // 检查lowFrame
        if (isLowDetectConfidence(resultBean, isForceQuality)) {
            resultState = stateNone;
            invalidFrameCount++;
            return;
        }

        // 检查出框
        if (!ocrDetectStrategy.getController().isCardInDetectRect(w, h, resultBean.detection_result[0].x1, resultBean.detection_result[0].y1, resultBean.detection_result[0].x2, resultBean.detection_result[0].y2)) {
            if (hasCardClassModel(ocrDetectStrategy.getController().getCard().appAlgoModelList)) {
                resultState = stateOutOfRect;
                invalidFrameCount++;
            } else {
                resultState = stateUnqualified;
            }
            return;
        }

        // 检查远近
        cardAreaRatio = ocrDetectStrategy.getController().getCardAreaRatioInDetectRect(w, h, resultBean.detection_result[0].x1, resultBean.detection_result[0].y1, resultBean.detection_result[0].x2, resultBean.detection_result[0].y2);
        // Example with toFarScore 0.3 and toCloseScore 0.8: a ratio of 0.25 gives stateTooFar,
        // 0.85 gives stateTooClose, and 0.5 passes. Both comparisons are inclusive, so exactly 0.3
        // or 0.8 also fails.
        if (cardAreaRatio <= ocrDetectStrategy.getController().getCard().toFarScore) {
            if (hasCardClassModel(ocrDetectStrategy.getController().getCard().appAlgoModelList)) {
                resultState = stateTooFar;
                invalidFrameCount++;
            } else {
                resultState = stateUnqualified;
            }
            return;
        }
        if (cardAreaRatio >= ocrDetectStrategy.getController().getCard().toCloseScore) {
            if (hasCardClassModel(ocrDetectStrategy.getController().getCard().appAlgoModelList)) {
                resultState = stateTooClose;
                invalidFrameCount++;
            } else {
                resultState = this.stateUnqualified;
            }
            return;
        }

        // Every check passed.
        resultState = stateUnqualified;
    }

    /**
     * Blur is reported only when a quality result exists and the card lists a quality model; then
     * prob_blurCar must strictly exceed blurThreshold.
     */
    public final boolean isBlurred(GlobalDoorGodResultBean resultBean) {
        if (resultBean.quality_result == null) {
            return false;
        }
        if (hasQualityModel(ocrDetectStrategy.getController().getCard().appAlgoModelList)) {
            return resultBean.quality_result.prob_blurCar > ocrDetectStrategy.getController().getCard().blurThreshold;
        }
        return false;
    }

    /**
     * Matches whole comma-separated tokens exactly, so "quality,card_class" yields true but "
     * quality" with a leading space or "quality_v2" does not; an empty list yields false.
     */
    public final boolean hasQualityModel(String appAlgoModelList) {
        String[] models = TextUtils.split(appAlgoModelList, ",");
        int qualityCount = Collections.frequency(Arrays.asList(models), "quality");
        return qualityCount > 0;
    }

    public final boolean hasCardClassModel(String appAlgoModelList) {
        String[] models = TextUtils.split(appAlgoModelList, ",");
        int classCount = Collections.frequency(Arrays.asList(models), "card_class");
        return classCount > 0;
    }

    /**
     * Example with dectConf 0.6: prob 0.15 is low outright. Prob 0.4 is low unless isForceQuality
     * is set, a quality model is listed and prob_qualityCar exceeds 0.99. Prob 0.7 is not low. In
     * the forced case quality_result is read, and isAlgoException ensures it is non-null before
     * calling updateDetectState.
     */
    public final boolean isLowDetectConfidence(GlobalDoorGodResultBean resultBean, boolean isForceQuality) {
        // 当检测框confidence不高于0.2时，直接判断为none
        if (resultBean.detection_result[0].prob <= 0.2) {
            return true;
        }
        // 当检测框confidence低于某一阈值时，检查qualityCar状态
        if (resultBean.detection_result[0].prob < ocrDetectStrategy.getController().getCard().dectConf) {
            if (isForceQuality) {
                return !(hasQualityModel(ocrDetectStrategy.getController().getCard().appAlgoModelList) && resultBean.quality_result.prob_qualityCar > 0.99);
            }
            return true;
        }
        return false;
    }

    /**
     * A frame counts as reflective when prob_reflectiveCar exceeds reflectiveScore, or when
     * prob_qualityCar is under 0.05 and reflection outscores blur; without a quality result or
     * quality model it is false.
     */
    public final boolean isReflective(GlobalDoorGodResultBean resultBean) {
        if (resultBean.quality_result == null) {
            return false;
        }
        if (hasQualityModel(ocrDetectStrategy.getController().getCard().appAlgoModelList)) {
            return resultBean.quality_result.prob_reflectiveCar > ocrDetectStrategy.getController().getCard().reflectiveScore
                    || (resultBean.quality_result.prob_qualityCar < 0.05 && resultBean.quality_result.prob_reflectiveCar > resultBean.quality_result.prob_blurCar);
        }
        return false;
    }

    @Override
    public String getDetectTip(DetectResultBean detectResultBean, int width, int height) {
        // Reads the state set by the last updateDetectState. The blurred, none, out-of-rect and
        // wrong-class states each speak a tip and return it, and the wrong-class text names the
        // expected card. Every other state returns null without speaking.
        switch (this.resultState) {
            case stateBlurred:
                TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).speak(OneSdkManager.getString(R.string.GDriver_1_ANgQ_Qyhj));
                return OneSdkManager.getString(R.string.GDriver_1_ANgQ_Qyhj);
            case stateNone:
            case stateOutOfRect:
                TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).speak(OneSdkManager.getString(R.string.GDriver_1_rTxX_Daia));
                return OneSdkManager.getString(R.string.GDriver_1_rTxX_Daia);
            case stateWrongCardClass:
                String tip = String.format(OneSdkManager.getString(R.string.GDriver_1_zvzl_yRjL), ocrDetectStrategy.getController().getCard().cardImgDesc);
                TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).speak(tip);
                return tip;
            default:
                return null;
        }
    }

    @Override
    public int getFrameAlgoResult(DetectResultBean detectResultBean, int w, int h) {
        // Maps each state to a fixed frame code; stateNone, stateUnqualified and stateUnknown all
        // fall through to 10.
        switch (this.resultState) {
            case stateBlurred:
                return 6;
            case stateWrongCardClass:
                return 1;
            case stateOutOfRect:
                return 5;
            case stateTooFar:
                return 3;
            case stateTooClose:
                return 2;
            default:
                return 10;
        }
    }

    @Override
    public int getPhotoFrameConfigType() {
        return 1;
    }

    @Override
    public String getTooMuchBadFrameMessage() {
        return String.format(OneSdkManager.getString(R.string.GDriver_1_EOKe_cmmO), ocrDetectStrategy.getController().getCard().cardImgDesc);
    }

    @Override
    public Bitmap getZoomInImage(Bitmap bitmap, Bitmap bitmap1, DetectResultBean detectResultBean) {
        // Crops the first bitmap to the first detection box when a detection array exists;
        // otherwise it returns the second bitmap unchanged.
        if (detectResultBean != null && detectResultBean.globalDoorGodResultBean != null
                && detectResultBean.globalDoorGodResultBean.detection_result != null) {
            return ImageUtils.cropImage(bitmap,
                    detectResultBean.globalDoorGodResultBean.detection_result[0].x1,
                    detectResultBean.globalDoorGodResultBean.detection_result[0].y1,
                    detectResultBean.globalDoorGodResultBean.detection_result[0].x2,
                    detectResultBean.globalDoorGodResultBean.detection_result[0].y2);
        }

        return bitmap1;
    }

    @Override
    public boolean isAlgoException(DetectResultBean detectResultBean, int w, int h, boolean isForceQuality) {
        // Missing detection or quality parts count as an algorithm exception and leave resultState
        // as the previous frame set it; otherwise the state is updated as a side effect.
        if (detectResultBean != null && detectResultBean.globalDoorGodResultBean != null
                && detectResultBean.globalDoorGodResultBean.detection_result != null
                && detectResultBean.globalDoorGodResultBean.quality_result != null) {
            updateDetectState(detectResultBean, w, h, isForceQuality);
            return false;
        }
        return true;
    }

    @Override
    public boolean isBetterFrame(DetectResultBean oldDetectResultBean, DetectResultBean newDetectResultBean) {
        // Compares prob_qualityCar strictly, so equal scores are not better; a new frame with a
        // quality result always beats an old frame that lacks one.
        if (newDetectResultBean != null &&
                newDetectResultBean.globalDoorGodResultBean != null &&
                newDetectResultBean.globalDoorGodResultBean.quality_result != null) {
            if (oldDetectResultBean != null &&
                    oldDetectResultBean.globalDoorGodResultBean != null &&
                    oldDetectResultBean.globalDoorGodResultBean.quality_result != null) {
                return oldDetectResultBean.globalDoorGodResultBean.quality_result.prob_qualityCar
                        < newDetectResultBean.globalDoorGodResultBean.quality_result.prob_qualityCar;
            }
            // 尚无可比较的帧
            return true;
        } else {
            // 当前帧无质量结果
            return false;
        }
    }

    @Override
    public boolean isQualifiedFrame(DetectResultBean detectResultBean, int w, int h) {
        // Only stateUnqualified, value 1, counts as qualified.
        return 1 == this.resultState;
    }

    @Override
    public boolean isShowManualFocusTip() {
        return !ocrDetectStrategy.getController().isEnableAlgo();
    }

    /**
     * The first two found frames are buffered and return true; the third triggers a choice and
     * returns false. With stored qualities 0.5 then 0.7 and a new 0.9, the rising trend hands over
     * the newer stored frame (0.7). With 0.7 then 0.5 and a new 0.9, it hands over the older one
     * (0.7); otherwise nothing is handed over. The third frame is only compared, and foundFrame
     * false clears the buffer.
     */
    @Override
    public boolean isShowTooMuchBadFrameDialog(boolean foundFrame, DetectResultBean detectResultBean, byte[] bytes) {
        if (!foundFrame) {
            bestResult = null;
            previousBestResult = null;
            bestImage = null;
            previousBestImage = null;
            return false;
        }
        if (bestResult == null) {
            // 记录第一帧，延迟显示弹窗
            bestResult = detectResultBean;
            bestImage = bytes;
            return true;
        }
        if (previousBestResult == null) {
            // 记录第二帧，再延迟一帧
            previousBestResult = bestResult;
            previousBestImage = bestImage;
            bestResult = detectResultBean;
            bestImage = bytes;
            return true;
        }
        if (isBetterFrame(bestResult, detectResultBean) && isBetterFrame(previousBestResult, bestResult)) {
            // 将此帧作为失败的ocr图片参与回传
            ocrDetectStrategy.setBestFrame(bestResult, bestImage);
        } else if (isBetterFrame(previousBestResult, detectResultBean) && isBetterFrame(bestResult, previousBestResult)) {
            ocrDetectStrategy.setBestFrame(previousBestResult, previousBestImage);
        }
        bestResult = null;
        bestImage = null;
        previousBestResult = null;
        previousBestImage = null;
        return false;
    }

    @Override
    public void onShowUploadPage() {
        int algoType = ocrDetectStrategy.getController().getCard().algoType;

        // Speaks a prompt in the SDK locale when the upload page appears.
        TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).speak(OneSdkManager.getString(R.string.GDriver_1_Daqa_Jbul));
    }

    @Override
    public void onStartDetect() {
        // Shows the initial placement tip, the same text used for stateNone and stateOutOfRect,
        // and speaks it too.
        ocrDetectStrategy.getController().showTip(OneSdkManager.getString(R.string.GDriver_1_rTxX_Daia), 0);

        // 语音提示
        TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).speak(OneSdkManager.getString(R.string.GDriver_1_rTxX_Daia));
    }

    @Override
    public void onStartRecordVideo() {
        // Counting starts afresh for each recording.
        frameCount = 0;
        blurFrameCount = 0;
        invalidFrameCount = 0;

        TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).speak(OneSdkManager.getString(R.string.GDriver_1_jtaT_zIeV));
    }
}
