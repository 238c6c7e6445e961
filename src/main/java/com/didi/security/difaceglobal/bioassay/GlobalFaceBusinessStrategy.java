/*
 * Plugs the global face-verification flow into the shared one-SDK pipeline. It builds the init
 * request, turns the guide response into a single card config, supplies the guide and detect views
 * and presenters, and assembles the encrypted multipart upload from the capture data.
 * guideResponse is stored by convertInitResponseResult and read by almost every later method, so
 * init must finish before detection, upload or tracking run; detectStrategy, made in
 * createDetectStrategy, supplies the capture data at upload. A pre-guide request fills preContent
 * for the guide view before config is requested. Init error codes and upload results are routed to
 * quitSdk, exit callbacks, or the failure and appeal activities.
 */
package com.didi.security.difaceglobal.bioassay;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.ConfigRequester;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.guide.IGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.callback.GlobalFppCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.helper.FaceRecordDetector;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.DFileUtils;
import com.didi.safety.onesdk.util.FileUtils;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.sdk.util.SystemUtil;
import com.didi.security.difaceglobal.StyleHelper;
import com.didi.security.difaceglobal.appeal.AppealParam;
import com.didi.security.difaceglobal.appeal.AppealResultAct;
import com.didi.security.difaceglobal.appeal.ObAppealText;
import com.didi.security.difaceglobal.guide.GlobalFaceGuideParam;
import com.didi.security.difaceglobal.guide.GlobalFaceGuideResponse;
import com.didi.security.difaceglobal.guide.GlobalFaceGuideView;
import com.didi.security.difaceglobal.preguide.GlobalPreContent;
import com.didi.security.difaceglobal.preguide.GlobalPreModel;
import com.didi.security.difaceglobal.preguide.GlobalPreParam;
import com.didi.security.difaceglobal.preguide.GlobalPreResult;
import com.didi.security.difaceglobal.reportfail.ReportFailedModel;
import com.didi.security.difaceglobal.reportfail.ReportFailedParam;
import com.didi.security.difaceglobal.reportfail.ReportFailedResult;
import com.didi.security.difaceglobal.utils.ApiUtil;
import com.didi.security.difaceglobal.utils.DataZipUtil;
import com.didi.security.difaceglobal.utils.ImageCropUtil;
import com.didi.security.difaceglobal.video.RecordHelper;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;
import com.didichuxing.dfbasesdk.utils.CameraUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.globalFpp.GlobalFppFacade;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type arguments tell the base strategy which request object to send and which class to parse
 * the init response into; getInitResponseResultType must stay in line with them.
 */
public class GlobalFaceBusinessStrategy extends BusinessStrategy<GlobalFaceGuideParam, GlobalFaceGuideResponse> {

    /**
     * Replaced on every createDetectStrategy call and null until then; upload reads capture data
     * from it and the cancel dialog uses it to send fail data.
     */
    private GlobalFaceDetectStrategy detectStrategy;

    /**
     * Created once and then reused, so getDetectView always hands out the same instance that
     * onUpload and the upload callbacks later update without a null check.
     */
    private GlobalFaceDetectView detectView;

    /**
     * Null until convertInitResponseResult runs; most methods below dereference it directly, so
     * they must only run after a successful init.
     */
    private GlobalFaceGuideResponse guideResponse;

    /**
     * Stays -1 until getUploadRequestBody finds a best picture that carries extra data;
     * getPicDegree reports -1 before that.
     */
    private int picDegree = -1;

    /**
     * The application context, not an activity, is used to start the failure and appeal activities
     * and to build the request models.
     */
    final Context context;

    /**
     * Set only by a pre-guide response that carries guideContent; otherwise it stays null and is
     * passed to the guide view as it is.
     */
    private GlobalPreContent preContent;

    /**
     * Each path is uploaded once by the first upload callback and then cleared to "", so a later
     * callback does not send the same file again.
     */
    private String videoPath;
    private String fingerVideoPath;
    /**
     * Static, so the count covers every instance in the process; it goes up once per init response
     * and is only written to the colorful diagnostic message.
     */
    private static int requestCount = 0;

    /**
     * Built with the application context at construction; getDetectPresenter attaches the activity
     * later, before detection starts.
     */
    private FaceRecordDetector faceRecordDetector = new FaceRecordDetector(OneSdkManager.getApplicationContext());

    public GlobalFaceBusinessStrategy(OneSdkParam oneSdkParam) {
        super(oneSdkParam);
        context = OneSdkManager.getApplicationContext();
    }

    /**
     * This global flag only gates the diagnostic trail; it differs from
     * OneGlobalFaceConst.isColorful(alive_plan), which depends on the plan sent by the server.
     */
    private boolean isColorful() {
        return OneSdkManager.isGlobalColorful();
    }

    @Override
    public String getInitUrl() {
        // The endpoint suffix is appended to ApiUtil.path and turned into a full URL by
        // OneSdkManager.getUrl; getUploadUrl follows the same pattern.
        return OneSdkManager.getUrl(ApiUtil.path + "/dd_face_global_guide2");
    }

    @Override
    public String getUploadUrl() {
        return OneSdkManager.getUrl(ApiUtil.path + "/dd_face_global_compare4");
    }

    @Override
    public Class<GlobalFaceGuideResponse> getInitResponseResultType() {
        return GlobalFaceGuideResponse.class;
    }

    @Override
    public GlobalFaceGuideParam getInitRequestBody() {
        // A new AES key is made on each call; only its encrypted form goes out as the "sc" extra,
        // and the same key is handed to buildBusinessInfoJson for the data field.
        GlobalFaceGuideParam param = new GlobalFaceGuideParam();
        param.bizCode = oneSdkParam.bizCode;
        param.token = oneSdkParam.token;
        param.language = oneSdkParam.locale;
        param.sdkVersion = OneSdkManager.getOneSdkVersion();
        param.sessionId = oneSdkParam.oneId;
        // A JSON map from model file name to MD5, or "" when the model directory cannot be listed.
        param.modelVersion = getModelHashes();
        param.buildExtra("sdkVersion", OneSdkManager.getOneSdkVersion());
        param.buildExtra("clientOS", "Android" + WsgSecInfo.osVersion());
        param.buildExtra("q", OneSdkManager.unitData());
        param.buildExtra("enableSdkObAppeal", "1");
        param.buildExtra("channel", "1");
        byte[] aesKey = Encrypter.generateAesKey();
        param.buildExtra("sc", Encrypter.encryptAesKey(aesKey));
        param.data = buildBusinessInfoJson(aesKey);
        return param;
    }

