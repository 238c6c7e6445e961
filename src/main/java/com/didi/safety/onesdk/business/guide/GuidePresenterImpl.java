/*
 * Drives the guide screen shown before capture. The view forwards clicks here, and this class
 * keeps a voice setting per business type, plays prompt audio, and records tracking events. It
 * then hands off to the shared detect process, either to start collecting or, after an album pick,
 * with a bitmap resized on a worker thread and posted back to the UI thread before the page
 * closes. Every exit goes through quitSdk, which records the error code, finishes the activity and
 * reports back to the business caller. Most DetectController methods here have empty bodies.
 */
package com.didi.safety.onesdk.business.guide;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.ImageResizer;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ResourceUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuidePresenterImpl extends BaseGuidePresenter implements DetectController {

    /**
     * The click handlers and tracking helpers use this without a null check, so it has to be
     * assigned before any view callback reaches this presenter.
     */
    protected IGuideView guideView;
    protected FragmentActivity activity;
    protected PageParams pageParams;

    public GuidePresenterImpl(FragmentActivity activity, PageParams pageParams) {
        this.activity = activity;
        this.pageParams = pageParams;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
        onUserCancel();
    }

    @Override
    public void onClickVoice() {
        // Flips the stored setting, saves it and updates the button. For example, a stored true
        // becomes false, the button shows the off icon, and the shared player is reset.
        boolean currentState = isVoiceOn();
        boolean nextState = !currentState;
        setVoiceOn(nextState);
        guideView.setVoiceOn(nextState);
        // The player is reset only when voice is being turned off. Turning voice on leaves the
        // player alone.
        if (currentState) {
            IMediaPlayer.getInstance().reset();
        }
        newBuryPoint().trackVoiceButtonClick();
    }

    /**
     * Names the clip that onResume plays. It returns null here, so a subclass that wants a resume
     * prompt overrides it.
     */
    public String getResumeAudio() {
        return null;
    }

    @Override
    public void playGuideAudio() {
    }

    @Override
    public boolean isVoiceOn() {
        // Car face, OCR and global OCR default to voice on when nothing is stored, and every other
        // type defaults to off. The two OCR branches also write back the value they read, so an
        // OCR page with nothing stored ends up holding true under "voiceOn_" plus the type's
        // toString.
        if (pageParams.businessType == BIZ_TYPE.TYPE_CAR_FACE) {
            return (boolean) OneSdkManager.getSpHelper().get(getVoiceSpKey(), true);
        } else if (pageParams.businessType == BIZ_TYPE.TYPE_OCR) {
            boolean voiceOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceSpKey(), true);
            setVoiceOn(voiceOn);
            return voiceOn;
        } else if (pageParams.businessType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            boolean voiceOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceSpKey(), true);
            setVoiceOn(voiceOn);
            return voiceOn;
        }
        return (boolean) OneSdkManager.getSpHelper().get(getVoiceSpKey(), false);
    }

    public void setVoiceOn(boolean voiceOn) {
        OneSdkManager.getSpHelper().put(getVoiceSpKey(), voiceOn).apply();
    }

    /**
     * There is one key per business type, so turning voice off for one type does not change
     * another.
     */
    private String getVoiceSpKey() {
        return "voiceOn_" + pageParams.businessType.toString();
    }

    @Override
    public void playVoice(String audioName) {
        playVoice(audioName, null);
    }

    @Override
    public void playVoice(String audioName, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Nothing plays unless the card enables voice broadcast and the voice setting is on. A
        // name found among the bundled resources (an id of 0 or higher) is used before any
        // downloaded file.
        if (pageParams.card.voicebroadcastSwitch && isVoiceOn()) {
            int audioId = ResourceUtil.getLocalResourceId(pageParams.businessType, audioName);
            if (audioId >= 0) {
                IMediaPlayer.getInstance().doPlay(audioId);
                // The completion listener is attached only after playback has started, and only
                // when one was passed in.
                if (onCompletionListener != null) {
                    IMediaPlayer.getInstance().setOnCompletionListener(onCompletionListener);
                }
            } else {
                // Falls back to a downloaded copy, which plays only when the path is non-empty and
                // the file exists. If the existence check throws, the file counts as missing and
                // nothing plays.
                String audioPath = ResourceUtil.getDownloadResourcePath(pageParams.businessType, audioName);
                if (!TextUtils.isEmpty(audioPath)) {
                    boolean exists = false;
                    try {
                        exists = new File(audioPath).exists();
                    } catch (Throwable e) {
                    }
                    if (exists) {
                        IMediaPlayer.getInstance().videoPlayer(audioPath);
                        if (onCompletionListener != null) {
                            IMediaPlayer.getInstance().setOnCompletionListener(onCompletionListener);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickStartCollect() {
        // The click is recorded first, so the event is logged even when the detect process turns
        // out to be missing.
        trackClickStartCapture();

        // omega埋点，标识点击开始采集
        Map<String, Object> omegaParams = new HashMap<>();
        // Only OCR adds the card name as ocr_type to the tracking parameters.
        if (pageParams.businessType == BIZ_TYPE.TYPE_OCR) {
            omegaParams.put("ocr_type", pageParams.card.cardName);
        }
        Omega.trackEvent("pub_sstg_onesdk_guide_ck", OneSdkManager.initOmegaParam(omegaParams));

        // With no detect process to hand off to, the SDK exits with STATE_EXCEPTION.
        if (OneSdkManager.getDetectProcess() == null) {
            quitSdk(OneSdkError.STATE_EXCEPTION);
            return;
        }
        // Passes false here, whereas albumNotifyDetect passes true for the album path.
        OneSdkManager.getDetectProcess().notifyDetect(pageParams.cardIndex, activity, false);
    }

    public void trackClickStartCapture() {
        // 点击开始采集按钮埋点
        int btnState = 0;
        if (guideView.isVoiceSwitchVisible()) {
            btnState = isVoiceOn() ? 1 : 2;
        }

        newBuryPoint().trackGuidePageActionButtonClick(btnState);
    }

    @Override
    public void onClickAlbum(Activity activity) {
        int voiceBtnState = 0;
        if (guideView.isVoiceSwitchVisible()) {
            voiceBtnState = isVoiceOn() ? 1 : 2;
        }

        // 埋点 - 点击从相册上传
        BuryPoint buryPoint = newBuryPoint();
        buryPoint.trackGuidePageAlbumUploadButtonClick(voiceBtnState);
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent wrapperIntent = Intent.createChooser(intent, "Select Picture");
        // Starts the system image picker through a chooser, using request code 4. The picked image
        // is processed in onImageSelected.
        activity.startActivityForResult(wrapperIntent, 4);
    }

    @Override
    public void onImageSelected(Uri imgUri, int resultCode) {
        // This check runs before the result is examined, so an album result with no detect process
        // exits the SDK even when the user cancelled.
        if (OneSdkManager.getDetectProcess() == null) {
            quitSdk(OneSdkError.STATE_EXCEPTION);
            return;
        }

        // A URI with RESULT_OK logs 100000 and RESULT_CANCELED logs 100002. Any other outcome,
        // including RESULT_OK with a null URI, logs 100001.
        if (imgUri != null && Activity.RESULT_OK == resultCode) {
            int eventCode = 100000;
            int voiceBtnState = 0;
            if (guideView.isVoiceSwitchVisible()) {
                voiceBtnState = isVoiceOn() ? 1 : 2;
            }
            newBuryPoint().trackGuidePageAlbumChooseClick(voiceBtnState, eventCode);

            // The detect process is told first, with the album flag set to true, and then the
            // image is resized asynchronously. The page closes only after compression succeeds.
            albumNotifyDetect();
            compressImage(imgUri);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            int voiceBtnState = 0;
            if (guideView.isVoiceSwitchVisible()) {
                voiceBtnState = isVoiceOn() ? 1 : 2;
            }
            newBuryPoint().trackGuidePageAlbumChooseClick(voiceBtnState, 100002);
        } else {
            // 相册获取图片出错
            int voiceBtnState = 0;
            if (guideView.isVoiceSwitchVisible()) {
                voiceBtnState = isVoiceOn() ? 1 : 2;
            }
            newBuryPoint().trackGuidePageAlbumChooseClick(voiceBtnState, 100001);
        }
    }

    private void compressImage(final Uri pictureUri) {
        // Resizing runs on the shared worker handler, bounded by the card's albumUploadImgLength
        // and albumUploadImgSize.
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int compressQuality = 0;
                if (pictureUri != null) {
                    ImageResizer resizer = new ImageResizer(activity,
                            pageParams.card.albumUploadImgLength, pageParams.card.albumUploadImgSize);
                    // Any failure in processImage leaves bitmap null, which onImageCompressed
                    // treats as a failed pick. The final quality is read from the resizer either
                    // way.
                    try {
                        bitmap = resizer.processImage(pictureUri);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    compressQuality = resizer.getFinalCompressQuality();
                }
                onImageCompressed(pictureUri, bitmap, compressQuality);
            }
        });
    }

    private void onImageCompressed(final Uri pictureUri, final Bitmap bitmap, final int quality) {
        // Posted to the UI handler because both the failure path and the success path act on the
        // page and its activity.
        DiSafetyThreadManager.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // On failure the page stays open: onCompressAlbumPicFail runs and an album error
                // is logged.
                if (bitmap == null) {
                    onCompressAlbumPicFail();
                    newBuryPoint().logAlbumPicError();
                    return;
                }

                // onAlbumPic receives the bitmap and the quality the resizer settled on, and then
                // the guide page is finished.
                onAlbumPic(pictureUri, bitmap, quality);
                albumFinishGuide();
            }
        });
    }

    public void albumFinishGuide() {
        quitPage();
    }

    public void albumNotifyDetect() {
        // There is no null check here. onImageSelected has already checked the detect process
        // before calling this.
        OneSdkManager.getDetectProcess().notifyDetect(pageParams.cardIndex, activity, true);
    }

    /**
     * The same card flag is logged as algo 1 or 0 by newDialog and newBuryPoint.
     */
    @Override
    public boolean isEnableAlgo() {
        // 算法开关
        return pageParams.card.algoModelSwitch;
    }

    @Override
    public void onNextTry() {
    }

    @Override
    public void onClickClose() {
        // Records the quit click, then asks for confirmation the same way the back button does.
        newBuryPoint().trackQuitButtonClick();
        onUserCancel();
    }

    public void onUserCancel() {
        // Passes no start listener. Only the cancel listener exits the SDK, with USER_CANCEL.
        showUserCancelDialog(null, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                quitSdk(OneSdkError.USER_CANCEL);
            }
        });
    }

    public void showUserCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener
                                                 startListener, OneSdkFaceNotifyDialog.CustomClickListener cancelListener) {
        OneSdkDialog dialog = newDialog();
        dialog.showUserCancelDialog(startListener, cancelListener);
    }

    @Override
    public void quitSdk(OneSdkError error, JSONObject detectResult) {
        // The error code is tracked twice, once as an error and once as an exit. The activity then
        // finishes before the business caller receives the error and the optional result.
        newBuryPoint().trackAllErrorCode(error.code);
        newBuryPoint().trackSdkExit(error.code);

        quitPage();
        OneSdkManager.exitAndCallbackBiz(error, detectResult);
    }

    private void quitSdk(OneSdkError error) {
        // Reports the error with no detect result.
        quitSdk(error, null);
    }

    @Override
    public void onClickInstructionLink() {
        int voiceBtnState = 0;
        if (guideView.isVoiceSwitchVisible()) {
            voiceBtnState = isVoiceOn() ? 1 : 2;
        }
        newBuryPoint().trackGuidePageLinkClick(voiceBtnState);

        // The web page opens only when the card has a link address, but the click is logged either
        // way.
        if (!TextUtils.isEmpty(pageParams.card.linkAddress)) {
            WebviewActUtils.toWebViewExplicit(activity, getCard().linkAddress);
        }
    }

    @Override
    public OneSdkDialog newDialog() {
        // Builds the same tracking fields as newBuryPoint, except that pageId comes from getPageId
        // and isRealTimeUpload is left unset.
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.oneId = pageParams.oneId;
        businessParam.token = pageParams.token;
        businessParam.bizCode = pageParams.bizCode;
        businessParam.cardArray = pageParams.cardArray;
        businessParam.collectCard = pageParams.card.cardName;
        businessParam.algo = pageParams.card.algoModelSwitch ? 1 : 0;
        businessParam.alivePlan = pageParams.card.alivePlan;
        businessParam.pageId = getPageId();
        // The theme color is parsed from the card's themeColor, falling back to the df_theme_color
        // resource.
        return new OneSdkDialog(activity)
                .setLogBusinessParam(businessParam)
                .setThemeColor(ViewColorUtils.parseColor(pageParams.card.viewColor.themeColor,
                        activity.getResources().getColor(R.color.df_theme_color)));
    }

    @Override
    public void setStatusBarColor(int statusBarColor) {
        // Skips the window call when there is no activity.
        if (activity != null) {
            OneStatusBarUtil.setStatusBarColor(activity.getWindow(), statusBarColor);
        }
    }

    @Override
    public DiSafetyLoading newLoading() {
        return new DiSafetyLoading(activity).setDrawable(R.drawable.safety_onesdk_loading);
    }

    @Override
    public void onResume() {
        // Each resume plays whatever getResumeAudio names, subject to the checks in playVoice.
        playVoice(getResumeAudio());
    }

    @Override
    public void onPause() {
        // Resets the shared player whenever the page pauses.
        IMediaPlayer.getInstance().reset();
    }

    @Override
    public BuryPoint newBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.oneId = pageParams.oneId;
        businessParam.token = pageParams.token;
        businessParam.bizCode = pageParams.bizCode;
        businessParam.cardArray = pageParams.cardArray;
        businessParam.collectCard = pageParams.card.cardName;
        businessParam.algo = pageParams.card.algoModelSwitch ? 1 : 0;
        businessParam.alivePlan = pageParams.card.alivePlan;
        // Fixed to the same "guidepg" value that getPageId returns.
        businessParam.pageId = "guidepg";
        businessParam.isRealTimeUpload = pageParams.card.isRealTimeUpload;
        return new BuryPoint(businessParam);
    }

    @Override
    public String getPageId() {
        return "guidepg";
    }

    @Override
    public void onBusinessRedirect() {
    }

    /**
     * From here down, the DetectController methods do nothing or return null, false or zero. The
     * exceptions are cardIndex, getDetectController, getCard and quitPage.
     */
    @Override
    public PhotoFrameConfig getPhotoFrameConfig() {
        return null;
    }

    @Override
    public void setDetectOutlineImage(String detectRectOutlineImage) {
    }

    @Override
    public int cardIndex() {
        return pageParams.cardIndex;
    }

    @Override
    public void takePhoto(IPhotoCallback photoCallback) {
    }

    @Override
    public void switchCaptureType(boolean canRecord) {
    }

    @Override
    public void startRecordVideo(IVideoCallback callback) {
    }

    @Override
    public void stopRecordVideo() {
    }

    @Override
    public void showTip(String tip, int duration) {
    }

    @Override
    public void setCardOutlineImage(String card_outline_img_url) {
    }

    @Override
    public void setCardImageVisible(boolean visible) {
    }

    @Override
    public void setModelType(String[] modelTypes) {
    }

    @Override
    public void setDetectOutlineImage(Uri detectRectOutlineImage) {
    }

    @Override
    public DetectController getDetectController() {
        // Returns this presenter, which itself implements DetectController.
        return this;
    }

    @Override
    public void setAutoResumeAlgo(boolean autoResume) {
    }

    @Override
    public GuideResponseResult.Card getCard() {
        return pageParams.card;
    }

    @Override
    public void autoFocus(IFocusCallback focusCallback) {
    }

    @Override
    public boolean isCardInDetectRect(int previewWidth, int previewHeight, float ratio, float marginX, float marginY, float cardWidth) {
        return false;
    }

    @Override
    public float getCardAreaRatioInDetectRect(int previewWidth, int previewHeight, float ratio, float marginX, float marginY, float cardWidth) {
        return 0;
    }

    @Override
    public Bitmap convert(byte[] frame, int previewWidth, int previewHeight, int degree) {
        return null;
    }

    @Override
    public Bitmap cropImageInDetectRect(Bitmap bitmap) {
        return null;
    }

    @Override
    public void showFragment(Fragment fragment) {
    }

    @Override
    public void playRecordAnim(Animator.AnimatorListener listener) {
    }

    @Override
    public void removeFragment() {
    }

    @Override
    public void showManualCapture(boolean showManual) {
    }

    @Override
    public void showCollectPage() {
    }

    @Override
    public void showUploadPage() {
    }

    @Override
    public void showUploadResultPage() {
    }

    @Override
    public void quitPage() {
        // Finishes only the guide activity. quitSdk calls this before notifying the business
        // caller, and a successful album pick reaches it through albumFinishGuide.
        activity.finish();
    }
}
