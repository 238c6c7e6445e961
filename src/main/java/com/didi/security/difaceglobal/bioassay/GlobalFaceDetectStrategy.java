/*
 * Drives one face-liveness session: it configures the detector from the server guide response,
 * turns detector callbacks into on-screen tips, progress and dialogs, and ends by handing captured
 * pictures and features to the business strategy or by reporting a failure. onStartDetect must run
 * before frames arrive, because it builds the GlobalDetectHelper once and registers its listener;
 * onAlgoResult then forwards every usable frame to that helper. For alive plans 4 and 10,
 * decrypted colour data and colour thresholds from the response fill guideExtra and guideColorInfo
 * before the helper is built, and the helper's background callbacks step the screen colour through
 * that list. Recording state, video paths and light-sensor readings live in fields that the
 * recording, sensor and upload callbacks share, some of which run on the work handler rather than
 * the UI thread.
 */
package com.didi.security.difaceglobal.bioassay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.DFileUtils;
import com.didi.safety.onesdk.util.JpgUtils;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.difaceglobal.R;
import com.didi.security.difaceglobal.StyleHelper;
import com.didi.security.difaceglobal.appeal.GlobalFaceButton;
import com.didi.security.difaceglobal.guide.GlobalFaceGuideResponse;
import com.didi.security.difaceglobal.utils.AESUtil;
import com.didi.security.difaceglobal.utils.ApiUtil;
import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Per-session strategy: the fields below hold the session state shared between onStartDetect, the
 * detector listener, the recording callbacks and the failure upload.
 */
public class GlobalFaceDetectStrategy extends DetectStrategy {

    /**
     * Held as the concrete global type, because the constructor casts the incoming
     * BusinessStrategy; any other subtype makes the constructor throw ClassCastException.
     */
    public final GlobalFaceBusinessStrategy businessStrategy;
    public final GlobalFaceGuideResponse guideResponse;
    public final GlobalFaceGuideResponse.Steady steady;
    /**
     * Created lazily in onStartDetect and reused afterwards, so it is null until the first
     * onStartDetect call.
     */
    public GlobalDetectHelper detectHelper;
    public final GlobalFaceDetectView detectView;
    /**
     * Set once the helper reports success; onAlgoResult drops every later frame while it is true.
     */
    public boolean isFaceSuccess;
    /**
     * Starts at -1 so the first timeout raises it to 0 before it is compared with
     * steady.retryTimes.
     */
    public int retryCount = -1;
    /**
     * Guards the one-time "face_start" report so it is sent for the first detected face only.
     */
    public boolean hasDetectedFace;
    public AtomicInteger counter;

    /**
     * Created only for alive plans 2, 5 and 10; other plans leave it null, so uses of it elsewhere
     * must check or depend on the plan.
     */
    public GlobalLivenessHelper livenessHelper;
    public Context context;

    /**
     * True between the recorder's start callback and its success callback, or until
     * stopRecordVideo is requested; the success and failure paths read it to decide whether
     * recording must be stopped first.
     */
    public boolean isRecording;
    /**
     * Filled asynchronously by a recording callback, so it may still be null when read right after
     * recording is stopped.
     */
    public String videoPath;
    public String fingerVideoPath;
    /**
     * Milliseconds to wait before the failure upload reads videoPath; it stays 0 unless a
     * recording was still running when uploadFailData started.
     */
    public int uploadDelay = 0;

    /**
     * Frame type 4 selects the randomly placed frame when steady accepts it, otherwise type 0.
     */
    @Override
    public int getPhotoFrameConfigType() {
        return isSupportRandomRect() ? 4 : 0;
    }

    @Override
    public boolean isUseFrontCamera() {
        return true;
    }

    @Override
    public boolean isThirdParty() {
        return false;
    }

    /**
     * A custom preview size is asked for only when the random frame is off, the opposite of
     * getPhotoFrameConfigType's choice.
     */
    @Override
    public boolean isCustomizePreviewSize() {
        return !isSupportRandomRect();
    }

    @Override
    public boolean isEnableVideoEncrypt() {
        return false;
    }

    @Override
    public DetectModel[] getDetectModels() {
        return new DetectModel[]{DetectModel.DiFaceBioModelType};
    }

    @Override
    public int getDetectPattern(GuideResponseResult.Card card) {
        return 0;
    }

    /**
     * Field initializers run before this body, so defaultColorArray is already set and its six
     * entries give the default colorCount until parseColorArray replaces it. Plan 6 is rewritten
     * to 7 on the shared response object itself, so every later read of alive_plan, including the
     * builder settings and the dialog tracking, sees 7.
     */
    public GlobalFaceDetectStrategy(BusinessStrategy businessStrategy,
                                    GlobalFaceGuideResponse guideResponse,
                                    GlobalFaceDetectView detectView) {
        colorDurationSeconds = 3.0F;
        colorCount = defaultColorArray.length;
        context = OneSdkManager.getApplicationContext();
        this.businessStrategy = (GlobalFaceBusinessStrategy) businessStrategy;
        if (guideResponse.alive_plan == 6) {
            guideResponse.alive_plan = 7;
        }
        this.guideResponse = guideResponse;
        this.steady = guideResponse.steady;
        this.detectView = detectView;
    }

    public GlobalFaceBusinessStrategy getDifaceBusinessStrategy() {
        return businessStrategy;
    }

    public DiFaceCaptureData getCaptureData() {
        return captureData;
    }

    public GlobalDetectHelper getDetectHelper() {
        return detectHelper;
    }

    /**
     * Filled by uploadCaptureData when detection succeeds and exposed through getCaptureData; data
     * and markPicList are not set anywhere here.
     */
    public DiFaceCaptureData captureData;

    /**
     * Plain holder for the results of a successful detection; features holds the packed
     * little-endian bytes built by packFeatures, not the raw float vectors.
     */
    public static class DiFaceCaptureData {
        public String data;
        public List<PicWithScore> bestPicList;
        public List<PicWithScore> markPicList;
        public List<PicWithScore> actionPicList;
        public List<PicWithScore> envPicList;
        public PicWithScore smartActionPic;
        public byte[] features;
    }

    /**
     * Safe to call before the view exists, because a null detectView is skipped.
     */
    public void setTitle(String title) {
        if (detectView != null) {
            detectView.title(title);
        }
    }

