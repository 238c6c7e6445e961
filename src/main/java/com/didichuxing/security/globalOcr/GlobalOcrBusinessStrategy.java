/*
 * Configures the global OCR document-capture flow on top of the shared BusinessStrategy. It
 * supplies the init, upload and tracking endpoints, builds the init request from the SDK
 * parameters, and maps each server card configuration into the generic GuideResponseResult that
 * the rest of the flow reads. The guide and detect presenters are built here as anonymous
 * subclasses that add voice and TTS toggling, a spoken prompt chosen by card name, and a choice
 * between camera capture and an album photo. The pages share state through this object's fields:
 * the guide presenter records the album choice, Uri, bitmap and compress quality, and the detect
 * presenter and upload checks read them back. Upload callbacks go first to the lazily created
 * GlobalOcrUploadHelper and fall back to the base class when it reports it did not handle them.
 */
package com.didichuxing.security.globalOcr;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.detect.IDetectView;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.guide.IGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.TTSUtil;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.security.globalOcr.model.GlobalDoorgodGuideParam;
import com.didichuxing.security.globalOcr.model.GlobalOcrGuideResponseResult;
import com.didichuxing.security.globalOcr.ui.GlobalOcrDetectViewImpl;
import com.didichuxing.security.globalOcr.ui.GlobalOcrGuideViewImpl;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

