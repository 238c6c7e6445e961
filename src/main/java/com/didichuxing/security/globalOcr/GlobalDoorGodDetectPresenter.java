/*
 * Drives the card-capture detection page for the global OCR flow and adds an upload result page on
 * top of DetectPresenterImpl. onViewCreated captures the view when it is a
 * GlobalOcrDetectViewImpl, and the upload-page setters forward to it; before that they do nothing
 * or return false or null. Callers can install Runnables that replace the default confirm-upload
 * and recapture actions, and onStartDetect clears them and resets the upload page for each new
 * attempt. While the result page counts as visible, the page id and tracking events switch to
 * result-page codes taken from the business strategy.
 */
package com.didichuxing.security.globalOcr;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.detect.IDetectView;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didichuxing.security.globalOcr.ui.GlobalOcrDetectViewImpl;

public class GlobalDoorGodDetectPresenter extends DetectPresenterImpl implements UploadResultPageController {

    /**
     * Kept with its concrete type so that tracking can call getUploadResultPageCode; the
     * superclass receives the same object.
     */
    private GlobalOcrBusinessStrategy ocrBusinessStrategy;
    /**
     * When set, this runs instead of super.onClickConfirmUpload; null means the default handling
     * applies.
     */
    private Runnable onClickConfirmUploadListener;
    /**
     * When set, this runs instead of super.onClickRecapture; null means the default handling
     * applies.
     */
    private Runnable onClickRecaptureListener;
    /**
     * Null until onViewCreated receives a GlobalOcrDetectViewImpl, so every delegating method
     * checks it first.
     */
    private GlobalOcrDetectViewImpl horizontalDetectViewImpl;

    public GlobalDoorGodDetectPresenter(GlobalOcrBusinessStrategy businessStrategy,
                                        FragmentActivity activity,
                                        PageParams params,
                                        DetectStrategy detectStrategy) {
        super(activity, params, detectStrategy, businessStrategy);

        this.ocrBusinessStrategy = businessStrategy;
    }

    @Override
    public String getPageId() {
        // 如果是结果页  返回结果页code
        if (isUploadResultPageVisible()) {
            return "resultpg";
        }

        return super.getPageId();
    }

    @Override
    public boolean isCaptureRequireBtnHide() {
        if (horizontalDetectViewImpl != null) {
            return horizontalDetectViewImpl.isCaptureRequireBtnHide();
        }

        return false;
    }

    @Override
    public boolean isEnableAlgo() {
        // Algorithms count as enabled whenever the card lists any model string at all, for example
        // "quality,card_class"; null or empty disables them.
        return !TextUtils.isEmpty(params.card.appAlgoModelList);
    }

    // 上传页可见且拍照要求按钮隐藏，或已存在 fragment 时，认为结果页 is visible
    public boolean isUploadResultPageVisible() {
        // && binds tighter than ||, so this reads as (upload page visible and capture-require
        // button hidden) or a fragment exists; a fragment alone is enough.
        return isUploadPageVisible() && isCaptureRequireBtnHide() || getFragment() != null;
    }

    @Override
    public void onClickConfirmUpload() {
        // An installed runnable takes over the click completely, so the base handler does not run
        // at all.
        if (onClickConfirmUploadListener != null) {
            onClickConfirmUploadListener.run();
        } else {
            super.onClickConfirmUpload();
        }
    }

    @Override
    public void onClickRecapture() {
        if (onClickRecaptureListener != null) {
            onClickRecaptureListener.run();
        } else {
            super.onClickRecapture();
        }
    }