    /**
     * Needs onStartDetect to have run first, since detectHelper is dereferenced without a null
     * check. Frames are dropped once success is reached or when the bean, its face result, the
     * data or a dimension is missing or not positive.
     */
    @Override
    public void onAlgoResult(@NonNull DetectResultBean detectResultBean, byte[] data, int width, int height) {
        if (isFaceSuccess || detectResultBean == null || data == null || width <= 0 || height <= 0) {
            return;
        }
        if (detectResultBean.diFaceResultBean == null) {
            return;
        }
        // In colour mode the first frame with a non-zero face_flag triggers the recorder detector
        // with 2, once per start; onStartDetect clears faceColorDetected and sends 1, so the two
        // calls pair up for each session start.
        if (OneGlobalFaceConst.isColorful(OneSdkManager.alivePlan)
                && detectResultBean.diFaceResultBean.face_flag != 0 && !faceColorDetected) {
            faceColorDetected = true;
            getDifaceBusinessStrategy().getFaceRecordDetector().detect(2, null);
        }
        // Only flag changes are logged: lastFaceFlag starts at -98765, so the first frame is
        // always logged, and a run of equal flags adds one entry; frameIndex still counts every
        // frame while logging is on.
        if (isColorfulLogOn()) {
            int faceFlag = detectResultBean.diFaceResultBean.face_flag;
            if (lastFaceFlag != faceFlag) {
                lastFaceFlag = faceFlag;
                OneSdkManager.getColorFaceMsg()
                        .append("->onAlgoResult:")
                        .append("frame=").append(data != null ? data.hashCode() : 0)
                        .append(",index=").append(frameIndex)
                        .append(",flag=").append(lastFaceFlag);
            }
            frameIndex++;
        }
        detectHelper.handleDetectResult(detectResultBean.diFaceResultBean, data, width, height,
                detectResultBean.extra);
    }