    @Override
    public GuideResponseResult convertInitResponseResult(GlobalFaceGuideResponse s) {
        // Stores the response and sets global state before building the card, because later views,
        // tracking and upload all read guideResponse and OneSdkManager.alivePlan.
        requestCount++;
        // Camera-facing availability is tracked only when this remote toggle allows it, as 1 or 0
        // for front and back.
        if (Apollo.getToggle("OneSDK_Camera_Permission_Check").allow()) {
            newBuryPoint().trackCameraInfo(CameraUtils.hasFacingFrontCamera() ? 1 : 0, CameraUtils.hasFacingBackCamera() ? 1 : 0);
        }
        guideResponse = s;
        StyleHelper.setCountry(s.country);
        // Global plan read by newBuryPoint and the upload extra; startFppPreDetect may later
        // overwrite it with 7.
        OneSdkManager.alivePlan = s.alive_plan;
        GuideResponseResult guideResponseResult = new GuideResponseResult();
        guideResponseResult.cards = new LinkedList<>();
        // Only one card is built; most fields are fixed defaults, and only the plan, feature
        // numbers, model, guide switch, vertical offset and video length come from the response.
        GuideResponseResult.Card card = new GuideResponseResult.Card();

        card.algoModelSwitch = true;

        card.alivePlan = s.alive_plan;
        card.featureNumbers = s.featureNumbers;
        card.oneStopModel = s.oneStopModel;

        card.previewUrl = "";
        card.cardName = "";
        card.confirmUploadPageSwitch = false;//是否显示确认页面
        card.guidePageSwitch = s.show_guide_page;//是否显示引导页
        card.offsetX = 0;
        card.offsetY = 0;
        // offsetY stays 0 unless the response has a steady block.
        if (s.steady != null) {
            card.offsetY = s.steady.offsety;
        }
        card.videoCompressRatio = 1;//视频压缩比例
        card.voicebroadcastSwitch = true; // 是否打开语音播报开关
        card.guidePageFrameUrl = "";
        card.hintWritingTitle = "";
        card.cardImgDesc = "";
        card.videoLength = 10;
        // Server maxTime is taken only when strictly between 0 and 10: maxTime 6 gives 6, while 0,
        // 10 or 12 keep the default 10.
        if (s.captureInfo != null && s.captureInfo.maxTime > 0 && s.captureInfo.maxTime < 10) {
            card.videoLength = s.captureInfo.maxTime;
        }

        card.hintWriting = "";
        card.collectPageFrameUrl = "";
        card.flashlightSwitch = false; //闪光灯开关
        card.typesetting = 2;
        card.detectBadFrameRatio = 1;
        card.outlineUrl = "";
        card.backupCard = new ArrayList<>();
        card.voicebroadcastSwitch = true;//语音播报开关
        guideResponseResult.cards.add(card);

        // For colorful plans the record detector is started here, right after init, with 0 and
        // null.
        if (OneGlobalFaceConst.isColorful(s.alive_plan)) {
            getFaceRecordDetector().detect(0, null);
        }

        if (isColorful()) {
            // oneSdkParam is null-guarded for each field; a null bizCode source falls back to 0.
            OneSdkManager.getColorFaceMsg().append("->initResponse:")
                    .append("model=").append(WsgSecInfo.model(OneSdkManager.getApplicationContext()))
                    .append(",requestCount=").append(requestCount)
                    .append(",oneid=").append(oneSdkParam != null ? oneSdkParam.oneId : "")
                    .append(",bizType=").append(oneSdkParam != null ? String.valueOf(oneSdkParam.bizType) : "")
                    .append(",bizCode=").append(oneSdkParam != null ? oneSdkParam.bizCode : 0)
                    .append(",alive_plan=").append(s.alive_plan);
            if (s.steady != null) {
                OneSdkManager.getColorFaceMsg().append(",timeLimit=").append(s.steady.timeLimit);
            }
            if (s.face_plus_action != null) {
                // Each action is appended with its index, e.g. two actions give
                // ",action0=…,action1=…".
                for (int i = 0; i < s.face_plus_action.length; i++) {
                    OneSdkManager.getColorFaceMsg().append(",action").append(i).append("=").append(s.face_plus_action[i]);
                }
            }
        }

        return guideResponseResult;
    }

    @Override
    public BaseGuideView getGuideView(int cardIndex) {
        return new GlobalFaceGuideView();
    }