    @Override
    public void onShowUserCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener onConfirmListener, OneSdkFaceNotifyDialog.CustomClickListener onCancelListener) {
        showGlobalUserCancelDialog(onConfirmListener, onCancelListener);
    }

    /**
     * Clears the result-page overrides so the next confirm or recapture click uses the default
     * handling. It then resets the upload page with the card description as its title; nothing is
     * reset if the view has not been captured yet.
     */
    @Override
    public void onStartDetect() {

        // 重置结果页动作回调
        setOnClickConfirmUploadListener(null);
        setOnClickRecaptureListener(null);

        // 初始化结果页
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageCardType(params.card.cardImgDesc);
            horizontalDetectViewImpl.resetUploadPage();
        }
    }

    @Override
    public void onViewCreated(IDetectView iDetectView) {
        // super runs first, and the view must be captured before setUploadPageCardTitle, which
        // otherwise silently does nothing.
        super.onViewCreated(iDetectView);
        // 拿到卡证检测Impl
        if (iDetectView instanceof GlobalOcrDetectViewImpl) {
            horizontalDetectViewImpl = (GlobalOcrDetectViewImpl) iDetectView;
        }

        //设置卡证类型title
        setUploadPageCardTitle(params.card.cardImgDesc);
    }

    @Override
    public void quitPage() {
        super.quitPage();
    }

    @Override
    public View replaceUploadPageCaptureRequireButton(View view) {
        // Returns null before the view is captured, so callers must cope with having no
        // replacement button.
        if (horizontalDetectViewImpl != null) {
            return horizontalDetectViewImpl.replaceUploadPageCaptureRequireButton(view);
        }

        return null;
    }

    @Override
    public void setOnClickConfirmUploadListener(Runnable runnable) {
        onClickConfirmUploadListener = runnable;
    }

    @Override
    public void setOnClickRecaptureListener(Runnable runnable) {
        onClickRecaptureListener = runnable;
    }

    @Override
    public void setUploadPageBtnLayout(boolean isVertical) {
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageBtnLayout(isVertical);
        }
    }

    @Override
    public void setUploadPageCardInfo(CharSequence cardInfo) {
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageCardInfo(cardInfo);
        }
    }

    @Override
    public void setUploadPageCardTitle(String title) {
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageCardType(title);
        }
    }

    @Override
    public void setUploadPageConfirmBtnText(String text) {
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageConfirmBtnText(text);
        }
    }

    @Override
    public void setUploadPageFeedbackVisible(boolean isVisible) {

    }

    @Override
    public void setUploadPageRecaptureBtnText(String text) {
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageRecaptureBtnText(text);
        }
    }

    @Override
    public void setUploadPageRecaptureBtnVisible(boolean isVisible) {
        if (horizontalDetectViewImpl != null) {
            horizontalDetectViewImpl.setUploadPageRecaptureBtnVisible(isVisible);
        }
    }

    /**
     * Opens a fresh dialog on each call with four localized strings and passes the confirm and
     * cancel listeners through unchanged; onShowUserCancelDialog routes here.
     */
    public void showGlobalUserCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener clickListener, OneSdkFaceNotifyDialog.CustomClickListener customClickListener) {
        newDialog().showForeignUserCancelDialog(clickListener, customClickListener,
                OneSdkManager.getString(R.string.GRider_UI_hCpr_tytp),
                OneSdkManager.getString(R.string.GRider_UI_rNbe_LKvf),
                OneSdkManager.getString(R.string.GRider_UI_ydxs_zEEj),
                OneSdkManager.getString(R.string.GRider_UI_UDfy_zcsJ));
    }

    @Override
    public void trackClickClose() {
        // 点击上传结果页的退出按钮bp
        if (isUploadResultPageVisible()) {
            // On the result page, the quit click is recorded under the business strategy's
            // result-page code instead of the base page's code.
            newBuryPoint().trackQuitButtonClick(ocrBusinessStrategy.getUploadResultPageCode());
        } else {
            super.trackClickClose();
        }
    }

    @Override
    public void trackExitSdk(OneSdkError oneSdkError) {
        if (isUploadResultPageVisible()) {
            // Records the error code on its own first, then the exit event with both that code and
            // the result-page code.
            newBuryPoint().trackAllErrorCode(oneSdkError.code);
            newBuryPoint().trackSdkExit(oneSdkError.code, ocrBusinessStrategy.getUploadResultPageCode());
        } else {
            super.trackExitSdk(oneSdkError);
        }
    }

    @Override
    public void trackUploadPageClickShowBigImg() {
        // 点击放大查看
        if (isUploadResultPageVisible()) {
            // On the result page, the enlarge click is sent as a result-page event instead of the
            // base upload-page event.
            newBuryPoint().trackResultPageEnlargeButton();
        } else {
            super.trackUploadPageClickShowBigImg();
        }
    }
}