public class GlobalOcrBusinessStrategy extends
        BusinessStrategy<GlobalDoorgodGuideParam, GlobalOcrGuideResponseResult> {

    /**
     * Created on first use by getUploadHelper, which also wires it to detectPresenter, so read it
     * through that method rather than directly.
     */
    public GlobalOcrUploadHelper uploadHelper;
    /**
     * Set from the album pick through setFinalCompressQuality and used by onUpload to re-encode
     * the album bitmap when measuring its size.
     */
    public volatile int finalCompressQuality;
    /**
     * Null until createDetectStrategy runs; onTrackUploadTask and getOcrDetectStrategy dereference
     * it without a check.
     */
    public GlobalOcrDetectStrategy detectStrategy3;

    /**
     * Set true by the guide page's album button and false by its start-collect button, and reset
     * to false each time a guide presenter is built.
     */
    public boolean albumCollectState;// 进入详情页是否是相册采集
    /**
     * Holds the detect presenter built by getDetectPresenter and is null before that, which
     * quitSdk and the guide callbacks check for.
     */
    public GlobalDoorGodDetectPresenter detectPresenter;
    /**
     * Only its nullness is read here, in getRetryTextRes. It is cleared each time a guide
     * presenter is built.
     */
    public volatile Uri albumUri;// 相册照片
    /**
     * The compressed album bitmap stored by onAlbumPic. The detect presenter shows it and refuses
     * confirm-upload in album mode while it is null.
     */
    public volatile Bitmap targetBitmap;

    public GlobalOcrBusinessStrategy(OneSdkParam oneSdkParam) {
        super(oneSdkParam);
    }

    @Override
    public String getUploadUrl() {
        return OneSdkManager.getUrl("sec/risk-gateway/common/risk_god_global_upload_onesdk?apiVersion=1.0.0");
    }

    @Override
    public String getInitUrl() {
        return OneSdkManager.getUrl("sec/risk-gateway/common/risk_god_global_init_config_onesdk?apiVersion=1.0.0");
    }

    @Override
    public String getBuryPointUrl() {
        return OneSdkManager.getBuryPointUrl(
                "sec/risk-gateway/common/risk_god_global_burypoint_digital_onesdk?apiVersion=1.0.0&postKey=data");
    }

    @Override
    public boolean isUploadNeedWsgEnv() {
        return true;
    }

    @Override
    public boolean isInitNeedWsgEnv() {
        return false;
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        // Keeps the instance so that tracking and album lookups later reach the same strategy the
        // base class uses.
        detectStrategy3 = new GlobalOcrDetectStrategy(this);
        return detectStrategy3;
    }

    @Override
    public GlobalDoorgodGuideParam getInitRequestBody() {
        GlobalDoorgodGuideParam globalDoorgodGuideParam = new GlobalDoorgodGuideParam();
        globalDoorgodGuideParam.bizCode = oneSdkParam.bizCode;
        globalDoorgodGuideParam.oneId = oneSdkParam.oneId;
        globalDoorgodGuideParam.token = oneSdkParam.token;

        GlobalDoorgodGuideParam.DataJson dataJson = new GlobalDoorgodGuideParam.DataJson();
        // Copies the list so DataJson does not share oneSdkParam's list; a null cardArray would
        // throw NullPointerException from the LinkedList constructor.
        dataJson.cardArray = new LinkedList<>(oneSdkParam.cardArray);
        // An empty or null language leaves the DataJson default in place instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(oneSdkParam.language)) {
            dataJson.language = oneSdkParam.language;
        }

        // The card list and language go into the request as one serialized JSON string, not as
        // separate request fields.
        globalDoorgodGuideParam.dataJson = GsonUtils.toJson(dataJson, true);
        return globalDoorgodGuideParam;
    }

    @Override
    public Class<GlobalOcrGuideResponseResult> getInitResponseResultType() {
        return GlobalOcrGuideResponseResult.class;
    }

    @Override
    public GuideResponseResult convertInitResponseResult(GlobalOcrGuideResponseResult globalOcrGuideResponseResult) {
        GuideResponseResult guideResponseResult = toGuideResponseResult(globalOcrGuideResponseResult);
        return guideResponseResult;
    }

    @Override
    public void getUploadRequestBody(int currentCardIndex, IUploadRequestBodyCallback iUploadRequestBodyCallback) {
        getUploadHelper().getUploadRequestBody(currentCardIndex, iUploadRequestBodyCallback);
    }

    /**
     * Builds one generic Card per server card, in the same order, so card indexes used later by
     * onUpload line up with the server list; a null cards list would throw here.
     */
    public final GuideResponseResult toGuideResponseResult(GlobalOcrGuideResponseResult globalOcrGuideResponseResult) {
        GuideResponseResult guideResponseResult = new GuideResponseResult();
        guideResponseResult.waterMarking = globalOcrGuideResponseResult.waterMarking;
        guideResponseResult.userGuide = globalOcrGuideResponseResult.userGuide;

        for (GlobalOcrGuideResponseResult.Card item : globalOcrGuideResponseResult.cards) {
            GuideResponseResult.Card card = new GuideResponseResult.Card();

            if (card.screenLicenseScore < 0) {
                card.screenLicenseScore = 0.5f;
            }
            if (card.blurThreshold < 0) {
                card.blurThreshold = 0.9f;
            }
            if (card.reflectiveScore < 0) {
                card.reflectiveScore = 0.9f;
            }
            if (card.toFarScore < 0) {
                card.toFarScore = 0.4f;
            }
            if (card.toCloseScore < 0) {
                card.toCloseScore = 0.8f;
            }

            card.algoModelSwitch = item.algoModelSwitch;
            card.appAlgoModelList = item.appAlgoModelList;
            card.screenImgCompressRatio = (float) item.screenImgCompressRatio;
            card.cardName = item.cardName;
            card.cardImgDesc = item.cardImgDesc;
            card.algoType = item.algoType;
            card.hintWritingTitle = item.hintWritingTitle;
            card.hintWriting = item.hintWriting;
            card.previewUrl = item.previewUrl;
            card.outlineUrl = item.outlineUrl;
            // The branch writes into card.viewColor in both cases, so a new Card must already hold
            // a non-null viewColor.
            if (item.viewColor == null) {
                // 默认主题色
                card.viewColor.themeColor = "#FF7E33";
                card.viewColor.gradientEndColor = "#FF5303";
                card.viewColor.gradientStartColor = "#FF9143";
            } else {
                card.viewColor.themeColor = item.viewColor.themeColor;
                card.viewColor.gradientEndColor = item.viewColor.gradientEndColor;
                card.viewColor.gradientStartColor = item.viewColor.gradientStartColor;
            }
            card.albumUploadSwitch = item.albumUploadSwitch;
            card.albumUploadImgSize = item.albumUploadImgSize;
            card.albumUploadImgLength = item.albumUploadImgLength;

            card.guidePageFrameUrl = item.guidePageFrameUrl;
            card.collectPageFrameUrl = item.collectPageFrameUrl;
            card.localPicSwitch = item.localPicSwitch;
            // Scales the server value by 1000, for example 15 becomes 15000 in card.timeOut.
            card.timeOut = item.timeout * 1000;
            card.guidePageSwitch = item.guidePageSwitch;
            card.confirmUploadPageSwitch = item.confirmUploadPageSwitch;
            // Values above 10 are clamped, so 12 becomes 10 while 6 stays 6; zero and negative
            // values pass through unchanged.
            if (item.videoLength <= 10) {
                card.videoLength = item.videoLength;
            } else {
                card.videoLength = 10; //最长录制时间为10秒
            }
            card.timeOutSec = item.timeOutSec;
            card.timeOutEngine = item.timeOutEngine;
            // A null detectConf throws NullPointerException and text such as "abc" throws
            // NumberFormatException; both land in the catch and give 0.5.
            try {
                card.dectConf = Float.parseFloat(item.detectConf);
            } catch (Throwable throwable) {
                card.dectConf = 0.5f;
            }
            card.offsetX = (float) item.offsetX;
            card.offsetY = (float) item.offsetY;
            card.screenModelSwitch = item.screenModelSwitch;
            card.detectBadFrameRatio = (float) item.detectBadFrameRatio;
            card.videoCompressRatio = (float) item.videoCompressRatio;
            card.flashlightSwitch = item.flashlightSwitch;
            card.voicebroadcastSwitch = item.voicebroadcastSwitch;
            card.algoModelSwitch = item.algoModelSwitch;
            // Fixed at 1 for every card whatever the server sends.
            card.typesetting = 1;

            // With the switch on, a text of "Help" becomes "Help >" and an empty or null text
            // becomes "Redirect Page >"; with it off the Card keeps its default writing.
            if (item.guidePageRedirectSwitch) {
                card.guideRedirectWriting =
                        TextUtils.isEmpty(item.guidePageRedirectWriting) ? "Redirect Page >" :
                                item.guidePageRedirectWriting + " >";
            }

            guideResponseResult.cards.add(card);
        }
        return guideResponseResult;
    }

    @Override
    public void onUploadSuccess(JSONObject jsonRes) {
        if (!getUploadHelper().customOnUploadSuccess(jsonRes)) {
            super.onUploadSuccess(jsonRes);
        }
    }

    @Override
    public void onUploadFail(int code, String msg, JSONObject jsonRes) {
        // Same delegation as onUploadSuccess: the base failure handling runs only when the helper
        // declines.
        if (!getUploadHelper().customOnUploadFail(code, msg, jsonRes)) {
            super.onUploadFail(code, msg, jsonRes);
        }
    }

    @Override
    public void onTrackUploadTask(BuryPoint buryPoint, final BuryPointMethodParams params) {
        int bestImgSource = 0;
        boolean fallbackMode = detectStrategy3.getFallbackState();
        boolean isAlbum = albumCollectState;
        if (fallbackMode) {
            bestImgSource = 3;
        } else if (isAlbum) {
            bestImgSource = 2;
        }

        DetectController detectController = getController();
        // Without a controller or current card the base tracking is used and the global-specific
        // fields are not sent.
        if (detectController == null || detectController.getCard() == null) {
            super.onTrackUploadTask(buryPoint, params);
        } else {
            // The image size from the helper is reported only for album captures; camera captures
            // report 0.
            buryPoint.trackGlobalDoorGodUploadTask(params.code, params.message,
                    params.voice, params.startTime, params.endTime, bestImgSource,
                    albumCollectState ? getUploadHelper().getBestImgSize() : 0);
        }
    }

    @Override
    public int getServerErrorCategory(int type, String msg, JSONObject jsonRes) {
        // Classifies by type alone; msg and jsonRes are not passed on.
        return getUploadHelper().getServerErrorCategory(type);
    }

    public int getRetryTextRes() {
        // Chooses the retry label by whether an album Uri is stored: none gives the recapture
        // string, otherwise the other resource.
        return (albumUri == null) ? R.string.safety_onesdk_recapture : R.string.GDriver_1_bUeM_mTeI;
    }

    @Override
    public void onUpload(int currentCardIndex) {
        Bitmap bitmap = getOcrDetectStrategy().getAlbumPic();
        if (bitmap != null) {
            //相册图片大小检查
            if (getBitmapSize(bitmap, getFinalCompressQuality())
                    > getInitResult().cards.get(currentCardIndex).albumUploadImgSize) {
                getController().newDialog().showDialogForErrorType1(
                        OneSdkError.ALBUM_PIC_TOO_LARGE.code,
                        handleDialogMsg(getInitResult().cards.get(currentCardIndex).albumUploadImgSize),
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                stayInSdk();
                            }
                        });
                return;
            }
        }
        // A true result from the helper means it has started or replaced the upload, so the base
        // upload must not run as well.
        if (getUploadHelper().customOnUpload(currentCardIndex)) return;
        super.onUpload(currentCardIndex);
    }

    @Override
    public void quitSdk(OneSdkError errorCode, JSONObject extraInfo) {
        if (OneSdkManager.getOneSdkParam().locale != null) {
            TTSUtil.getInstance(OneSdkManager.getApplicationContext(),
                    Locale.forLanguageTag(OneSdkManager.getOneSdkParam().locale)).shutdown();
        }
        // While the upload result page is shown, exits directly: it tracks the error and the
        // helper's result-page code, closes the page and calls back the business side without the
        // base quit logic.
        if (detectPresenter != null && detectPresenter.isUploadResultPageVisible()) {
            getController().newBuryPoint().trackAllErrorCode(errorCode.code);
            getController().newBuryPoint().trackSdkExit(errorCode.code, getUploadHelper().getUploadResultPageCode());
            getController().quitPage();

            OneSdkManager.exitAndCallbackBiz(errorCode, extraInfo);
        } else {
            super.quitSdk(errorCode, extraInfo);
        }
    }

    @Override
    public BaseDetectPresenter getDetectPresenter(FragmentActivity activity, PageParams controller, DetectStrategy detectStrategy) {
        // Each call replaces the stored presenter, so quitSdk and the guide callbacks always reach
        // the latest one.
        detectPresenter = null;
        return detectPresenter
                = new GlobalDoorGodDetectPresenter(GlobalOcrBusinessStrategy.this, activity, controller, detectStrategy) {
            @Override
            public void takePhoto(final IPhotoCallback imgCb) {
                newBuryPoint().logTakePhoto();
                //通知算法拍摄
                OneSdkManager.getDetectProcess().notifyTakePhoto(new CaptureCallback() {
                    @Override
                    public void onCaptureFailed(Throwable e) {
                        //拍照失败
                        newBuryPoint().logTakePhotoFail(String.valueOf(e));
                        // A failed capture logs the throwable's text and shows the photo error
                        // dialog, whose button does nothing further.
                        newDialog().showPhotoExceptionDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                    }

                    @Override
                    public void onCaptureFinished(@NonNull final CaptureResult captureResult) {
                        // 拍照成功
                        newBuryPoint().logTakePhotoSuccess();
                        detectView.setCardOutlineVisible(false);
                        detectView.playRecordAnimator(2000, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (imgCb != null) {
                                    detectView.setCardOutlineVisible(true);
                                    imgCb.onPhoto(captureResult);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });
            }

            @Override
            public void showManualCapture(boolean isAuto) {
                if (detectView != null) {
                    mCameraConfig.setEnableFallback(true);
                    detectView.setManualCaptureButtonVisible(isAuto);
                    newBuryPoint().trackCollpgShootBtShow();
                }
            }

            @Override
            public void onViewCreated(IDetectView detectView) {
                super.onViewCreated(detectView);
                if (isAlbumCollectState(GlobalOcrBusinessStrategy.this)) {
                    lazySetAlbumImage(GlobalOcrBusinessStrategy.this.getTargetBitmap());
                }
            }

            @Override
            public void onClickVoice() {
                newBuryPoint().trackVoiceButtonClick();
                boolean originIsVoiceOn = isVoiceOn();
                boolean nextIsVoiceOn = !originIsVoiceOn;
                setVoiceOn(nextIsVoiceOn);
                detectView.setVoiceOn(nextIsVoiceOn);
                if (OneSdkManager.getOneSdkParam().locale == null) {
                    return;
                }
                if (originIsVoiceOn) {
                    TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).setMute(true);
                } else {
                    TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).setMute(false);
                }
            }

            @Override
            public void onClickConfirmUpload() {
                // In album mode a confirm click with no bitmap yet is ignored, so nothing is
                // uploaded without an image.
                if (isAlbumCollectState(GlobalOcrBusinessStrategy.this)
                        && GlobalOcrBusinessStrategy.this.getTargetBitmap() == null) {
                    return;
                }
                super.onClickConfirmUpload();
            }

            @Override
            public boolean getAlbumCollectState() {
                return isAlbumCollectState(GlobalOcrBusinessStrategy.this);
            }
        };
    }

    public GlobalOcrDetectStrategy getOcrDetectStrategy() {
        return detectStrategy3;
    }

    @Override
    public BaseGuidePresenter getGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        albumUri = null;
        albumCollectState = false;

        return new GuidePresenterImpl(activity, pageParams) {
            @Override
            public void onClickStartCollect() {
                setAlbumCollectState(GlobalOcrBusinessStrategy.this, false);//置为镜头采集
                super.onClickStartCollect();
            }

            @Override
            public void onClickVoice() {
                boolean originIsVoiceOn = isVoiceOn();
                boolean nextIsVoiceOn = !originIsVoiceOn;
                guideView.setVoiceOn(nextIsVoiceOn);
                if (originIsVoiceOn) {
                    IMediaPlayer.getInstance().reset();
                }

                setVoiceOn(nextIsVoiceOn);
                newBuryPoint().trackVoiceButtonClick();
                if (OneSdkManager.getOneSdkParam().locale == null) {
                    return;
                }
                if (originIsVoiceOn) {
                    TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).setMute(true);
                } else {
                    TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).setMute(false);
                }

            }

            @Override
            public void onViewCreated(IGuideView view) {
                super.onViewCreated(view);
                if (isVoiceOn()) {
                    if (OneSdkManager.getOneSdkParam().locale != null) {
                        TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(
                                OneSdkManager.getOneSdkParam().locale)).setMute(false);
                    }
                } else {
                    IMediaPlayer.getInstance().reset();
                    if (OneSdkManager.getOneSdkParam().locale != null) {
                        TTSUtil.getInstance(OneSdkManager.getApplicationContext(), Locale.forLanguageTag(
                                OneSdkManager.getOneSdkParam().locale)).setMute(true);
                    }
                }
                if (isUserGuideNeeded(GlobalOcrBusinessStrategy.this)) {
                    guideView.setShowUserGuide(true);
                } else {
                    guideView.setShowUserGuide(false);
                }
            }

            @Override
            public void playGuideAudio() {
                if (pageParams.card.cardName.equals("MX_S1") || pageParams.card.cardName.equals(
                        "AR_S1") || pageParams.card.cardName.equals("CL_S1")) {
                    TTSUtil.getInstance(activity.getApplicationContext(),
                            Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).speak(
                            OneSdkManager.getString(R.string.GDriver_1_YlBU_jkkL));
                } else if (pageParams.card.cardName.equals("MX_S2")) {
                    TTSUtil.getInstance(activity.getApplicationContext(),
                            Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).speak(
                            OneSdkManager.getString(R.string.GDriver_1_dLXp_uXjJ));
                } else if (pageParams.card.cardName.equals("MX_J1") || pageParams.card.cardName.equals(
                        "CL_J1") || pageParams.card.cardName.equals("AR_J1") || pageParams.card.cardName.equals(
                        "CO_J1")) {
                    TTSUtil.getInstance(activity.getApplicationContext(),
                            Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).speak(
                            OneSdkManager.getString(R.string.GDriver_1_YNOM_qjQy));
                } else if (pageParams.card.cardName.equals("MX_X1")) {
                    TTSUtil.getInstance(activity.getApplicationContext(),
                            Locale.forLanguageTag(
                            OneSdkManager.getOneSdkParam().locale)).speak(
                            OneSdkManager.getString(R.string.GDriver_1_VYnL_gbNd));
                }
            }

            @Override
            public void showUserCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener leftCb,
                                             OneSdkFaceNotifyDialog.CustomClickListener rightCb) {
                GlobalOcrBusinessStrategy.this.showGlobalUserCancelDialog(leftCb, rightCb);
            }

            @Override
            public void onBusinessRedirect() {
                // A business redirect leaves the SDK with GLOBAL_BUSINESS_REDIRECT and no extra
                // info.
                quitSdk(OneSdkError.GLOBAL_BUSINESS_REDIRECT, null);
            }

            @Override
            public void onAlbumPic(Uri imageUri, Bitmap finalBitmap, int finalCompressQuality) {
                super.onAlbumPic(imageUri, finalBitmap, finalCompressQuality);
                setAlbumUri(GlobalOcrBusinessStrategy.this, imageUri);
                setAlbumBitmap(GlobalOcrBusinessStrategy.this, finalBitmap);
                setFinalCompressQuality(GlobalOcrBusinessStrategy.this, finalCompressQuality);
                if (getGlobalDetectPresenter(GlobalOcrBusinessStrategy.this) != null) {
                    getGlobalDetectPresenter(GlobalOcrBusinessStrategy.this).lazySetAlbumImage(getAlbumBitmap(GlobalOcrBusinessStrategy.this));
                }
            }

            @Override
            public void onClickAlbum(Activity activity) {
                // Marks album mode before the base handler opens the picker, so later steps see
                // the album state.
                setAlbumCollectState(GlobalOcrBusinessStrategy.this, true);//置为相册采集
                super.onClickAlbum(activity);
            }

            @Override
            public void onCompressAlbumPicFail() {
                super.onCompressAlbumPicFail();
                if (getGlobalDetectPresenter(GlobalOcrBusinessStrategy.this) != null) {
                    getGlobalDetectPresenter(GlobalOcrBusinessStrategy.this)
                            .quitPage();
                }
            }
        };
    }

    @Override
    public BaseGuideView getGuideView(int shape) {
        return new GlobalOcrGuideViewImpl();
    }

    @Override
    public BaseDetectView getDetectView(int shape) {
        return new GlobalOcrDetectViewImpl();
    }

    /**
     * Encodes the bitmap as JPEG at the given quality into memory and returns the byte count in
     * MB, for example 2,621,440 bytes gives 2.5. A null or recycled bitmap returns 0, which always
     * passes the size check in onUpload.
     */
    public float getBitmapSize(Bitmap bitmap, int compressQuality) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);
            byte[] arr = byteArrayOutputStream.toByteArray();
            return arr.length / 1024f / 1024f;
        }

        return 0f;
    }

    /**
     * Returns true only the first time the server enables userGuide and the stored "userGuide"
     * flag is still false; it then saves the flag, so every later call returns false. apply writes
     * to preferences asynchronously.
     */
    public final boolean tryMarkUserGuideShown() {
        boolean isShownGuide = false;
        if (initResult.userGuide) {
            SPHelper spHelper = OneSdkManager.getSpHelper();
            if (!(boolean) spHelper.get("userGuide", false)) {
                isShownGuide = true;
                spHelper.put("userGuide", true);
                spHelper.apply();
            }
        }
        return isShownGuide;

    }

    public void showGlobalUserCancelDialog(final OneSdkFaceNotifyDialog.CustomClickListener leftCb,
                                           final OneSdkFaceNotifyDialog.CustomClickListener rightCb) {
        // Shows the foreign-style cancel dialog with four fixed string resources, passed in this
        // order, and the caller's two click handlers.
        getController().newDialog().showForeignUserCancelDialog(leftCb,
                rightCb, OneSdkManager.getString(R.string.GRider_UI_hCpr_tytp),
                OneSdkManager.getString(R.string.GRider_UI_rNbe_LKvf),
                OneSdkManager.getString(R.string.GRider_UI_ydxs_zEEj),
                OneSdkManager.getString(R.string.GRider_UI_UDfy_zcsJ));
    }

    @Override
    public boolean isHidePermissionInstruction(int index) {
        // Returns true for every index, so the permission instruction is hidden for all cards.
        return true;
    }

    public GlobalOcrUploadHelper getUploadHelper() {
        // The helper gets detectPresenter as it stands at this first call and is not re-wired
        // later, so a first call before getDetectPresenter passes null.
        if (uploadHelper == null) {
            uploadHelper = new GlobalOcrUploadHelper(GlobalOcrBusinessStrategy.this);
            uploadHelper.setUploadResultPageController(detectPresenter);
        }
        return uploadHelper;
    }

    @Override
    public String handleDialogMsg(double albumMBSize) {
        try {
            if (albumMBSize != 0) {
                return String.format(OneSdkManager.getString(R.string.GDriver_1_KDPB_XzhI),
                        String.valueOf(albumMBSize));
            } else {
                return OneSdkManager.getString(R.string.GDriver_1_KDPB_XzhI);
            }
        } catch (Throwable througle) {

            return OneSdkManager.getString(R.string.GDriver_1_KDPB_XzhI);
        }
    }

    public int getUploadResultPageCode() {
        return getUploadHelper().getUploadResultPageCode();
    }

    public Bitmap getTargetBitmap() {
        if (targetBitmap == null) {
            return null;
        }
        return targetBitmap;
    }

    public int getFinalCompressQuality() {
        return finalCompressQuality;
    }

    /**
     * Each static helper below reads or writes one field of the given strategy, and the setters
     * return the value written; the anonymous presenters go through them.
     */
    public static boolean isAlbumCollectState(GlobalOcrBusinessStrategy strategy) {
        return strategy.albumCollectState;
    }

    public static boolean setAlbumCollectState(GlobalOcrBusinessStrategy strategy, boolean albumCollectState) {
        strategy.albumCollectState = albumCollectState;
        return albumCollectState;
    }

    public static GlobalDoorGodDetectPresenter getGlobalDetectPresenter(GlobalOcrBusinessStrategy strategy) {
        return strategy.detectPresenter;
    }

    public static Uri setAlbumUri(GlobalOcrBusinessStrategy strategy, Uri albumUri) {
        strategy.albumUri = albumUri;
        return albumUri;
    }

    public static Bitmap getAlbumBitmap(GlobalOcrBusinessStrategy strategy) {
        return strategy.targetBitmap;
    }

    public static Bitmap setAlbumBitmap(GlobalOcrBusinessStrategy strategy, Bitmap finalBitmap) {
        strategy.targetBitmap = finalBitmap;
        return finalBitmap;
    }

    public static int setFinalCompressQuality(GlobalOcrBusinessStrategy strategy,
                                              int finalCompressQuality) {
        strategy.finalCompressQuality = finalCompressQuality;
        return finalCompressQuality;
    }

    /**
     * Not a pure query: it calls tryMarkUserGuideShown, so the first true result also marks the
     * guide as shown.
     */
    public static boolean isUserGuideNeeded(GlobalOcrBusinessStrategy strategy) {
        return strategy.tryMarkUserGuideShown();
    }
}