    @Override
    public BaseGuidePresenter getGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        // The anonymous presenter adds two things to the default: it hands preContent to the view
        // once created, and it shows the global exit dialog for user cancel.
        return new GuidePresenterImpl(activity, pageParams) {
            @Override
            public void onViewCreated(IGuideView view) {
                super.onViewCreated(view);
                // The cast relies on getGuideView always returning a GlobalFaceGuideView.
                GlobalFaceGuideView guideView = (GlobalFaceGuideView) view;
                guideView.setViewContent(preContent);
            }

            @Override
            public void showUserCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener cancelListener, OneSdkFaceNotifyDialog.CustomClickListener retryListener) {
                newDialog().showGlobalFaceExitDialog(cancelListener, retryListener);
            }


        };
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        // The view is reused, but a new strategy is built each time from the current
        // guideResponse, so this must run after the init response is stored.
        if (detectView == null) {
            detectView = new GlobalFaceDetectView();
        }
        detectStrategy = new GlobalFaceDetectStrategy(this, guideResponse, detectView);
        return detectStrategy;
    }

    @Override
    public BaseDetectView getDetectView(int cardIndex) {
        return detectView;
    }

    @Override
    public int getPicDegree() {
        return picDegree;
    }

    private DetectPresenterImpl detectPresenter;


    @Override
    public BaseDetectPresenter getDetectPresenter(final FragmentActivity activity, PageParams pageParams, DetectStrategy detectStrategy) {
        // The detector needs the activity before detection; it only had the application context
        // until now.
        faceRecordDetector.setActivity(activity);
        // Kept in a field so the presenter stays reachable from the strategy after this method
        // returns.
        detectPresenter = new DetectPresenterImpl(activity, pageParams, detectStrategy, this) {

            @Override
            public VideoConfig[] getVideoLength() {
                return super.getVideoLength();
            }

            @Override
            public int getCameraConfigViewPosition() {
                return super.getCameraConfigViewPosition();
            }

            @Override
            public boolean isActivityClickable() {
                // Reads the outer flag, which onUpload sets false and the upload callbacks set
                // back to true.
                return activityClickable;
            }

            @Override
            public long algoDelay() {
                // Plan 4 gets a fixed 800 ms algorithm delay; other plans keep the base delay.
                if (4 == guideResponse.alive_plan) {
                    return 800L;
                }
                return super.algoDelay();
            }

            @Override
            public void onStartDetect() {
                super.onStartDetect();
                // Stored on the outer strategy so the quit tracking can report how long detection
                // ran.
                GlobalFaceBusinessStrategy.this.startTime = System.currentTimeMillis();
            }

            @Override
            public void showDetectPage() {
                super.showDetectPage();

            }

            @Override
            public void showUploadPage() {
                super.showUploadPage();
            }

            // Empty bodies replace the base behavior for these two events, so nothing happens on
            // them.
            @Override
            public void onClickRequire() {

            }

            @Override
            public void onShowVideoExceptionDialog() {

            }

            @Override
            public void onShowUserCancelDialog(OneSdkFaceNotifyDialog.CustomClickListener cancelListener, OneSdkFaceNotifyDialog.CustomClickListener retryListener) {
                // Detection end is tracked as "fail" before the window check, so it is recorded
                // even when no dialog can be shown.
                newBuryPoint().trackDetectEnd(guideResponse.alive_plan, "fail");
                // The dialog is shown only while the activity window token is alive; otherwise
                // only the invalid-token event is tracked.
                if (isWindowTokenValid(activity)) {
                    if (isColorful()) {
                        OneSdkManager.getColorFaceMsg().append("->showCancelDialog");
                    }
                    // The first listener only records the retry choice and leaves detection
                    // running; the second handles quitting.
                    newDialog().showGlobalFaceExitDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            if (isColorful()) {
                                OneSdkManager.getColorFaceMsg().append("->onClickCancelDialogRetry");
                            }
                            newBuryPoint().trackUserRetryConfirm();
                        }
                    }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            if (isColorful()) {
                                OneSdkManager.getColorFaceMsg().append("->onClickCancelDialogCancel");
                            }
                            newBuryPoint().trackUserQuitConfirm();
                            Map<String, Object> params = new HashMap<>();
                            // take_time is whole seconds by integer division: 12 500 ms elapsed
                            // gives 12.
                            params.put("take_time", (System.currentTimeMillis() - GlobalFaceBusinessStrategy.this.startTime) / 1000);
                            Omega.trackEvent("pub_sstg_onesdk_detect_quit_ck", OneSdkManager.initOmegaParam(params));
                            // With a detect strategy and any plan but 6, the cancel goes through
                            // the strategy, which triggers the "face_end" hook and uploads fail
                            // data; otherwise the SDK quits directly with USER_CANCEL.
                            if (GlobalFaceBusinessStrategy.this.detectStrategy != null && guideResponse.alive_plan != 6) {
                                GlobalFaceBusinessStrategy.this.detectStrategy.autoTriggerWsg("face_end");
                                GlobalFaceBusinessStrategy.this.detectStrategy.uploadFailData(OneSdkError.USER_CANCEL);
                            } else {
                                quitSdk(OneSdkError.USER_CANCEL, null);
                            }
                        }
                    });
                } else {
                    newBuryPoint().trackWindowTokenValid();
                }
            }
        };
        return detectPresenter;
    }

    /**
     * Returns false for a null, finishing or destroyed activity, a missing or dead window binder,
     * or any Throwable while reading it.
     */
    public static boolean isWindowTokenValid(FragmentActivity activity) {
        if (activity == null) return false;

        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        try {
            IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
            return windowToken != null && windowToken.isBinderAlive();
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * Starts true; false only between onUpload and the end of an upload callback.
     */
    private boolean activityClickable = true;


    @Override
    public void onUpload(int showLoading) {
        // This runs before the base upload so no more frames are analyzed while the request is
        // being built.
        OneSdkManager.getDetectProcess().notifyStopAlgo(); //不管成功与否，算法肯定不再分析了
        // Clicks stay off until a success or fail callback sets the flag back to true.
        activityClickable = false;
        // detectView must exist here; it is only created by createDetectStrategy.
        detectView.onUpload(guideResponse.alive_plan);
        super.onUpload(showLoading);
    }

    @Override
    public boolean isHideUploadLoading() {
        // The base upload loading is hidden because detectView.onUpload shows the upload state for
        // the plan.
        return true;
    }

    @Override
    public void onUploadSuccess(JSONObject result) {
        if (!TextUtils.isEmpty(videoPath)) {
            new RecordHelper(4, 20).uploadCapture(videoPath);
            videoPath = "";
        }
        // The finger video is sent only when both the camera2 and fingerprint toggles are on.
        if (ApolloHolder.isUseCamera2() && ApolloHolder.isEnableFingerPrint() && !TextUtils.isEmpty(fingerVideoPath)) {
            new RecordHelper(4, 20).uploadFingerCapture(fingerVideoPath);
            fingerVideoPath = "";
        }
        // Waits 1000 ms on the UI thread, then restores clicks, ends the view's upload state and
        // quits with SUCCESS, passing the server result through.
        DiSafetyThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityClickable = true;
                if (detectView != null) {
                    detectView.onUploadDone();
                }
                quitSdk(OneSdkError.SUCCESS, result);
            }
        }, 1000);

    }

    @Override
    public void onUploadFail(int errorCode, String errorMessage, final JSONObject result) {
        if (!TextUtils.isEmpty(videoPath)) {
            new RecordHelper(4, 20).uploadCapture(videoPath);
            videoPath = "";
        }
        if (ApolloHolder.isUseCamera2() && ApolloHolder.isEnableFingerPrint() && !TextUtils.isEmpty(fingerVideoPath)) {
            new RecordHelper(4, 20).uploadFingerCapture(fingerVideoPath);
            fingerVideoPath = "";
        }
        activityClickable = true;
        detectView.onUploadDone();
        // Both network error codes end as NO_NET and the server result is dropped; every other
        // code goes to the appeal or failure screen.
        if (OneSdkError.NO_NET.code == errorCode || OneSdkError.NET_EXCEPTION.code == errorCode) {
            quitSdk(OneSdkError.NO_NET, null);
        } else {
            boolean showObAppealEntry = false;
            boolean isObAppeal = false;
            String s = "";
            try {
                if (result != null) {
                    // show_ob_appeal_entry wins; show_appeal_entry is read only when it is false.
                    // E.g.
                    // {"show_ob_appeal_entry":false,"show_appeal_entry":true,"appealInfo":{"faceSessionId":"x"}}
                    // gives isObAppeal true and s "x".
                    if (result.has("show_ob_appeal_entry") && result.getBoolean("show_ob_appeal_entry")) {
                        showObAppealEntry = true;
                    }
                    if (!showObAppealEntry) {
                        if (result.has("show_appeal_entry") && result.getBoolean("show_appeal_entry")) {
                            isObAppeal = true;
                        }
                    }
                    if (showObAppealEntry || isObAppeal) {
                        // A missing appealInfo or faceSessionId throws into the catch below,
                        // leaving s as "" and the flags as already set.
                        JSONObject appealInfo = result.getJSONObject("appealInfo");
                        s = appealInfo.getString("faceSessionId");
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
            AppealParam appealParam = new AppealParam();
            appealParam.token = oneSdkParam.token;
            appealParam.oneId = oneSdkParam.oneId;
            appealParam.faceSessionId = s;
            appealParam.country = guideResponse.country;
            appealParam.bizCode = String.valueOf(oneSdkParam.bizCode);
            // Only the ob entry flag goes into the param; the local isObAppeal only decides
            // whether the session id is read.
            appealParam.isObAppeal = showObAppealEntry;
            // Closes the detect page and opens the failure activity with mode 2 and these appeal
            // details.
            exitWithAppeal(errorCode, errorMessage, appealParam);
        }
    }

    @Override
    public void onPreDetectPage(final GlobalFppInit fppInitCallback) {
        startFppPreDetect(fppInitCallback);
    }

    @Override
    public void onRequestServerConfig(final ConfigRequester configRequester) {
        // The pre-guide request is tracked first; fetchPreGuide asks for config whichever way that
        // request ends.
        newBuryPoint().trackGlobalPreGuideRequest();
        fetchPreGuide(configRequester);
    }

    /**
     * Builds a pre-guide request with the same identity fields as the init request and its own
     * fresh key, then asks for config once the request ends.
     */
    private void fetchPreGuide(final ConfigRequester configRequester) {
        GlobalPreModel model = new GlobalPreModel(context);
        GlobalPreParam param = new GlobalPreParam();
        param.bizCode = oneSdkParam.bizCode;
        param.token = oneSdkParam.token;
        param.sessionId = oneSdkParam.oneId;
        param.sdkVersion = OneSdkManager.getOneSdkVersion();
        byte[] aesKey = Encrypter.generateAesKey();
        param.data = buildBusinessInfoJson(aesKey);
        param.language = oneSdkParam.locale;
        model.fetchGuideInfo(param, new AbsRpcCallback<NewBaseResult<GlobalPreResult>, GlobalPreResult>() {

            @Override
            public void success(GlobalPreResult result, int copywritingCode, String copywritingMsg) {
                GlobalPreContent content;
                // preContent is only replaced on a result that has guideContent; an empty result
                // is tracked as a JSON parse error code with no message.
                if (result != null && result.guideContent != null) {
                    content = result.guideContent;
                    preContent = content;
                    newBuryPoint().trackGlobalPreGuideCallback(copywritingCode, copywritingMsg);
                } else {
                    newBuryPoint().trackGlobalPreGuideCallback(OneSdkError.PARSE_JSON_EXCEPTION.code, null);
                }

                // Called on success and failure alike, so the flow goes on to config even without
                // pre-guide content.
                if (configRequester != null) {
                    configRequester.requestConfig();
                }
            }

            @Override
            public void failure(int copywritingCode, String copywritingMsg) {
                newBuryPoint().trackGlobalPreGuideCallback(copywritingCode, copywritingMsg);

                if (configRequester != null) {
                    configRequester.requestConfig();
                }
            }
        });
    }


    /**
     * Starts from app and device fields, then merges every key of businessData on top, so a key
     * such as "model" in businessData overwrites the device value.
     */
    private String buildBusinessInfoJson(byte[] aesKey) {
        JSONObject businessInfo = new JSONObject();
        String appVer = WsgSecInfo.appVersionName(context);
        // Gives e.g. "Android/<os version> <package name>/<app version>".
        String userAgent = String.format("Android/%s %s/%s",
                WsgSecInfo.osVersion(context),
                WsgSecInfo.packageName(context),
                appVer
        );
        try {
            businessInfo.put("appVersion", appVer);
            businessInfo.put("userAgent", userAgent);
            businessInfo.put("model", WsgSecInfo.model());//手机型号
            businessInfo.put("recordTime", System.currentTimeMillis());
            // ddfp carries the device id returned by SystemUtil.getIMEI.
            businessInfo.put("ddfp", SystemUtil.getIMEI(context));
            if (!TextUtils.isEmpty(oneSdkParam.businessData)) {
                JSONObject oneSdkObj = new JSONObject(oneSdkParam.businessData);
                Iterator its = oneSdkObj.keys();
                String key;
                while (its.hasNext()) {
                    key = (String) its.next();
                    businessInfo.put(key, oneSdkObj.get(key));
                }

            }
        } catch (JSONException e) {
            // A JSONException stops the merge part-way, but the fields already put are still
            // returned.
            e.printStackTrace();
        }
        return businessInfo.toString();//此处未加密
    }

    @Override
    public boolean isInitNeedWsgEnv() {
        // Always true, telling the base flow that init needs the WSG environment.
        return true;
    }

    @Override
    public boolean isHidePermissionInstruction(int guideNum) {
        // Always true, whatever guideNum is.
        return true;
    }

    /**
     * The same instance is used for the init-time detect call and for the data1 upload field.
     */
    public FaceRecordDetector getFaceRecordDetector() {
        return faceRecordDetector;
    }

    /**
     * The value set here is uploaded and cleared by the next upload callback, and only when both
     * camera toggles allow it.
     */
    public void setFingerVideoPath(String fingerVideoPath) {
        this.fingerVideoPath = fingerVideoPath;
    }

    /**
     * The value set here is uploaded and cleared by whichever upload callback runs first.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Set in onStartDetect; still 0 if the user quits before detection starts.
     */
    private long startTime;

    /**
     * Shows a loading dialog and starts GlobalFppFacade detection with the server bizToken; the
     * dialog is hidden by the init callback, the detect callback, or the catch block.
     */
    private void startFppPreDetect(final GlobalFppInit fppInitCallback) {
        final DiSafetyLoading loading = new DiSafetyLoading(context);
        loading.setDrawable(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.setMessage(OneSdkManager.getString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        loading.show();

        // Tracking for this path always passes plan 6 with the bizToken and livenessId from the
        // init response.
        newBuryPoint().trackGlobalFppStart(6, guideResponse.bizToken, guideResponse.livenessId);
        try {
            GlobalFppFacade.getInstance().startFppDetect(guideResponse.bizToken, new GlobalFppCallback() {
                @Override
                public void onInitCallback(int errorCode, String message) {
                    loading.hide();
                    newBuryPoint().trackGlobalFppInit(6, guideResponse.bizToken, guideResponse.livenessId, errorCode, message);
                    // Any init code other than 1000 sets the global plan to 7 and reports failure
                    // to the caller; on 1000 nothing happens until the detect callback.
                    if (errorCode != 1000) {
                        OneSdkManager.alivePlan = 7;
                        fppInitCallback.onInitFail(errorCode, message);
                        return;
                    }
                }

                @Override
                public void onDetectCallback(int errorCode, String message, String data) {
                    loading.hide();
                    new StringBuilder().append("onDetectFinish : errorCode=").append(errorCode).append(",errorMessage=")
                            .append(message);


                    newBuryPoint().trackGlobalFppFinish(6,
                            guideResponse.bizToken, guideResponse.livenessId, errorCode, message, OneGlobalFaceConst.livenessFilePath);

                    // Detect code 1000 opens the failure activity in mode 3 with the liveness
                    // details; the oneId is also used as faceSessionId.
                    if (errorCode == 1000) {
                        AppealParam appealParam = new AppealParam();
                        appealParam.oneId = oneSdkParam.oneId;
                        appealParam.faceSessionId = oneSdkParam.oneId;
                        appealParam.token = oneSdkParam.token;
                        appealParam.biz_token = guideResponse.bizToken;
                        appealParam.livenessId = guideResponse.livenessId;
                        appealParam.livenessPath = OneGlobalFaceConst.livenessFilePath;
                        appealParam.country = guideResponse.country;
                        GlobalBioFailedActivity.start(context, errorCode, message, 3, appealParam);
                    } else {
                        // Other codes are reported to the server first, then the SDK exits with
                        // FACE_ACTION_DETECT_FAIL and the code and message under both key pairs.
                        reportFailedDetect(errorCode, message);

                        JSONObject result = new JSONObject();
                        try {
                            result.put("subCode", errorCode);
                            result.put("subMessage", message);
                            result.put("mgfacev5SubCode", errorCode);
                            result.put("mgfacev5SubMessage", message);
                        } catch (Throwable e) {
                            exitWithTracking(OneSdkError.FACE_ACTION_DETECT_FAIL, result);
                        }
                        exitWithTracking(OneSdkError.FACE_ACTION_DETECT_FAIL, result);
                    }
                }

                @Override
                public void onFileCallback(String filePath) {
                }
            });
        } catch (Throwable e) {
            // Any Throwable from starting detection takes the same route as an init failure, with
            // code 1: plan 7 and onInitFail.
            newBuryPoint().trackGlobalFppInit(6, guideResponse.bizToken, guideResponse.livenessId, 1, "未加载face++相关能力");
            loading.hide();
            OneSdkManager.alivePlan = 7;
            fppInitCallback.onInitFail(1, "未加载face++相关能力");
        }


    }

    /**
     * Tracks the error code and the exit event before handing the error and data to the business
     * callback.
     */
    private void exitWithTracking(OneSdkError oneSdkError, JSONObject errData) {
        newBuryPoint().trackAllErrorCode(oneSdkError.code);
        newBuryPoint().trackSdkExit(oneSdkError.code);
        OneSdkManager.exitAndCallbackBiz(oneSdkError, errData);
    }

    /**
     * Builds a fresh tracker on each call, taking the global plan and guide fields as they are
     * now; before init, oneStopModel is "0" and featureNumbers 0, and a null oneSdkParam leaves
     * all fields unset.
     */
    public BuryPoint newBuryPoint() {
        OneSdkParam oneSdkParam = this.oneSdkParam;
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (oneSdkParam != null) {
            businessParam.oneId = oneSdkParam.oneId;
            businessParam.token = oneSdkParam.token;
            businessParam.bizCode = oneSdkParam.bizCode;
            businessParam.cardArray = oneSdkParam.cardArray;
            businessParam.alivePlan = OneSdkManager.alivePlan;
            businessParam.oneStopModel = guideResponse != null ? guideResponse.oneStopModel : "0";
            businessParam.featureNumbers = guideResponse != null ? guideResponse.featureNumbers : 0;
        }
        return new BuryPoint(businessParam);
    }

    @Override
    public String getBuryPointUrl() {
        // A fixed gateway path with apiVersion and postKey query values, resolved by
        // getBuryPointUrl.
        return OneSdkManager.getBuryPointUrl("sec/risk-gateway/common/dd_face_global_report_sdk_data_oneid?apiVersion=1.0.0" + "&postKey=data");
    }


    /**
     * getDir with mode 0 (MODE_PRIVATE) creates the directory if needed; only files that do not
     * start with "." and end with ".bin" are hashed.
     */
    private String getModelHashes() {
        File dir = OneSdkManager.getApplicationContext().getDir("dfalpha_models", Context.MODE_PRIVATE);
        File[] listFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.startsWith(".")) {
                    return false;
                }
                if (!filename.endsWith(".bin")) {
                    return false;
                }
                return true;
            }
        });
        if (listFiles == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (File hashFile : listFiles) {
            try {
                String fileMD5 = FileUtils.fileToMD5(hashFile);
                jsonObject.put(hashFile.getName(), fileMD5);
            } catch (JSONException e) {
                LogUtils.logStackTrace(e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * Writes {"si": oneId, "ts": now} into the JPEG user comment; null input is returned as null,
     * and on any failure the original bytes come back unchanged.
     */
    private byte[] addJpgUserComment(Context context, byte[] data, String oneId) {
        if (data != null) {
            try {
                JSONObject wsgOutData = new JSONObject();
                wsgOutData.put("si", oneId);
                wsgOutData.put("ts", System.currentTimeMillis());
                data = BitmapUtils.setJpgUserComment(context, data, wsgOutData.toString());
            } catch (Throwable e) {
            }
        }
        return data;
    }

    /**
     * Holds a JPEG byte array together with the name it should be sent under.
     */
    private class FeatureContent {
        byte[] jpgData;
        String jpgName;

        public FeatureContent(byte[] jpgData, String jpgName) {
            this.jpgData = jpgData;
            this.jpgName = jpgName;
        }
    }

    /**
     * Splits on commas, trims, and drops blanks: " a, ,b " gives ["a","b"]; null gives a new empty
     * list.
     */
    static List<String> splitCommaList(String str) {
        if (str == null) {
            return new LinkedList<>();
        }
        String[] arr = str.split(",");
        if (arr == null || arr.length <= 0) {
            return new LinkedList<>();
        }
        List<String> result = new LinkedList<>();
        for (String string : arr) {
            string = string.trim();
            if (!TextUtils.isEmpty(string)) {
                result.add(string);
            }
        }
        return result;
    }

    /**
     * Maps the two counts to a tracked group count and a value pair: (0,5) gives 1 and [0,0],
     * (1,3) gives 2 and [1,3], (2,4) gives 1 and [2,4].
     */
    private static void trackPicsInfo(BuryPoint buryPoint, int bestCount, int actionCount) {
        int bestPicNum;
        int actionPicNum;
        int bestPicsNum = 1;
        if (bestCount == 0 || actionCount == 0) {
            bestPicNum = 0;
            actionPicNum = 0;
        } else if (bestCount == 1 && actionCount == 3) {
            bestPicsNum = 2;
            bestPicNum = bestCount;
            actionPicNum = actionCount;
        } else {
            bestPicNum = bestCount;
            actionPicNum = actionCount;
        }
        int[] trackValues = new int[]{bestPicNum, actionPicNum};
        buryPoint.trackPicsInfo(bestPicsNum, trackValues);
    }

    /**
     * Uses the list sizes of the current capture data, so it is called before any pictures are
     * encoded.
     */
    private void trackPicsCount(int bestPicNum, int actionPicNum) {
        trackPicsInfo(newBuryPoint(), bestPicNum, actionPicNum);
    }

    /**
     * Closes the detect page when a controller exists, then always opens the failure activity in
     * mode 2.
     */
    private void exitWithAppeal(int result, String resultMessage, AppealParam param) {
        DetectController detectController = getController();
        if (detectController != null) {
            detectController.quitPage();
        }
        GlobalBioFailedActivity.start(context, result, resultMessage, 2, param);
    }

    /**
     * Sends a failure report with aliveErrorCode "3" and the code joined to the message, e.g. 2001
     * and "timeout" give "2001timeout"; both callbacks are empty, so the result does not change
     * the flow.
     */
    private void reportFailedDetect(int errorCorde, String errorMsg) {
        ReportFailedModel model = new ReportFailedModel(context);
        final ReportFailedParam param = new ReportFailedParam();
        param.aliveErrorCode = "3";
        param.aliveErrorMsg = errorCorde + errorMsg;
        // Token and session come from the global OneSdkManager param, not from this strategy's
        // oneSdkParam field.
        param.token = OneSdkManager.getOneSdkParam().token;
        param.sessionId = OneSdkManager.getOneSdkParam().oneId;
        model.report(param, new AbsHttpCallback<ReportFailedResult>() {

            @Override
            public void onSuccess(ReportFailedResult result) {
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Fills appeal fields from the global param and from guideResponse, guarding each for null;
     * isObAppeal is true only when guideAppealType equals "ob".
     */
    private AppealParam buildAppealParam() {
        AppealParam param = new AppealParam();
        if (OneSdkManager.getOneSdkParam() != null) {
            param.token = OneSdkManager.getOneSdkParam().token;
            param.bizCode = String.valueOf(OneSdkManager.getOneSdkParam().bizCode);
        }
        if (guideResponse != null) {
            param.country = guideResponse.country;
            if (guideResponse.appealInfo != null) {
                param.faceSessionId = guideResponse.appealInfo.faceSessionId;
            }
            param.oneId = oneSdkParam.oneId;
            param.isObAppeal = "ob".equals(guideResponse.guideAppealType);
            param.appealText = guideResponse.appealText;
        }
        return param;
    }


    /**
     * Builds the upload body in stages: capture data, plain params, an async watermark, encrypted
     * images, the extra JSON, then an async zip. The callback gets the body only at the end of the
     * zip stage; an exception in the later stages is logged and reported through onError.
     */
    @Override
    public void getUploadRequestBody(int type, final BusinessStrategy.IUploadRequestBodyCallback callback) {
        GlobalFaceDetectStrategy.DiFaceCaptureData captureData = detectStrategy.getCaptureData();
        // No capture data ends the upload at once with UNKNOWN_EXCEPTION.
        if (captureData == null) {
            callback.onError(OneSdkError.UNKNOWN_EXCEPTION);
            return;
        }
        trackPicsCount(captureData.bestPicList.size(), captureData.actionPicList.size());
        // An empty best list falls back to a blank PicWithScore; picDegree changes only when the
        // picture has extra data.
        PicWithScore bestPicWithScore = captureData.bestPicList.isEmpty() ? new PicWithScore() : captureData.bestPicList.get(0);
        if (bestPicWithScore != null && bestPicWithScore.extra != null) {
            picDegree = bestPicWithScore.extra.degree;
        }
        PicWithScore envPicWithScore = captureData.envPicList.isEmpty() ? new PicWithScore() : captureData.envPicList.get(0);
        // build params
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionId", oneSdkParam.oneId);
        params.put("bizCode", oneSdkParam.bizCode);
        params.put("language", oneSdkParam.locale);
        params.put("token", oneSdkParam.token);
        // An empty oneStopModel is sent as "0".
        params.put("oneStopModel", TextUtils.isEmpty(guideResponse.oneStopModel) ? "0" : guideResponse.oneStopModel);
        params.put("modelVersion", "1.0.0");

        final Map<String, Object> extra = new HashMap<>();
        // One key per upload encrypts every image, data1 and the zip; the server gets it only in
        // encrypted form as extra "sc".
        final byte[] md5SignKey = Encrypter.generateAesKey();

        // For random-rect detection with a frame config, offsety goes into both params and extra,
        // and the four margins go into extra as strings.
        if (detectStrategy != null && detectStrategy.isSupportRandomRect() && getController() != null) {
            PhotoFrameConfig frameConfig = getController().getPhotoFrameConfig();
            if (frameConfig != null) {
                params.put("offsety", frameConfig.offsetY);
                try {
                    JSONObject feedback = new JSONObject();
                    feedback.put("top", String.valueOf(frameConfig.topMargin));
                    feedback.put("left", String.valueOf(frameConfig.leftMargin));
                    feedback.put("bottom", String.valueOf(frameConfig.bottomMargin));
                    feedback.put("right", String.valueOf(frameConfig.rightMargin));
                    extra.put("imageEdgeOffset", feedback);
                    extra.put("offsety", frameConfig.offsetY);
                } catch (Throwable e) {
                    LogUtils.logStackTrace(e);
                }
            }
        }
        String appVer = WsgSecInfo.appVersionName(context);
        String userAgent = String.format("Android/%s %s/%s",
                WsgSecInfo.osVersion(context),
                WsgSecInfo.packageName(context),
                appVer
        );
        extra.put("sc", Encrypter.encryptAesKey(md5SignKey));
        extra.put("userAgent", userAgent);
        extra.put("model", WsgSecInfo.model());
        extra.put("appVersion", appVer);
        extra.put("omega_oid", Omega.getOmegaId());
        extra.put("sdkVersion", OneSdkManager.getOneSdkVersion());
        extra.put("clientOS", "Android" + WsgSecInfo.osVersion());
        extra.put("channel", "1");
        extra.put("q", OneSdkManager.unitData());
        extra.put("alivePlan", String.valueOf(OneSdkManager.alivePlan));
        if (bestPicWithScore != null) {
            // The same best-picture score is sent under both quality keys.
            extra.put("faceImageQualityScore", bestPicWithScore.qualityScore);
            extra.put("faceImage2QualityScore", bestPicWithScore.qualityScore);
        }
        // data1 is only sent for colorful plans: the detector's result JSON, encrypted with the
        // upload key.
        if (OneGlobalFaceConst.isColorful(guideResponse.alive_plan)) {
            String faceV5Data = faceRecordDetector.getDetectResultJson();
            extra.put("data1", Encrypter.encrypt(faceV5Data, md5SignKey));
        }

        try {
            int degree;
            // With the auto-rotate toggle, the frame's own degree is used, or 270 when it has
            // none; otherwise 90 for the back camera and 270 for the front.
            if (ApolloHolder.isCameraFrameAutoRotate()) {
                degree = bestPicWithScore != null && bestPicWithScore.extra != null ? bestPicWithScore.extra.degree : 270;
            } else {
                degree = OneSdkManager.getDetectProcess().isBackCamera() ? 90 : 270;
            }
            final byte[] compressedBestPicBytes = DFileUtils.compressOriginData(bestPicWithScore.rgba, bestPicWithScore.width, bestPicWithScore.height,
                    degree);
            // 1. water mark 水印
            OneSdkManager.addWaterMark(compressedBestPicBytes, getInitResult().waterMarking, null, new DarkMarkCallback() {
                @Override
                public void onError(OneSdkError code) {
                    callback.onError(code);
                }

                @Override
                public void onWaterMarkResult(DarkMarkCallback.WaterMarkResult result) {
                    newBuryPoint().trackMarkInfo(oneSdkParam.oneId, System.currentTimeMillis());
                    final byte[] markPic = result.markJpg;
                    byte[] markPicWithUserComment = addJpgUserComment(context, markPic, oneSdkParam.oneId);
                    // markPic is the watermarked JPEG with the user comment, encrypted; mark is
                    // sent as returned.
                    params.put("markPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(markPicWithUserComment, md5SignKey), "markPic.jpg"));
                    params.put("mark", result.mark);

                    // bestPic is the compressed image without the watermark.
                    byte[] bestPicWithUserComment = addJpgUserComment(context, compressedBestPicBytes, oneSdkParam.oneId);
                    params.put("bestPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(bestPicWithUserComment, md5SignKey), "bestPic.jpg"));
                    if (isColorful()) {
                        OneSdkManager.getColorFaceMsg().append("->compare:")
                                .append("bestPicFrame=").append(bestPicWithScore.rgba != null ? bestPicWithScore.rgba.hashCode() : 0)
                                .append(",bestPicMd5=").append(FileUtils.bytesToMD5(bestPicWithUserComment))
                                .append(",markPicMd5=").append(FileUtils.bytesToMD5(markPicWithUserComment));
                    }
                    // env pic
                    if (4 != guideResponse.alive_plan) {
                        // Plan 4 sends no extra picture; plan 10 sends smartActionPic only when
                        // one was captured with pixel data; every other plan sends the
                        // best-picture bytes again as envPic.
                        if (10 == guideResponse.alive_plan) {
                            if (captureData.smartActionPic != null && captureData.smartActionPic.rgba != null) {
                                int smartPicDegree;
                                if (ApolloHolder.isCameraFrameAutoRotate()) {
                                    // Same degree rule as the best picture, applied to the smart
                                    // action frame.
                                    smartPicDegree = captureData.smartActionPic != null && captureData.smartActionPic.extra != null ? captureData.smartActionPic.extra.degree : 270;
                                } else {
                                    smartPicDegree = OneSdkManager.getDetectProcess().isBackCamera() ? 90 : 270;
                                }
                                byte[] smartActionCompressed = DFileUtils.compressOriginData(captureData.smartActionPic.rgba, captureData.smartActionPic.width, captureData.smartActionPic.height,
                                        smartPicDegree);
                                byte[] smartActionCompressedBytes = addJpgUserComment(context, smartActionCompressed, oneSdkParam.oneId);
                                params.put("smartActionPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(smartActionCompressedBytes, md5SignKey), "smartActionPic"));
                                if (isColorful()) {
                                    OneSdkManager.getColorFaceMsg().append(",smartActionPicFrame=").append(captureData.smartActionPic.rgba.hashCode())
                                            .append(",smartActionPicMd5=").append(FileUtils.bytesToMD5(smartActionCompressedBytes));
                                }
                            }
                        } else {
                            params.put("envPic", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(bestPicWithUserComment, md5SignKey), "envPic"));
                        }

                    }

                    // build extra map with action pics
                    JSONArray qualityScore = new JSONArray();
                    // The score arrays line up with the action picture order, one entry per
                    // picture.
                    JSONArray antiAttack = new JSONArray();
                    try {
                        JSONArray colorLight = null;
                        // colorLight exists only when the strategy adds light sensing, and the
                        // extra gets a colorLight key only then.
                        if (detectStrategy.isAddLightSensor()) {
                            colorLight = new JSONArray();
                        }
                        if (!captureData.actionPicList.isEmpty()) {
                            if (isColorful()) {
                                OneSdkManager.getColorFaceMsg().append(",actionPicNum=").append(captureData.actionPicList.size());
                            }
                            // Keys are 1-based: three pictures give actionPic1 to actionPic3, each
                            // sent as "<key>.jpg".
                            for (int i = 0; i < captureData.actionPicList.size(); i++) {
                                PicWithScore actionPicWithScore = captureData.actionPicList.get(i);
                                int actionPicDegree;
                                if (ApolloHolder.isCameraFrameAutoRotate()) {
                                    actionPicDegree = actionPicWithScore != null && actionPicWithScore.extra != null ? actionPicWithScore.extra.degree : 270;
                                } else {
                                    actionPicDegree = OneSdkManager.getDetectProcess().isBackCamera() ? 90 : 270;
                                }
                                byte[] actionCompressedBytes = DFileUtils.compressOriginData(actionPicWithScore.rgba, actionPicWithScore.width, actionPicWithScore.height,
                                        actionPicDegree);
                                byte[] actionPicCompressedWithUserComment = addJpgUserComment(context, actionCompressedBytes, oneSdkParam.oneId);
                                String picKey = "actionPic" + (i + 1);
                                params.put(picKey, new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(actionPicCompressedWithUserComment, md5SignKey), picKey + ".jpg"));

                                qualityScore.put(actionPicWithScore.qualityScore);
                                antiAttack.put(actionPicWithScore.attackScore);
                                if (colorLight != null) {
                                    JSONObject lightObj = new JSONObject();
                                    lightObj.put("color", actionPicWithScore.color);
                                    if (isColorful()) {
                                        OneSdkManager.getColorFaceMsg().append(",picFrame").append(i).append("=").append(actionPicWithScore.rgba != null ? actionPicWithScore.rgba.hashCode() : 0)
                                                .append(",picMd5").append(i).append("=").append(FileUtils.bytesToMD5(actionPicCompressedWithUserComment)).append(",color").append(i).append("=")
                                                .append(actionPicWithScore.color);
                                    }
                                    // Each entry has the form
                                    // {"actionPic1":{"color":…,"lightLevel":"…"}}, with lightLevel
                                    // written as a string.
                                    lightObj.put("lightLevel", "" + actionPicWithScore.lightLevel);
                                    JSONObject lightValue = new JSONObject();
                                    lightValue.put(picKey, lightObj);
                                    colorLight.put(lightValue);
                                }
                            }
                        }

                        if (colorLight != null) {
                            String lightJsonStr = colorLight.toString();
                            extra.put("colorLight", lightJsonStr);
                        }
                        extra.put("suspectImageQualityScore", qualityScore);
                        extra.put("suspectImageAttackScore", antiAttack);

                        // Must come after every extra put, since the map is copied once into JSON
                        // and sent as a string under "extra".
                        JSONObject extraJson = new JSONObject();
                        for (Map.Entry<String, Object> entry : extra.entrySet()) {
                            extraJson.put(entry.getKey(), entry.getValue());
                        }
                        params.put("extra", extraJson.toString());

                        // The body is handed over on pack success and pack failure alike; dataZip
                        // is added only when a zip path was returned and the file exists.
                        packVideoAsync(bestPicWithScore, new PackVideoCallback() {
                            @Override
                            public void onPackSuccess(String zipName) {
                                if (TextUtils.isEmpty(zipName)) {
                                    callback.onRequestBody(params);
                                    return;
                                }
                                File zipFile = new File(zipName);
                                if (!zipFile.exists()) {
                                    callback.onRequestBody(params);
                                    return;
                                }
                                params.put("dataZip", Encrypter.encrypt(zipFile, md5SignKey));
                                callback.onRequestBody(params);
                            }

                            @Override
                            public void onPackFail(String exception) {
                                // A pack failure is only tracked with its message; the upload
                                // still goes ahead without dataZip.
                                newBuryPoint().trackAllErrorCode(OneSdkError.REALTIME_IMAGE_CROP_FAIL.code, exception);
                                callback.onRequestBody(params);
                            }
                        });
                    } catch (Throwable e) {
                        LogUtils.logStackTrace(e);
                        callback.onError(OneSdkError.UNKNOWN_EXCEPTION);
                    }

                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            callback.onError(OneSdkError.UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Runs on the worker thread after 500 ms; it packs the optional face crop into a zip and
     * reports through the callback, and any Throwable becomes onPackFail with its message.
     */
    private void packVideoAsync(final PicWithScore originalImg, final PackVideoCallback callback) {
        DiSafetyThreadManager.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] originalImage = null;
                    // The crop is made only when the original-image toggle is on; a null crop is
                    // tracked and packing goes on with null.
                    if (ApolloHolder.getIsGlobalFaceOriginalImage()) {
                        originalImage = ImageCropUtil.cropImage(originalImg.rgba, originalImg.height,
                                originalImg.width, originalImg.x1, originalImg.y1, originalImg.x2,
                                originalImg.y2, 270, false);
                        if (originalImage == null) {
                            newBuryPoint().trackAllErrorCode(OneSdkError.REALTIME_IMAGE_CROP_FAIL.code);
                        }
                    }
                    DataZipUtil.packDataToZip(context, originalImage, null, null, callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onPackFail(e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Gets the zip path on success or the exception message on failure.
     */
    interface PackVideoCallback {
        void onPackSuccess(String str);

        void onPackFail(String str);
    }


    @Override
    public boolean isShieldingRecordScreen() {
        // Plans 4 and 10 always block screen recording; other plans keep the base setting.
        if (4 == guideResponse.alive_plan ||
                10 == guideResponse.alive_plan) {
            return true;
        }
        return super.isShieldingRecordScreen();
    }

    @Override
    public boolean interceptInitResponse(int code, JSONObject resultObj, long initBegin, long initEnd) {
        // 100000, 100006 and 100008 return false so the normal flow goes on; interceptBeforeGuide
        // later handles 100006 and 100008.
        if (code == 100000) {
            return false;
        }
        if (code == 100006) {
            return false;
        }
        if (code == 100008) {
            return false;
        }
        // resultObj must be non-null for every code not passed through above.
        String errorMsg = resultObj.optString("message");
        // 100001 exits at level 1, 100002 at level 4, 100005 opens an appeal result, and any other
        // code opens the failure screen at level 2; all return true as handled.
        if (code == 100001) {
            handleInitTaskError(code, errorMsg, initBegin, initEnd, 1);
            return true;
        }
        if (code == 100002) {
            handleInitTaskError(code, errorMsg, initBegin, initEnd, 4);
            return true;
        }
        if (100005 == code) {
            handleAppealResult(code, errorMsg, initBegin, initEnd, resultObj);
            return true;
        }
        handleInitTaskError(code, errorMsg, initBegin, initEnd, 2);
        return true;
    }

    /**
     * Every error is tracked first. Levels 1 and 4 exit with a sub-message tag, the white-list tag
     * for 1 and the system-exception tag for 4; level 2 opens the failure activity in mode 1;
     * other levels are only tracked.
     */
    private void handleInitTaskError(int subCode, String errorMsg, long initBegin, long initEnd, int level) {
        newBuryPoint().trackInitTask(subCode, errorMsg, initBegin, initEnd,
                AccessSecurityHttpHelper.getDidiHeaderRid(getInitUrl()));
        if (level == 1 || level == 4) {
            JSONObject result = new JSONObject();
            try {
                result.put(OneGlobalFaceConst.GLOBAL_SUB_MESSAGE_KEY, level == 1 ? OneGlobalFaceConst
                        .GLOBAL_WHITE_LIST_TAG : OneGlobalFaceConst.GLOBAL_SYSTEM_EXCEPTION_TAG);
            } catch (Throwable e) {
                exitWithTracking(new OneSdkError(subCode, errorMsg), null);
            }
            exitWithTracking(new OneSdkError(subCode, errorMsg), result);
        } else if (level == 2) {
            GlobalBioFailedActivity.start(context, subCode, errorMsg, 1);
        }
    }

    /**
     * Tracks the init result, then opens the ob appeal screen with parsed text when the type is
     * "ob", or the standard appeal result with status 2 otherwise.
     */
    private void handleAppealResult(int code, String errorMsg, long initBegin, long initEnd,
                                    JSONObject object) {
        newBuryPoint().trackInitTask(code, errorMsg, initBegin, initEnd,
                AccessSecurityHttpHelper.getDidiHeaderRid(getInitUrl()));
        String appealType = getAppealType(object);
        if ("ob".equals(appealType)) {
            ObAppealText appealText = parseAppealText(object);
            AppealResultAct.startInObAppeal(context, appealText);
        } else {
            AppealResultAct.start(context, 2, errorMsg);
        }
    }


    /**
     * Reads result.guideAppealType and returns null when it is missing or cannot be read.
     */
    private String getAppealType(JSONObject result) {
        try {
            if (result != null && result.has("result")) {
                JSONObject obj = result.getJSONObject("result");
                if (obj != null && obj.has("guideAppealType")) {
                    return obj.getString("guideAppealType");
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }


    /**
     * Returns null when result.appealText is missing; only the title, boldText and content keys
     * that are present are copied, so the others keep their defaults.
     */
    private ObAppealText parseAppealText(JSONObject result) {
        ObAppealText resultObj = null;
        try {
            if (result != null && result.has("result")) {
                JSONObject obj = result.getJSONObject("result");
                if (obj != null && obj.has("appealText")) {
                    resultObj = new ObAppealText();
                    JSONObject appealTextObj = obj.getJSONObject("appealText");
                    if (appealTextObj != null) {
                        if (appealTextObj.has("title")) {
                            resultObj.title = appealTextObj.optString("title");
                        }
                        if (appealTextObj.has("boldText")) {
                            resultObj.boldText = appealTextObj.optString("boldText");
                        }
                        if (appealTextObj.has("content")) {
                            resultObj.content = appealTextObj.optString("content");
                        }
                    }

                }
            }
        } catch (Throwable e) {
            //ignore
        }
        return resultObj;
    }

    @Override
    public void onTrackInitTask(BuryPoint buryPoint, BuryPointMethodParams params) {
        // A success with a result uses face-specific tracking, and only once guideResponse exists;
        // any other outcome goes to the base tracking.
        if (OneSdkError.SUCCESS.code == params.code && params.result != null) {
            if (guideResponse != null) {
                newBuryPoint().trackFaceInitTaskSuccess(params.startTime, params.endTime, params.result,
                        AccessSecurityHttpHelper.getDidiHeaderRid(getInitUrl()));
            }
        } else {
            super.onTrackInitTask(buryPoint, params);
        }
    }

    @Override
    public void onTrackUploadTask(BuryPoint buryPoint, BuryPointMethodParams params) {
        // Without a steady block the random-position param keeps its defaults.
        RandomPositionParam param = new RandomPositionParam();
        if (this.guideResponse != null && this.guideResponse.steady != null) {
            GlobalFaceGuideResponse.Steady steady = this.guideResponse.steady;
            param.setIsNeedOffset(steady.isNeedOffset);
            param.setMaxRatios(steady.maxRatios);
            param.setMinRatios(steady.minRatios);
            param.setOffsetY(steady.offsety);
            param.setSatisfyRatios(steady.satisfyRatios);
        }

        newBuryPoint().trackFaceUploadTask(params.code, params.message, params.voice, params.startTime, params.endTime,
                TextUtils.isEmpty(guideResponse.oneStopModel) ? "0" : guideResponse.oneStopModel, guideResponse.featureNumbers,
                param, AccessSecurityHttpHelper.getDidiHeaderRid(getUploadUrl()));
        // Light-sensor data is tracked only for plans 4 and 10, and this needs detectStrategy to
        // be set.
        if (4 == guideResponse.alive_plan ||
                10 == guideResponse.alive_plan) {
            newBuryPoint().trackLightSensor(detectStrategy.getLightSensorMessage());
        }
    }

    @Override
    public boolean interceptBeforeGuide(int errorCode, JSONObject resultObj, long initBegin, long initEnd) {
        String errorMsg = resultObj.optString("message");
        // 100006 opens the appeal result with status 3 when a faceSessionId is known and 4 when it
        // is empty.
        if (100006 == errorCode) {
            //goto appeal activity
            newBuryPoint().trackInitTask(errorCode, errorMsg, initBegin, initEnd,
                    AccessSecurityHttpHelper.getDidiHeaderRid(getInitUrl()));
            AppealParam params = buildAppealParam();
            int status = TextUtils.isEmpty(params.faceSessionId) ? 4 : 3;
            AppealResultAct.start(context, status, errorMsg, params);
            return true;
        }
        // 100008 opens the failure activity in mode 1 with the same appeal details; any other code
        // returns false and the guide goes on.
        if (100008 == errorCode) {
            //go bio failed activity
            newBuryPoint().trackInitTask(errorCode, errorMsg, initBegin, initEnd,
                    AccessSecurityHttpHelper.getDidiHeaderRid(getInitUrl()));
            AppealParam params = buildAppealParam();
            GlobalBioFailedActivity.start(context, errorCode, errorMsg, 1, params);
            return true;
        }
        return false;
    }

}