    /**
     * Sets up one detection pass: optional video capture, random-frame parameters, plan-specific
     * views, the colour configuration and finally the detect helper. The order matters, because
     * applyGuideExtras must fill guideExtra and guideColorInfo before the light-sensor check, the
     * colour thresholds and the builder read them.
     */
    @Override
    public void onStartDetect() {
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->onStartDetect");
        }
        isFaceSuccess = false;
        detectView.setWarnInfo(guideResponse.getWarnInfo().livingPageTxt);
        if (guideResponse.captureInfo != null && guideResponse.captureInfo.captureEnable) {
            // Recording is started only when the guide response enables capture; the path of the
            // first produced file becomes videoPath and is passed to the business strategy.
            controller.startRecordVideo(new IVideoCallback() {
                @Override
                public void onStartRecord() {
                    isRecording = true;
                }

                @Override
                public void onSuccess(RecordCallback.RecordResult result) {
                    isRecording = false;
                    List<File> videoFiles = result.videoFileList;
                    if (videoFiles != null && videoFiles.size() > 0) {
                        videoPath = videoFiles.get(0).getPath();
                        businessStrategy.setVideoPath(videoPath);
                    }
                }
            });
        }
        // Random frame parameters are pushed whenever steady exists; isSupportRandomRect tells the
        // SDK whether they are actually used.
        if (steady != null) {
            AlphaOnesdk.getInstance().setRandomParams(isSupportRandomRect(),
                    steady.maxRatios, steady.minRatios, steady.satisfyRatios);
        }
        if (counter == null) {
            counter = new AtomicInteger(0);
        }
        if (guideResponse.alive_plan == 2
                || guideResponse.alive_plan == 5
                || guideResponse.alive_plan == 10) {
            // The liveness helper is built once and tied to the activity lifecycle, so a second
            // onStartDetect for the same plan reuses it and its action setup.
            if (livenessHelper == null) {
                livenessHelper = new GlobalLivenessHelper(context, detectView.getRoot(), guideResponseResult().country);
                detectView.getActivity().getLifecycle().addObserver(livenessHelper);
                livenessHelper.initAction(guideResponse.face_plus_action);
                detectView.showActionTipView();
            }
        }
        if (guideResponse.alive_plan == 1 || guideResponse.alive_plan == 7) {
            detectView.showBioViewVisible();
        }
        // Plans 4 and 10 take the colour path. The algorithm tag is cleared first so frames are
        // not labelled with a colour from an earlier pass, and updateColorfulBackColor sets it
        // again as colours change.
        if (guideResponse.alive_plan == 4 || guideResponse.alive_plan == 10) {
            DetectProcess detectProcess = OneSdkManager.getDetectProcess();
            if (detectProcess != null) {
                detectProcess.setAlgoTag(null);
            }
            applyGuideExtras();
            detectView.setSingleTip();
            detectView.wireframe(guideColorInfo.wireframeUrl);

            // isAddLightSensor reads the value applyColorInfo just parsed, so this check must
            // follow applyGuideExtras; onStopDetect uses the same test to unregister.
            if (isAddLightSensor()) {
                registerLightSensor();
            }
            AlphaOnesdk.getInstance().setColorParams(true, guideColorInfo.colorMin, guideColorInfo.colorMax,
                    guideColorInfo.colorYaw, guideColorInfo.colorPitch);
            faceColorDetected = false;
            getDifaceBusinessStrategy().getFaceRecordDetector().detect(1, null);
        } else {
            detectView.updateBackColor(-1, -1, 0);
        }
        // Built only on the first start; the retry path resets this same helper instead of
        // replacing it, so builder values taken from guideExtra and guideColorInfo are those
        // present at the first start.
        if (detectHelper == null) {
            GlobalFaceGuideResponse.CustomizedInfo customizedInfo = guideResponse.getCustomizedInfo();
            GlobalFaceGuideResponse.ModelParam modelParam = guideResponse.getModelParam();
            // Plan 10 asks for a single action picture; other plans use the count from the model
            // parameters. The face quality minimum serves both as the general threshold and as the
            // best-picture threshold.
            detectHelper = new GlobalDetectHelper.Builder(this)
                    .setAlivePlan(guideResponse.alive_plan)
                    .setDetectAction(guideResponse.face_plus_action)
                    .setDetectTimeMax(customizedInfo.mirrorLongest)
                    .setDetectTimeMin(customizedInfo.mirrorShortest)
                    .setQualityThreshold(modelParam.getQuality().getMinFaceQuality())
                    .setGuideExtra(guideExtra)
                    .setGuideColorInfo(guideColorInfo)
                    .setFaceErrorCountMax(guideColorInfo.colorErrorCount)
                    .setFps(30)
                    .setDetectTime(modelParam.getAlive().getTime4AntiAttack())
                    .setFrameSkip(3)
                    .setActionPicCount(guideResponse.alive_plan == 10 ? 1 : modelParam.getAlive().getPicNum4AntiAttack())
                    .setBestPicQualityThreshold(modelParam.getQuality().getMinFaceQuality())
                    .setAttackPicQualityThreshold(modelParam.getAlive().getMinFaceQuality4AntiAttack())
                    .setDownTime(getDownTimeSeconds())
                    .setFeatureCount(getFeatureCount())
                    .setBioassayListener(new GlobalDetectHelper.IBioassayListener() {
                        // tipCode and tipCodeCount belong to this listener instance, so the
                        // colour-tip debounce state lasts for the helper's whole life and is not
                        // cleared by reset.
                        private int tipCode = 0;
                        private int tipCodeCount = 0;

                        @Override
                        public void onProcess(int process) {
                            if (detectView != null) {
                                detectView.drawDynamicMask(process);
                            }
                        }

                        @Override
                        public void onDetectFace() {
                            if (!hasDetectedFace) {
                                hasDetectedFace = true;
                                autoTriggerWsg("face_start");
                            }
                        }

                        // Plans 1, 6 and 7 always end with the single-button dialog. Otherwise
                        // retries are counted: with retryTimes 2, the first timeout makes
                        // retryCount 0 (two buttons), the second 1 (two buttons), the third 2,
                        // which is not below 2, so the single button appears; retryTimes -1 or a
                        // missing steady never stops offering retry.
                        @Override
                        public void onActionTimeout() {
                            if (guideResponse.alive_plan == 1 || guideResponse.alive_plan == 6
                                    || guideResponse.alive_plan == 7) {
                                showSingleButtonTimeoutDialog();
                                return;
                            }
                            retryCount++;
                            if (steady == null || steady.retryTimes == -1) {
                                showTwoButtonTimeoutDialog();
                            } else if (retryCount < steady.retryTimes) {
                                showTwoButtonTimeoutDialog();
                            } else {
                                showSingleButtonTimeoutDialog();
                            }
                        }

                        // Stops any running recording and reports "face_end" before upload. With
                        // camera fingerprinting on, a second recording is started and the upload
                        // waits the configured fingerprint length in seconds, converted to
                        // milliseconds, so capture data are handed over after that recording
                        // window.
                        @Override
                        public void onSuccess(int code, List<PicWithScore> envPicList, List<PicWithScore> bestPicList,
                                              List<PicWithScore> actionPicList, PicWithScore smartActionPic, List<float[]> features) {
                            isFaceSuccess = true;
                            if (isColorfulLogOn()) {
                                OneSdkManager.getColorFaceMsg().append("->faceSuccess:").append("isRecording=").append(isRecording);
                            }
                            if (isRecording) {
                                controller.stopRecordVideo();
                            }
                            autoTriggerWsg("face_end");
                            if (isFingerPrintEnabled()) {
                                RecordCallback recordCallback = new RecordCallback() {
                                    @Override
                                    public void onRecordStart() {

                                    }

                                    @Override
                                    public void onRecordFinished(@NonNull RecordResult result) {
                                        // Files are told apart by path: any path containing
                                        // "finger" becomes the fingerprint video, every other file
                                        // overwrites videoPath, so the last non-finger file wins.
                                        for (File videoFile : result.videoFileList) {
                                            if (videoFile.getAbsolutePath().contains("finger")) {
                                                fingerVideoPath = videoFile.getPath();
                                                businessStrategy.setFingerVideoPath(fingerVideoPath);
                                            } else {
                                                videoPath = videoFile.getPath();
                                                businessStrategy.setVideoPath(videoPath);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onRecordException(Exception e) {

                                    }
                                };
                                OneSdkManager.getDetectProcess().notifyStartRecord(recordCallback, buildVideoConfigs());
                                DiSafetyThreadManager.getUiHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadCaptureData(code, envPicList, bestPicList, actionPicList, smartActionPic, features);
                                    }
                                }, ApolloHolder.getFingerVideoLength() * 1000);
                            } else {
                                uploadCaptureData(code, envPicList, bestPicList, actionPicList, smartActionPic, features);
                            }
                        }

                        @Override
                        public void onFeatures(List<float[]> features) {

                        }

                        @Override
                        public void onActionTip(int tipCode) {
                            if (tipCode == 1) {
                                detectView.actionTip(OneSdkManager.getString(R.string.df_liveness_tip_blink),
                                        OneSdkManager.getString(R.string.df_liveness_tip_blink_please));
                            } else if (tipCode == 2) {
                                detectView.actionTip(OneSdkManager.getString(R.string.df_liveness_tip_mouth),
                                        OneSdkManager.getString(R.string.df_liveness_tip_mouth_please));
                            } else if (tipCode == 3) {
                                detectView.actionTip(OneSdkManager.getString(R.string.df_liveness_tip_shake),
                                        OneSdkManager.getString(R.string.df_liveness_tip_shake_please));
                            } else if (tipCode == 4) {
                                detectView.actionTip(OneSdkManager.getString(R.string.df_liveness_tip_nod),
                                        OneSdkManager.getString(R.string.df_liveness_tip_nod_please));
                            }
                        }

                        @Override
                        public void onFaceError(int code) {
                            if (code == 0) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_not_centered), 1);
                            } else if (code == 1) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_not_centered), 0);
                            } else if (code == 2) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_face_too_far), 3);
                            } else if (code == 3) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_face_too_close), 4);
                            }
                        }

                        @Override
                        public void onFaceQualityError(int code) {
                            if (code == 4) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_not_centered), 0);
                            } else if (code == 5) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_occ), 0);
                            } else if (code == 6) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_blur), 0);
                            } else if (code == 7) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_illum), 0);
                            }
                        }

                        @Override
                        public void onColorfulStart() {
                            updateColorfulBackColor(-1, 0);
                            if (OneSdkManager.alivePlan == 10) {
                                livenessHelper.reset();
                            }
                            detectView.actionTip(null, OneSdkManager.getString(R.string.df_liveness_colorful_hold));
                        }

                        // Trace with code 5 after a different code: the first report stores 5 with
                        // count 0 and returns, the next two raise the count to 1 and 2 and return,
                        // and the fourth shows the tip. Because tipCode starts at 0, an initial
                        // run of code 0 is shown already on its third report.
                        @Override
                        public void onColorfulTip(int code) {
                            if (code == this.tipCode) {
                                tipCodeCount++;
                                // a tip is shown only after the same code keeps repeating
                                if (tipCodeCount < 3) {
                                    return;
                                }
                            } else {
                                this.tipCode = code;
                                tipCodeCount = 0;
                                return;
                            }
                            // Code 0 is shown with 99, and -1 with the hold message and 0; the
                            // other listed codes pass themselves through, and unlisted codes show
                            // nothing.
                            if (code == 0) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_not_centered), 99);
                            } else if (code == 1) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_not_centered), code);
                            } else if (code == 2) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_face_too_far), code);
                            } else if (code == 3) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_face_too_close), code);
                            } else if (code == 4) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_pose), code);
                            } else if (code == 5) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_occ), code);
                            } else if (code == 6) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_blur), code);
                            } else if (code == 7) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_illum), code);
                            } else if (code == 15) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_face_too_close), code);
                            } else if (code == 16) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_face_too_far), code);
                            } else if (code == 17) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_act_error_not_centered), code);
                            } else if (code == 12) {
                                controller.showTip(OneSdkManager.getString(R.string.df_bioassay_eye_occ), code);
                            } else if (code == -1) {
                                controller.showTip(OneSdkManager.getString(R.string.df_liveness_colorful_hold), 0);
                            }
                        }

                        // A reset is handled exactly as an error with code 0.
                        @Override
                        public void onColorfulReset() {
                            onColorfulError(0);
                        }

                        @Override
                        public void onColorfulError(int code) {
                            updateColorfulBackColor(-1, 0);
                            DetectController controller = getController();
                            if (controller != null) {
                                controller.setStatusBarColor(Color.WHITE);
                            }
                            if (OneSdkManager.alivePlan == 10) {
                                livenessHelper.reset();
                            }
                        }

                        @Override
                        public void onBackgroundChange(int duration, int colorIndex) {
                            updateColorfulStep(duration, colorIndex);
                        }

                        @Override
                        public void onActionChange(int lastAction, int action, int actionCount, int pictureCount) {
                            detectView.updateProgress(actionCount, pictureCount);
                            if (livenessHelper != null) {
                                livenessHelper.move(action, actionCount);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {

                        }

                        // Copies the current steady settings into the tracking event so the
                        // random-frame failure is recorded with the values used; a missing steady
                        // leaves the parameter object at its defaults.
                        @Override
                        public void onRandomException(int type) {
                            RandomPositionParam positionParam = new RandomPositionParam();
                            if (guideResponse != null) {
                                GlobalFaceGuideResponse.Steady localSteady = guideResponse.steady;
                                if (localSteady != null) {
                                    positionParam.setIsNeedOffset(localSteady.isNeedOffset);
                                    positionParam.setMaxRatios(localSteady.maxRatios);
                                    positionParam.setMinRatios(localSteady.minRatios);
                                    positionParam.setOffsetY(localSteady.offsety);
                                    positionParam.setSatisfyRatios(localSteady.satisfyRatios);
                                }
                            }
                            controller.newBuryPoint().trackRandomException(
                                    controller.getPhotoFrameConfig(), positionParam, type);
                        }

                        @Override
                        public void onMirrorSuccess() {

                        }
                    }).create();
            // Observing the lifecycle lets the helper follow the activity; this is registered
            // once, together with creating the helper.
            detectView.getActivity().getLifecycle().addObserver(detectHelper);
        }
    }

    /**
     * Byte slot reserved per feature vector in packFeatures: 15680 bytes, that is 3920 floats of 4
     * bytes each.
     */
    private static final int FEATURE_SIZE = 15680;
    public SensorManager sensorManager;
    public SensorEventListener lightListener;
    /**
     * Holds the sentinel -999999 from registration until the first light reading arrives.
     */
    public float lightLevel;
    /**
     * 0 until a light event has been received, then 1; reported in getLightSensorMessage.
     */
    public int lightCallback;
    public String lightException;
    public String lightAccuracy;
    public String[] defaultColorArray = new String[]{"#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF",
            "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF"};
    /**
     * Colour data from the guide extras and thresholds from the colour info, both filled by
     * applyGuideExtras and then passed to the detect helper and the colour calls.
     */
    public GlobalDetectHelper.GuideExtra guideExtra = new GlobalDetectHelper.GuideExtra();
    public GlobalDetectHelper.GuideColorInfo guideColorInfo = new GlobalDetectHelper.GuideColorInfo();

    /**
     * Each field is copied only when its text is non-empty, so absent values keep the defaults.
     * All parsing shares one try block: a bad number such as "x" in colorYaw stops the method
     * there, keeping colorMax and colorMin but skipping the pitch, counts, wireframe URL and error
     * types.
     */
    public final void applyColorInfo(GlobalFaceGuideResponse.ColorInfo colorInfo) {
        try {
            if (!TextUtils.isEmpty(colorInfo.colorMax)) {
                guideColorInfo.colorMax = Float.parseFloat(colorInfo.colorMax);
            }
            if (!TextUtils.isEmpty(colorInfo.colorMin)) {
                guideColorInfo.colorMin = Float.parseFloat(colorInfo.colorMin);
            }
            if (!TextUtils.isEmpty(colorInfo.colorYaw)) {
                guideColorInfo.colorYaw = Float.parseFloat(colorInfo.colorYaw);
            }
            if (!TextUtils.isEmpty(colorInfo.colorPitch)) {
                guideColorInfo.colorPitch = Float.parseFloat(colorInfo.colorPitch);
            }
            if (!TextUtils.isEmpty(colorInfo.colorErrorCount)) {
                guideColorInfo.colorErrorCount = Integer.parseInt(colorInfo.colorErrorCount);
            }
            if (!TextUtils.isEmpty(colorInfo.isAddLightSensor)) {
                guideColorInfo.isAddLightSensor = Integer.parseInt(colorInfo.isAddLightSensor);
            }
            if (!TextUtils.isEmpty(colorInfo.colorWaitCount)) {
                guideColorInfo.colorWaitCount = Integer.parseInt(colorInfo.colorWaitCount);
            }
            guideColorInfo.wireframeUrl = colorInfo.wireframeUrl;
            if (colorInfo.colorErrorTypeArray != null && colorInfo.colorErrorTypeArray.length > 0) {
                guideColorInfo.colorErrorTypeArray = colorInfo.colorErrorTypeArray;
            }
        } catch (Throwable ignore) {

        }
    }


    /**
     * Joins part1 and part2 into the cipher text and decrypts it with key; any empty input or a
     * failed decryption returns early and leaves the colour fields unchanged. The result is split
     * on commas, at most six entries are kept, and each is parsed to a colour with white passed as
     * the fallback.
     */
    public final void parseColorArray(String key, String part1, String part2, String singleCount) {
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->parseColor:");
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(part1) || TextUtils.isEmpty(part2)) {
            if (isColorfulLogOn()) {
                OneSdkManager.getColorFaceMsg().append(",value=null");
            }
            return;
        }
        String cipher = part1 + part2;
        String value = AESUtil.decrypt(cipher, "RandomInitVector", key);
        if (TextUtils.isEmpty(value)) {
            if (isColorfulLogOn()) {
                OneSdkManager.getColorFaceMsg().append(",decrypt=fail");
            }
            return;
        }
        String current[] = value.split(",");
        if (current != null && current.length > 0) {
            // A value with eight entries keeps the first six here, while colorCount below counts
            // all eight.
            if (current.length > 6) {
                guideExtra.formatColorArray = Arrays.copyOf(current, 6);
            } else {
                guideExtra.formatColorArray = current;
            }
        }
        if (guideExtra.formatColorArray != null && guideExtra.formatColorArray.length > 0) {
            guideExtra.colorValueArray = new int[guideExtra.formatColorArray.length];
            for (int i = 0; i < guideExtra.colorValueArray.length; i++) {
                guideExtra.colorValueArray[i] = ViewColorUtils.parseColor(guideExtra.formatColorArray[i], Color.WHITE);
                if (isColorfulLogOn()) {
                    OneSdkManager.getColorFaceMsg().append(",c").append(i).append("=")
                            .append(Integer.toHexString(guideExtra.colorValueArray[i]));
                }
            }
        } else {
            guideExtra.colorValueArray = new int[0];
        }
        guideExtra.colorsCount = guideExtra.colorValueArray.length;
        // The required frame count per colour is the server count plus the configured extra delay
        // frames, so "10" with a delay of 2 gives 12; a non-numeric value keeps the earlier
        // setting.
        try {
            if (!TextUtils.isEmpty(singleCount)) {
                guideExtra.singleColorsRequireCount = Integer.parseInt(singleCount) + ApolloHolder.getColorfulDelayFrame();
            }
        } catch (Throwable ignore) {

        }
        // Counts the entries of the full decrypted text, before the six-entry limit, and
        // multiplies by part2 read as milliseconds to get the total colour duration in seconds.
        colorCount = value.split(",").length;
        colorDurationSeconds = colorCount * Float.parseFloat(part2) / 1000;
    }

    public float getLightLevel() {
        return lightLevel;
    }

    /**
     * Builds a small diagnostic object; org.json drops a key whose value is null, so fields still
     * null are simply absent, and any failure returns null.
     */
    public String getLightSensorMessage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callback", lightCallback);
            jsonObject.put("exception", lightException);
            jsonObject.put("accuracy", lightAccuracy);
            return jsonObject.toString();
        } catch (Throwable ignore) {

        }
        return null;
    }

    /**
     * Resets the readings before posting the work, so a reading from an earlier session is not
     * reported if registration fails. Setup runs on the work handler, and each failure step
     * records its reason in lightException instead of throwing.
     */
    public final void registerLightSensor() {
        lightLevel = -999999;
        lightCallback = 0;
        lightException = null;
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sensorManager == null) {
                        sensorManager = (SensorManager) OneSdkManager.getApplicationContext()
                                .getSystemService(Context.SENSOR_SERVICE);
                    }
                    if (sensorManager == null) {
                        lightException = "sensorManager is null";
                        return;
                    }
                    Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                    if (lightSensor == null) {
                        lightException = "lightSensor is null";
                        return;
                    }
                    // The listener is built once and reused, so a later registration attaches the
                    // same object and unregisterLightSensor can remove it.
                    if (lightListener == null) {
                        lightListener = new SensorEventListener() {
                            @Override
                            public void onSensorChanged(SensorEvent event) {
                                if (event != null && event.sensor != null
                                        && event.sensor.getType() == Sensor.TYPE_LIGHT
                                        && event.values != null && event.values.length > 0) {
                                    // The first value of a light event is the ambient level;
                                    // lightCallback marks that at least one reading arrived.
                                    lightLevel = event.values[0];
                                    lightCallback = 1;
                                }
                            }

                            @Override
                            public void onAccuracyChanged(Sensor sensor, int i) {
                                lightAccuracy = "accuracy:" + i + ", sensor:" + sensor;
                            }
                        };
                    }
                    if (!sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                        lightException = "register listener fail";
                        return;
                    }
                } catch (Throwable e) {
                    lightException = e.getMessage();
                }
            }
        });
    }

    /**
     * Posted to the same work handler as registration, so an unregister queued after a register
     * runs after it.
     */
    public final void unregisterLightSensor() {
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (sensorManager != null && lightListener != null) {
                    try {
                        sensorManager.unregisterListener(lightListener);
                    } catch (Throwable ignore) {

                    }
                }
            }
        });
    }

    public boolean isAddLightSensor() {
        return 1 == guideColorInfo.isAddLightSensor;
    }

    /**
     * Colour data are parsed only when the extras carry a key in value1; the colour thresholds are
     * applied independently, so either part can be present without the other.
     */
    public final void applyGuideExtras() {
        GlobalFaceGuideResponse.Extra extra = guideResponse.getExtra();
        if (extra != null && !TextUtils.isEmpty(extra.value1)) {
            parseColorArray(extra.value1, extra.value2, extra.value3, extra.value4);
        }
        GlobalFaceGuideResponse.ColorInfo colorInfo = guideResponse.colorInfo;
        if (colorInfo != null) {
            applyColorInfo(colorInfo);
        }
    }

    /**
     * Wraps the success results into captureData, reusing the existing holder if any, then asks
     * the business strategy to upload for the controller's current card index.
     */
    public final void uploadCaptureData(int code, List<PicWithScore> bestPicList, List<PicWithScore> actionPicList, List<PicWithScore> markPicList, PicWithScore smartActionPic, List<float[]> features) {
        if (captureData == null) {
            captureData = new DiFaceCaptureData();
        }
        captureData.bestPicList = bestPicList;
        captureData.envPicList = bestPicList;
        captureData.actionPicList = actionPicList;
        captureData.smartActionPic = smartActionPic;
        captureData.features = packFeatures(features);
        businessStrategy.onUpload(controller.cardIndex());
    }

    /**
     * A null list gives null. Vectors are copied back to back with the offset advanced by each
     * vector's own byte length, inside a buffer sized at FEATURE_SIZE per vector; two vectors of
     * 3920 floats fill exactly 31360 bytes.
     */
    public final byte[] packFeatures(List<float[]> features) {
        if (features == null) {
            return null;
        }
        byte[] packedFeature = new byte[features.size() * FEATURE_SIZE];
        int off = 0;
        for (int i = 0; i < features.size(); i++) {
            byte[] temp = floatsToBytes(features.get(i));
            System.arraycopy(temp, 0, packedFeature, off, temp.length);
            off += temp.length;
        }
        return packedFeature;
    }

    /**
     * Writes each float as its IEEE bits in little-endian order: 1.0f has bits 0x3F800000 and
     * becomes bytes 00 00 80 3F.
     */
    public final byte[] floatsToBytes(float[] features) {
        byte[] result = new byte[features.length * 4];
        for (int i = 0, j = 0; i < features.length; i++, j += 4) {
            byte[] b = new byte[4];
            int x = Float.floatToIntBits(features[i]);
            b[0] = (byte) x;
            b[1] = (byte) (x >> 8);
            b[2] = (byte) (x >> 16);
            b[3] = (byte) (x >> 24);
            System.arraycopy(b, 0, result, j, b.length);
        }
        return result;
    }

    /**
     * The random frame is used only when every steady value is in range and isNeedOffset is "1": a
     * non-zero offsety, maxRatios above 0.1, minRatios strictly between 0 and 0.9, and
     * satisfyRatios strictly between 0 and 1. For example maxRatios 0.8, minRatios 0.3,
     * satisfyRatios 0.6 and offsety 20 pass.
     */
    public boolean isSupportRandomRect() {
        if (steady == null) {
            return false;
        }
        if (steady.offsety == 0) {
            return false;
        }
        if (steady.maxRatios <= 0.1f) {
            return false;
        }
        if (steady.minRatios >= 0.9f || steady.minRatios <= 0.f) {
            return false;
        }
        if (steady.satisfyRatios >= 1. || steady.satisfyRatios <= 0.f) {
            return false;
        }
        return TextUtils.equals("1", steady.isNeedOffset);
    }

    /**
     * Runs on the work handler and swallows every error, so reporting can never interrupt
     * detection. The "face_start" event also passes getFileType to the native security library
     * when it is set.
     */
    public void autoTriggerWsg(final String strEvent) {
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.equals("face_start", strEvent) && guideResponse.getFileType != null) {
                        SecurityLib.nativeGetFdInfo(guideResponse.getFileType);
                    }
                    if (ApolloHolder.isTriggerWsg()) {
                        String channel = resolveFintechChannel();
                        // Channel-specific reporting is used only for the two channels matched by
                        // host; the default "us-fintech" result falls to the plain report call.
                        if (TextUtils.equals("mx-fintech", channel)
                                || TextUtils.equals("sofi", channel)) {
                            SecurityWrapper.doReport(resolveFintechChannel(), strEvent, "");
                        } else {
                            SecurityWrapper.doReport(strEvent, "");
                        }
                    }
                } catch (Throwable ignore) {

                }
            }
        });
    }

    /**
     * Matching is by substring and checked in order, so a host containing both names yields
     * "mx-fintech"; any other host gives "us-fintech".
     */
    public final String resolveFintechChannel() {
        String host = OneSdkManager.getHost();
        if (host.contains("didifinance")) {
            return "mx-fintech";
        } else if (host.contains("didipay")) {
            return "sofi";
        }
        return "us-fintech";
    }

    /**
     * A single configuration for the fingerprint recording, whose length is the configured seconds
     * times 1000; the same value sets the upload delay in the success listener.
     */
    public final VideoConfig[] buildVideoConfigs() {
        VideoConfig[] configs = new VideoConfig[1];
        VideoConfig config = new VideoConfig();
        config.enableCameraFingurePrint = true;
        config.videoLength = ApolloHolder.getFingerVideoLength() * 1000;
        config.temperatureRGBStart = ApolloHolder.getTemperatureAndroidStartList();
        config.temperatureRGBEnd = ApolloHolder.getTemperatureAndroidEndList();
        configs[0] = config;
        return configs;
    }

    public float colorDurationSeconds;
    public int colorCount;
    /**
     * A sentinel no face_flag equals, so the first frame after construction is always logged as a
     * change.
     */
    public int lastFaceFlag = -98765;
    public int frameIndex = 0;
    public int colorIndex;

    /**
     * An index outside the parsed colours, such as -1, draws white and clears the algorithm tag.
     * For plans 4 and 10 the tag is the index and colour name, so index 2 with entry "#FF0000FF"
     * gives "2_#FF0000FF"; it is written only when it differs from the current tag.
     */
    public void updateColorfulBackColor(int colorIndex, int nextColorDuration) {
        if (detectView != null) {
            int colorValue = Color.WHITE;
            if (colorIndex >= 0 && colorIndex < guideExtra.colorValueArray.length) {
                colorValue = guideExtra.colorValueArray[colorIndex];
            }
            detectView.updateBackColor(colorIndex, colorValue, nextColorDuration);
            if (guideResponse.alive_plan == 4 || guideResponse.alive_plan == 10) {
                DetectProcess detectProcess = OneSdkManager.getDetectProcess();
                if (detectProcess != null) {
                    String colorName = null;
                    if (colorIndex >= 0 && colorIndex < guideExtra.formatColorArray.length) {
                        colorName = guideExtra.formatColorArray[colorIndex];
                    }
                    String algoTag = (colorName != null ? colorIndex + "_" + colorName : null);
                    if (!TextUtils.equals(algoTag, detectProcess.getAlgoTag())) {
                        detectProcess.setAlgoTag(algoTag);
                    }
                }
            }
        }
    }


    /**
     * Without steady or with isUpload other than "1" the SDK quits at once. Otherwise the error
     * counts, frame geometry, an encrypted AES key and the encrypted best picture are sent, and
     * the SDK quits with the original error whether the request succeeds or fails.
     */
    public void uploadFailData(final OneSdkError error) {
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->uploadFailData:")
                    .append("code=").append(error != null ? error.code : 0);
        }
        try {
            if (steady == null || !TextUtils.equals("1", steady.isUpload)) {
                quitSdk(error, null);
                return;
            }
            final DiSafetyLoading loading = getController().newLoading()
                    .setMessage(OneSdkManager.getString(com.didi.safety.onesdk.R.string.safety_onesdk_in_uploading));
            if (loading != null) {
                loading.show();
            }
            final OneSdkParam param = OneSdkManager.getBusinessStrategy().getOneSdkParam();
            final Map<String, Object> bodyParams = new HashMap<>();
            bodyParams.put("oneId", param.oneId);
            bodyParams.put("token", param.token);
            bodyParams.put("bizCode", param.bizCode);
            final JSONObject dataJson = new JSONObject();
            // One entry per error counter; indexes 8 to 11 carry only errorTypeNumber, without an
            // errorType field.
            int[] errCount = detectHelper.getErrCount();
            List<JSONObject> errArray = new ArrayList<>();
            for (int i = 0; i < errCount.length; i++) {
                JSONObject exception = new JSONObject();
                if (i < 8 || i > 11) {
                    exception.put("errorType", i);
                }
                exception.put("errorTypeNumber", errCount[i]);
                errArray.add(exception);
            }
            dataJson.put("errorArray", errArray);
            // One random AES key encrypts the picture and the video; the server gets it encrypted
            // under "sc".
            final byte[] aesKey = Encrypter.generateAesKey();
            if (isSupportRandomRect() && getController() != null) {
                PhotoFrameConfig config = getController().getPhotoFrameConfig();
                if (config != null) {
                    dataJson.put("offsety", config.offsetY);
                    JSONObject imageEdgeOffsetObj = new JSONObject();
                    imageEdgeOffsetObj.put("top", String.valueOf(config.topMargin));
                    imageEdgeOffsetObj.put("left", String.valueOf(config.leftMargin));
                    imageEdgeOffsetObj.put("bottom", String.valueOf(config.bottomMargin));
                    imageEdgeOffsetObj.put("right", String.valueOf(config.rightMargin));
                    dataJson.put("imageEdgeOffset", imageEdgeOffsetObj);
                }
            }

            dataJson.put("sc", Encrypter.encryptAesKey(aesKey));
            dataJson.put("channel", "1");
            dataJson.put("sdkVersion", OneSdkManager.getOneSdkVersion());
            dataJson.put("clientOS", "Android" + WsgSecInfo.osVersion());
            dataJson.put("appVersion", context != null ?
                    WsgSecInfo.appVersionName(context) : WsgSecInfo.appVersionName());
            bodyParams.put("dataJson", dataJson.toString());
            if (detectHelper.getBestPic() != null) {
                PicWithScore bestPic = detectHelper.getBestPic();
                // The best frame is compressed with rotation 270 and tagged with the session id
                // before encryption.
                byte[] rgba = DFileUtils.compressOriginData(bestPic.rgba, bestPic.width, bestPic.height, 270);
                byte[] encBytes = JpgUtils.addJpgSessionId(context, rgba, param.oneId);
                bodyParams.put("image1", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(
                        encBytes, aesKey), "image1"));
            }
            // A running recording is stopped and the upload waits 1200 ms, giving the recording
            // callback time to set videoPath before it is read.
            if (isRecording) {
                uploadDelay = 1200;
                controller.stopRecordVideo();
            }
            DiSafetyThreadManager.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The video is attached only when capture was enabled and a path is known;
                    // otherwise only the picture and data are sent.
                    if (guideResponse.captureInfo != null && guideResponse.captureInfo.captureEnable) {
                        if (!TextUtils.isEmpty(videoPath)) {
                            File encryptVideo = Encrypter.encrypt(new File(videoPath), aesKey);
                            bodyParams.put("video1", encryptVideo);
                        }
                    }
                    RpcServiceFactory rpcServiceFactory =
                            new RpcServiceFactory(OneSdkManager.getApplicationContext());
                    OneSdkService api = rpcServiceFactory.newRpcService(OneSdkService.class,
                            OneSdkManager.getUrl(ApiUtil.path + "/dd_face_global_report_image_fail?apiVersion=1.0.0"));

                    api.uploadWithWsgEnv(bodyParams, null, new RpcService.Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (loading != null) {
                                loading.hide();
                            }
                            quitSdk(error, null);
                        }

                        @Override
                        public void onFailure(IOException e) {
                            if (loading != null) {
                                loading.hide();
                            }
                            quitSdk(error, null);
                        }
                    });
                }
            }, uploadDelay);
        } catch (Throwable ignore) {
            quitSdk(OneSdkError.FACE_ACTION_TIMEOUT_FAIL, null);
        }
    }

    /**
     * Indexes outside the parsed colours are ignored. For six colours, index 5 is the last one and
     * gets a fixed 100 as its next duration, while indexes 0 to 4 use the delay from the helper.
     */
    public final void updateColorfulStep(int delay, int color) {
        try {
            if (color < 0 || color > guideExtra.colorValueArray.length - 1) {
                return;
            }
            colorIndex = color;
            int colorValue = guideExtra.colorValueArray[color];
            DetectController controller = getController();
            if (controller != null) {
                controller.setStatusBarColor(colorValue);
            }
            if (color == guideExtra.colorValueArray.length - 1) {
                updateColorfulBackColor(color, 100);
            } else {
                updateColorfulBackColor(color, delay);
            }
        } catch (Throwable t) {
            LogUtils.d(t.toString());
        }
    }

    @Override
    public void onStopDetect() {
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->onStopDetect");
        }
        if (isAddLightSensor()) {
            unregisterLightSensor();
        }
    }

    /**
     * Limit in whole seconds: a missing steady or a non-positive limit gives 0, limits below 8 are
     * raised to 8, and larger ones are truncated, so 5 gives 8 and 12.7 gives 12.
     */
    public final int getDownTimeSeconds() {
        if (steady == null) {
            return 0;
        } else if (steady.timeLimit <= 0) {
            return 0;
        } else if (steady.timeLimit < 8) {
            return 8;
        }
        return (int) steady.timeLimit;
    }

    public final boolean isColorfulLogOn() {
        return OneSdkManager.isGlobalColorful();
    }

    /**
     * Fingerprint recording needs both the Camera2 switch and the fingerprint switch from
     * ApolloHolder.
     */
    public final boolean isFingerPrintEnabled() {
        return ApolloHolder.isUseCamera2() && ApolloHolder.isEnableFingerPrint();
    }

    /**
     * Features are requested only in one-stop mode ("1"); every other value asks for none.
     */
    public final int getFeatureCount() {
        return guideResponse != null
                && TextUtils.equals("1", guideResponse.oneStopModel) ? guideResponse.featureNumbers : 0;
    }

    public GlobalFaceGuideResponse guideResponseResult() {
        return guideResponse;
    }

    /**
     * An explicit button theme colour overrides both built-in styles. The only button ends the
     * flow: it tracks a failed detection and runs the failure upload with the timeout error.
     */
    public final void showSingleButtonTimeoutDialog() {
        Drawable strPositiveBtnBg;
        ColorStateList strPositiveTextColor;
        if (!TextUtils.isEmpty(OneSdkManager.getOneSdkParam().buttonThemeColor)) {
            strPositiveBtnBg = GlobalFaceButton.buildBtnBackground(OneSdkManager.getOneSdkParam().buttonThemeColor);
            strPositiveTextColor = GlobalFaceButton.buildBtnTextColor(OneSdkManager.getOneSdkParam().buttonThemeColor);
        } else {
            if (StyleHelper.isBr()) {
                strPositiveBtnBg = OneSdkManager.getApplicationContext().getDrawable(
                        R.drawable.df_global_dialog_positive_btn_bg_br);
                strPositiveTextColor = OneSdkManager.getApplicationContext().getColorStateList(
                        R.color.df_positive_btn_text_color_br);
            } else {
                strPositiveBtnBg = OneSdkManager.getApplicationContext().getDrawable(
                        R.drawable.df_global_dialog_positive_btn_bg);
                strPositiveTextColor = OneSdkManager.getApplicationContext().getColorStateList(
                        R.color.df_positive_btn_text_color);
            }
        }
        controller.newDialog().showGlobalFaceBottomSingleButtonDialog(
                OneSdkManager.getString(R.string.df_timeout_dialog_verify_fail),
                OneSdkManager.getString(R.string.df_timeout_dialog_content),
                OneSdkManager.getString(R.string.safety_onesdk_iknow),
                strPositiveTextColor, strPositiveBtnBg, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        if (isColorfulLogOn()) {
                            OneSdkManager.getColorFaceMsg().append("->singleBtnTimeoutDialog:")
                                    .append("onClickTimeoutDialogCancel");
                        }
                        controller.newBuryPoint().trackDetectEnd(
                                guideResponse.alive_plan, "fail");
                        uploadFailData(OneSdkError.FACE_ACTION_TIMEOUT_FAIL);
                    }
                });
    }

    /**
     * Retry resets the liveness and detect helpers in place so the same session continues; exit
     * tracks a failed detection and runs the failure upload with the timeout error, as the
     * single-button dialog does.
     */
    public final void showTwoButtonTimeoutDialog() {
        Drawable strPositiveBtnBg;
        ColorStateList strPositiveTextColor;
        if (!TextUtils.isEmpty(OneSdkManager.getOneSdkParam().buttonThemeColor)) {
            strPositiveBtnBg = GlobalFaceButton.buildBtnBackground(OneSdkManager.getOneSdkParam().buttonThemeColor);
            strPositiveTextColor = GlobalFaceButton.buildBtnTextColor(OneSdkManager.getOneSdkParam().buttonThemeColor);
        } else {
            if (StyleHelper.isBr()) {
                strPositiveBtnBg = OneSdkManager.getApplicationContext().getDrawable(
                        R.drawable.df_global_dialog_positive_btn_bg_br);
                strPositiveTextColor = OneSdkManager.getApplicationContext().getColorStateList(
                        R.color.df_positive_btn_text_color_br);
            } else {
                strPositiveBtnBg = OneSdkManager.getApplicationContext().getDrawable(
                        R.drawable.df_global_dialog_positive_btn_bg);
                strPositiveTextColor = OneSdkManager.getApplicationContext().getColorStateList(
                        R.color.df_positive_btn_text_color);
            }
        }
        Drawable strNegativeBtnBg = OneSdkManager.getApplicationContext().getDrawable(
                R.drawable.df_global_dialog_negative_btn_bg);
        ColorStateList strNegativeTextColor = OneSdkManager.getApplicationContext().getColorStateList(
                R.color.df_common_negative_btn_text_color);
        controller.newDialog().showGlobalFaceBottomTwoButtonDialog(
                OneSdkManager.getString(R.string.df_timeout_dialog_verify_fail),
                OneSdkManager.getString(R.string.df_timeout_dialog_content),
                OneSdkManager.getString(R.string.df_timeout_dialog_try_again),
                strPositiveTextColor, strPositiveBtnBg,
                OneSdkManager.getString(R.string.df_timeout_dialog_exit),
                strNegativeTextColor, strNegativeBtnBg,
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        if (isColorfulLogOn()) {
                            OneSdkManager.getColorFaceMsg().append("->twoBtnTimeoutDialog:")
                                    .append("onClickTimeoutDialogRetry");
                        }
                        if (livenessHelper != null) {
                            livenessHelper.reset();
                        }
                        if (detectHelper != null) {
                            detectHelper.reset();
                        }
                    }
                }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        if (isColorfulLogOn()) {
                            OneSdkManager.getColorFaceMsg().append("->twoBtnTimeoutDialog:")
                                    .append("onClickTimeoutDialogCancel");
                        }
                        controller.newBuryPoint().trackDetectEnd(
                                guideResponse.alive_plan, "fail");
                        uploadFailData(OneSdkError.FACE_ACTION_TIMEOUT_FAIL);
                    }
                });
    }

    /**
     * Cleared in onStartDetect and set by the first face frame in colour mode, so the recorder
     * detector gets its second call once per start.
     */
    public boolean faceColorDetected = false;
}
