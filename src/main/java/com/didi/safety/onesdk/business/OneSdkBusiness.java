/*
 * Drives one verification session: it validates the caller's parameters, shows a loading dialog,
 * and runs a DetectProcess whose hooks call back into this class. The strategy is first asked to
 * request server config. When it lets the request go ahead, the init RPC runs, and its callback
 * parses the reply into guideResponse, hands it to the strategy, and asks the detect process for
 * the guide of card 0. After that, the process hooks read guideResponse by card index to pick the
 * guide or detect page, theme colour, permissions and degrade handling. Every failure is tracked,
 * then reported back through OneSdkManager.
 */
package com.didi.safety.onesdk.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectActivity;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.camera2.OneCamera;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSdkBusiness<T, S extends BaseInnerResult> {
    /**
     * Null until the first successful init reply is parsed. createPageParams, startDetect and
     * shouldDegrade index into it without a null check, so they must only run after init has
     * succeeded.
     */
    public GuideResponseResult guideResponse;
    public OneSdkParam param;
    /**
     * Supplies the request body, the result conversion and the interception points, and is
     * registered with OneSdkManager when collection starts.
     */
    protected BusinessStrategy<T, S> strategy;
    public Context context;

    public interface OnFppDegrade {
        void onFppDegrade();
    }

    public OneSdkBusiness(Context context, OneSdkParam param, BusinessStrategy<T, S> strategy) {
        this.context = context;
        this.param = param;
        this.strategy = strategy;
    }


    /**
     * 创建默认的埋点记录实例
     */
    public BuryPoint newBuryPoint() {
        return newBuryPoint(0);
    }

    /**
     * Copies the four session fields from param when it is non-null; otherwise the tracking record
     * gets an empty BusinessParam.
     */
    public BuryPoint newBuryPoint(int cardIndex) {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (param != null) {
            businessParam.oneId = param.oneId;
            businessParam.token = param.token;
            businessParam.bizCode = param.bizCode;
            businessParam.cardArray = param.cardArray;
        }
        return new BuryPoint(businessParam);
    }

    /**
     * 检测接入方传入的参数，token cardArray这些是否为null
     */
    public final boolean checkParam(OneSdkParam param) {
        // Rejects a null param or bizType and an empty oneId. A negative bizCode is accepted only
        // for TYPE_MASK, and an empty token only for TYPE_GLOBAL_BIOMETRIC.
        if (param == null || param.bizType == null || (param.bizCode < 0 && BIZ_TYPE.TYPE_MASK != param.bizType) || TextUtils.isEmpty(param.oneId)
                || (TextUtils.isEmpty(param.token) && (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC != param.bizType))) {
            // Failure is reported through callbackBusiness, not exitAndCallbackBiz, so nothing is
            // tracked here.
            OneSdkManager.callbackBusiness(OneSdkError.INVALID_PARAM, null);
            return false;
        }
        // OCR sessions also need at least one card type in cardArray.
        if (BIZ_TYPE.TYPE_OCR == param.bizType && (param.cardArray == null || param.cardArray.isEmpty())) {
            OneSdkManager.callbackBusiness(OneSdkError.INVALID_PARAM, null);
            return false;
        }
        return true;
    }

    /**
     * 错误降级处理哦
     */
    public final void exitWithDegrade(OneSdkError errorCode, List<String> degradeCards) {
        // Each call builds a fresh tracking record; the error code is logged before the exit
        // event, and the caller is notified last with the joined backup card list.
        newBuryPoint().trackAllErrorCode(errorCode.code);
        newBuryPoint().trackSdkExit(errorCode.code);
        OneSdkManager.exitAndCallbackBiz(errorCode, convertDegradeCards(degradeCards));
    }


    public final void exitWithError(OneSdkError oneSdkError) {
        newBuryPoint().trackAllErrorCode(oneSdkError.code);
        newBuryPoint().trackSdkExit(oneSdkError.code);
        OneSdkManager.exitAndCallbackBiz(oneSdkError);
    }

    /**
     * Joins the card names with commas under the key "backupCard". For example, ["A","B"] gives
     * {"backupCard":"A,B"}, while a null or empty list gives an empty string.
     */
    public static JSONObject convertDegradeCards(List<String> degradeCards) {
        StringBuilder sb = new StringBuilder();
        if (degradeCards != null && degradeCards.size() > 0) {
            sb.append(degradeCards.get(0));
            for (int i = 1; i < degradeCards.size(); i++) {
                sb.append(',');
                sb.append(degradeCards.get(i));
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backupCard", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 创建init 任务请求返回的回调
     */
    public final RpcService.Callback<String> createInitCallback(final DiSafetyLoading loading,
                                                                final long start) {
        return new RpcService.Callback<String>() {
            // Only the first onSuccess is processed; any later success delivery on the same
            // callback is ignored. onFailure does not check this flag.
            private boolean succeed = false;

            @Override
            public void onSuccess(String response) {
                if (succeed) {
                    return;
                }
                succeed = true;
                if (loading != null) {
                    loading.hide();
                }
                try {
                    JSONObject content = new JSONObject(response);
                    JSONObject data = content.optJSONObject("data");
                    // A reply with no "data" object is tracked and ends the session as a parse
                    // error.
                    if (data == null) {
                        strategy.onTrackInitTask(newBuryPoint(),
                                new BuryPointMethodParams().setCode(OneSdkError.PARSE_JSON_EXCEPTION.code).setStartTime(start).setEndTime(System.currentTimeMillis()));
                        OneSdkBusiness.this.exitWithError(OneSdkError.PARSE_JSON_EXCEPTION);
                        return;
                    }
                    int innerCode = data.optInt("code");
                    //统计init接口的埋点
                    Map<String, Object> params = new HashMap<>();
                    // Elapsed time is sent in whole seconds through integer division, so 2500 ms
                    // is reported as 2.
                    params.put("take_time", (System.currentTimeMillis() - start) / 1000);
                    params.put("code", innerCode);
                    // For OCR, one init event is sent per requested card, reusing the same map
                    // with "ocr_type" overwritten each time. Two cards therefore produce two
                    // events that differ only in ocr_type.
                    if (OneSdkBusiness.this.param != null && OneSdkBusiness.this.param.bizType == BIZ_TYPE.TYPE_OCR && OneSdkBusiness.this.param.cardArray != null) {
                        List<String> cardArray = OneSdkBusiness.this.param.cardArray;
                        for (int i = 0; i < cardArray.size(); i++) {
                            params.put("ocr_type", cardArray.get(i));
                            Omega.trackEvent("pub_sstg_onesdk_init_st", OneSdkManager.initOmegaParam(params));
                        }
                    } else {
                        Omega.trackEvent("pub_sstg_onesdk_init_st", OneSdkManager.initOmegaParam(params));
                    }
                    //拦截获取init接口返回结果之后，配置之前的数据
                    if (strategy.interceptInitResponse(innerCode, data, start, System.currentTimeMillis())) {
                        return;
                    }
                    if (!isErrorCode(innerCode)) {
                        // The strategy may reshape or pick part of the data before it is
                        // deserialised into its own result type. A null result leaves
                        // initResponseResult null, which leads to the parse error exit below.
                        JSONObject finalInitResult = strategy.getFinalInitResult(data);
                        S initResponseResult = null;
                        if (finalInitResult != null) {
                            initResponseResult = GsonUtils.fromJson(finalInitResult.toString(), strategy.getInitResponseResultType());
                        }
                        // Exceptions from conversion, tracking, setInitResult or the guide step
                        // are caught here and reported as UNKNOWN_EXCEPTION, so they never reach
                        // the outer JSON handler.
                        try {
                            guideResponse = initResponseResult != null ? strategy.convertInitResponseResult(initResponseResult) : null;
                            strategy.onTrackInitTask(newBuryPoint(),
                                    new BuryPointMethodParams().setCode(innerCode).setResult(finalInitResult).setCards(guideResponse != null ? guideResponse.cards : null).setStartTime(start).setEndTime(System.currentTimeMillis()));
                            if (guideResponse == null) {
                                OneSdkBusiness.this.exitWithError(OneSdkError.PARSE_JSON_EXCEPTION);
                            } else {
                                //拦截initResult回调
                                strategy.setInitResult(guideResponse);
                                // The detect process is read from OneSdkManager, not captured, so
                                // a session that has already been torn down ends as
                                // STATE_EXCEPTION.
                                if (OneSdkManager.getDetectProcess() == null) {
                                    OneSdkBusiness.this.exitWithError(OneSdkError.STATE_EXCEPTION);
                                } else {
                                    //拦截优先级低于逻辑处理，该行代码以下，将进行自己的逻辑处理
                                    if (strategy.interceptBeforeGuide(innerCode, data, start, System.currentTimeMillis())) {
                                        return;
                                    }
                                    // Starts the flow at the first card, index 0.
                                    OneSdkManager.getDetectProcess().notifyGuide(0);
                                }
                            }
                        } catch (Throwable th) {
                            OneSdkBusiness.this.exitWithError(OneSdkError.UNKNOWN_EXCEPTION);
                        }
                    } else {
                        // Codes that isErrorCode rejects end the session with an error built from
                        // the server's own code and "message" text.
                        strategy.onTrackInitTask(newBuryPoint(),
                                new BuryPointMethodParams().setCode(innerCode).setStartTime(start).setEndTime(System.currentTimeMillis()));
                        String message = data.optString("message");
                        OneSdkBusiness.this.exitWithError(new OneSdkError(innerCode, message));
                    }
                } catch (Throwable th) {
                    // Only a JSONException is reported as a parse error; any other throwable from
                    // parsing, tracking or the interception hooks becomes UNKNOWN_EXCEPTION.
                    OneSdkError sdkError = OneSdkError.UNKNOWN_EXCEPTION;
                    if (th instanceof JSONException) {
                        sdkError = OneSdkError.PARSE_JSON_EXCEPTION;
                    }
                    strategy.onTrackInitTask(newBuryPoint(),
                            new BuryPointMethodParams().setCode(sdkError.code).setMessage(String.valueOf(th)).setStartTime(start).setEndTime(System.currentTimeMillis()));
                    OneSdkBusiness.this.exitWithError(sdkError);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure always hides the loading dialog and ends the session with
                // NET_EXCEPTION, including the exception text in the tracking record.
                if (loading != null) {
                    loading.hide();
                }
                strategy.onTrackInitTask(newBuryPoint(),
                        new BuryPointMethodParams().setCode(OneSdkError.NET_EXCEPTION.code).setMessage(String.valueOf(e)).setStartTime(start).setEndTime(System.currentTimeMillis()));
                OneSdkBusiness.this.exitWithError(OneSdkError.NET_EXCEPTION);
            }
        };
    }

    /**
     * 此处用来检测是否降级，比如NFC识别
     *
     * @return true表示该功能已经降级，不可继续识别
     */
    public final boolean shouldDegrade(Context context, int cardIndex) {
        // cardIndex must be within guideResponse.cards, or get throws.
        GuideResponseResult.Card card = guideResponse.cards.get(cardIndex);
        if (card == null) {
            return false;
        }
        //NFC降级处理
        if ("EID_S1".equalsIgnoreCase(card.cardName)) {
            // An EID_S1 card on a device without NFC is reported as degraded only when it lists
            // backup cards. Without backup cards it returns false and the session carries on.
            if (!NfcUtil.isSupportNfc(context)) {
                if (card.backupCard != null && !card.backupCard.isEmpty()) {
                    exitWithDegrade(OneSdkError.DEGRADE, card.backupCard);
                    return true;
                }
            }
        } else {
            //进行批量降级处理，而非一个一个
            if (this.param.cardArray.contains("EID_S1")) {
                List<String> degrades = new LinkedList<String>();
                for (int i = cardIndex; i < guideResponse.cards.size(); i++) {
                    degrades.add(guideResponse.cards.get(i).cardName);
                }
                exitWithDegrade(OneSdkError.DEGRADE, degrades);
                return true;
            }
        }
        return false;
    }


    /**
     * 检测init接口返回的code是否合法
     */
    public final boolean isErrorCode(int code) {
        //FPP服务-兼容code不为100000的情况
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == param.bizType
                && (code == 100006 || code == 100008)) {
            return false;
        }
        return code != 100000;
    }

    /**
     * 配置Activity的页面展示数据
     */
    public final PageParams createPageParams(int cardIndex) {
        // Combines the caller's session fields with the server card at cardIndex and the
        // strategy's page flags. guideResponse must be set and cardIndex in range, or this throws.
        PageParams pageParams = new PageParams();
        pageParams.token = param.token;
        pageParams.bizCode = param.bizCode;
        pageParams.oneId = param.oneId;
        pageParams.cardArray = param.cardArray;
        pageParams.cardIndex = cardIndex;
        pageParams.card = guideResponse.cards.get(cardIndex);
        pageParams.lowQualityPicSwitch = guideResponse.lowQualityFileCollectSwitch;
        pageParams.shieldingRecordScreen = strategy.isShieldingRecordScreen();
        pageParams.businessType = strategy.getBusinessType();
        return pageParams;
    }

    /**
     * 跳转到Detect页面
     */
    public final void startDetect(Context context, int cardIndex, int from, boolean isAlbum) {
        //先异步准备相机，保证相机的启动速度
        if (!isAlbum && ApolloHolder.switchCamera() && !"EID_S1".equalsIgnoreCase(guideResponse.cards.get(cardIndex).cardName)) {
            OneCamera.getInstance().asyncPrepareCamera(new Runnable() {
                @Override
                public void run() {
                    // In the pre-warm path, the calling page is closed and DetectActivity opened
                    // only after the camera is ready. Closing happens only when from is 1 and the
                    // context is a FragmentActivity.
                    if (from == 1 && context != null && context instanceof FragmentActivity) {
                        ((FragmentActivity) context).finish();
                    }
                    PageParams params = createPageParams(cardIndex);
                    params.from = from;
                    DetectActivity.start(context, params);
                }
            }, strategy.getDetectStrategy().isUseFrontCamera() ? 1 : 0);
        } else {
            // Without pre-warming, the calling page is kept open when the input comes from the
            // album.
            if (from == 1 && context != null && context instanceof FragmentActivity && !isAlbum) {
                ((FragmentActivity) context).finish();
            }
            PageParams params = createPageParams(cardIndex);
            params.from = from;
            DetectActivity.start(context, params);
        }
    }

    /**
     * 跳转到Guide页面
     */
    public final void showGuide(Context context, GuideResponseResult guideResponseResult, int cardIndex) {
        GuideResponseResult.Card card = guideResponseResult.cards.get(cardIndex);
        // When the card turns the guide page off, detection opens directly with from set to 2.
        if (card.guidePageSwitch) {
            PageParams params = createPageParams(cardIndex);
            params.userGuide = guideResponseResult.userGuide;
            GuideActivity.start(context, params);
        } else {
            // For TYPE_GLOBAL_FACE with alivePlan 6, the strategy's pre-detect step runs first;
            // here, detection is started only from its onInitFail callback.
            if (OneSdkManager.getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE && card.alivePlan == 6) {
                strategy.onPreDetectPage(new GlobalFppInit() {
                    @Override
                    public void onInitFail(int errorCode, String msg) {
                        startDetect(context, cardIndex, 2, false);
                    }
                });
            } else {
                startDetect(context, cardIndex, 2, false);
            }
        }
    }

    /**
     * 开始业务的入口
     */
    public void startCollect() {
        // The strategy is registered with the manager before validation, so it is set even when
        // checkParam fails.
        OneSdkManager.setBusinessStrategy(strategy);
        if (!checkParam(param)) {
            return;
        }
        // The loading dialog is created on the application context and stays visible until the
        // init callback, a network failure or a cancelled config request hides it.
        final DiSafetyLoading loading = new DiSafetyLoading(OneSdkManager.getApplicationContext());
        loading.setMessage(OneSdkManager.getString(R.string.safety_onesdk_toast_in_loading));
        loading.setDrawable(R.drawable.safety_onesdk_loading);
        loading.show();
        DetectProcess.Config config = new DetectProcess.Config();
        new DetectProcess(context, config) {
            @Override
            public void onRequestConfig() {
                // A new RPC service is built for the strategy's init URL on every config request,
                // and the start time for tracking is taken right as the call is made.
                OneSdkService oneSdkService = new RpcServiceFactory(OneSdkBusiness.this.context).newRpcService(OneSdkService.class, strategy.getInitUrl());
                T initRequestBody = strategy.getInitRequestBody();
                Map<String, Object> request = strategy.handleInitRequestBody(initRequestBody);
                // The strategy decides whether the init call goes through initWithWsgEnv or plain
                // init; both get the same request map and callback.
                if (strategy.isInitNeedWsgEnv()) {
                    oneSdkService.initWithWsgEnv(request, null, createInitCallback(loading, System.currentTimeMillis()));
                } else {
                    oneSdkService.init(request, null, createInitCallback(loading, System.currentTimeMillis()));
                }
            }

            @Override
            public void onModelInit(boolean success, int ability, int errorCode, String errorMessage) {
                super.onModelInit(success, ability, errorCode, errorMessage);
                if (success) {
                    newBuryPoint().logModelInitSuccess(ability);
                } else {
                    newBuryPoint().logModelInitException(ability, errorCode, errorMessage);
                }
            }

            @Override
            public void onShowGuide(int cardIndex) {
                // Guards against a missing init result or an index past the last card before
                // anything indexes into cards.
                if (guideResponse == null || guideResponse.cards == null || guideResponse.cards.size() <= cardIndex) {
                    exitWithError(OneSdkError.STATE_EXCEPTION);
                    return;
                }
                //当前卡片需要NFC而设备不支持NFC且没有降级卡片时，退出
                GuideResponseResult.Card card = guideResponse.cards.get(cardIndex);
                // An EID_S1 card on a device without NFC and with no backup cards ends the session
                // with EID_NO_NFC. With backup cards, the guide is still shown.
                if ("EID_S1".equalsIgnoreCase(card.cardName) && !NfcUtil.isSupportNfc(OneSdkBusiness.this.context)) {
                    if (card.backupCard == null || card.backupCard.isEmpty()) {
                        exitWithError(OneSdkError.EID_NO_NFC);
                        return;
                    }
                }
                OneSdkBusiness.this.showGuide(OneSdkBusiness.this.context, guideResponse, cardIndex);
            }

            @Override
            public void onShowDetect(final int cardIndex, final FragmentActivity activity,
                                     final boolean isAlbum) {
                // Out-of-range or missing card data closes the supplied activity, when there is
                // one, before ending with STATE_EXCEPTION.
                if (guideResponse == null || guideResponse.cards == null || guideResponse.cards.size() <= cardIndex) {
                    if (activity != null) {
                        activity.finish();
                    }
                    exitWithError(OneSdkError.STATE_EXCEPTION);
                    return;
                }
                if (OneSdkManager.getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE && guideResponse.cards.get(cardIndex).alivePlan == 6) {
                        strategy.onPreDetectPage(new GlobalFppInit() {
                            @Override
                            public void onInitFail(int errorCode, String msg) {
                                startDetect(activity, cardIndex, 1, isAlbum);
                            }
                        });
                        if (activity != null) {
                            activity.finish();
                        }
                } else {
                    // For TYPE_GLOBAL_FACE, no new detect page is started while DetectActivity is
                    // already showing, so the page is not opened twice.
                    if (OneSdkBusiness.this.param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE &&
                            ProcessStatus.getInstance().isShowing("com.didi.safety.onesdk.business.detect.DetectActivity")) {
                        return;
                    }
                    startDetect(activity, cardIndex, 1, isAlbum);
                }
            }


            /**
             * 配置Detect页面的主题颜色
             */
            @Override
            public int getThemeColor(int cardIndex) {
                // Falls back to the fixed default colour -33229 when the init result is missing,
                // the index is out of range, or there is no strategy.
                if (guideResponse == null || guideResponse.cards == null || guideResponse.cards.size() <= cardIndex || strategy == null) {
                    return -33229;
                }

                // Reads the colour from strategy.initResult instead of guideResponse, and an
                // unparseable themeColor also gives the default.
                GuideResponseResult.ViewColor viewColor = strategy.initResult.cards.get(cardIndex).viewColor;
                if (viewColor == null) {
                    return -33229;
                }
                return ViewColorUtils.parseColor(viewColor.themeColor, -33229);
            }

            @Override
            public boolean needCameraPermission(int cardIndex) {
                // Returns false with no init data. EID_S1 and GLOBAL_BIOMETRIC cards never ask for
                // camera permission; other cards defer to DetectProcess.
                if (guideResponse == null || guideResponse.cards == null || guideResponse.cards.size() <= cardIndex) {
                    return false;
                }
                GuideResponseResult.Card card = guideResponse.cards.get(cardIndex);
                if ("EID_S1".equalsIgnoreCase(card.cardName) || "GLOBAL_BIOMETRIC".equalsIgnoreCase(card.cardName)) {
                    return false;
                }
                return super.needCameraPermission(cardIndex);
            }

            @Override
            public int getDetectPattern(int cardIndex) {
                // With no usable card or detect strategy, the pattern comes from DetectProcess;
                // otherwise the detect strategy picks it from the card.
                if (guideResponse == null || guideResponse.cards == null || guideResponse.cards.size() <= cardIndex || strategy == null || strategy.getDetectStrategy() == null) {
                    return super.getDetectPattern(cardIndex);
                }
                GuideResponseResult.Card card = guideResponse.cards.get(cardIndex);
                return strategy.getDetectStrategy().getDetectPattern(card);
            }

            /**
             * 配置Detect页面的摄像头权限提示文案
             * 1、接入方传递的文案
             * 2、业务策略提供的默认文案
             * 3、否则使用默认文案
             */
            @Override
            public String getCameraPermissionInstructions(int cardIndex) {
                // TextUtils.isEmpty treats null and "" alike, so an empty caller string falls
                // through to the strategy's text.
                if (!TextUtils.isEmpty(OneSdkBusiness.this.param.cameraPermissionInstructions)) {
                    return OneSdkBusiness.this.param.cameraPermissionInstructions;
                }
                String instructions = strategy.getDefaultCameraPermissionInstructions(cardIndex);
                if (!TextUtils.isEmpty(instructions)) {
                    return instructions;
                }
                return super.getCameraPermissionInstructions(cardIndex);
            }

            @Override
            public boolean needWaterMark(int cardIndex) {
                // EID_S1 cards never get a watermark, and neither does a request with no valid
                // card data.
                if (guideResponse == null || guideResponse.cards == null || guideResponse.cards.size() <= cardIndex) {
                    return false;
                }
                GuideResponseResult.Card card = guideResponse.cards.get(cardIndex);
                if ("EID_S1".equalsIgnoreCase(card.cardName)) {
                    return false;
                }
                return super.needWaterMark(cardIndex);
            }

            @Override
            public boolean isHidePermissionInstruction(int cardIndex) {
                if (strategy != null) {
                    return strategy.isHidePermissionInstruction(cardIndex);
                }
                return super.isHidePermissionInstruction(cardIndex);
            }

            @Override
            public void onCameraPermissionStatus(int permissionQuoteMode, int cameraPermissionStatus, String instructions) {
                // Status 0 logs code 0, 1 logs SUCCESS, 2 logs CAMERA_UNAVAILABLE, and 3 logs -1
                // together with the instruction text. Any other status logs nothing.
                if (cameraPermissionStatus == 0) {
                    newBuryPoint(permissionQuoteMode).logCameraPermissionStatus(0, null);
                } else if (1 == cameraPermissionStatus) {
                    newBuryPoint(permissionQuoteMode).logCameraPermissionStatus(OneSdkError.SUCCESS.code, null);
                } else if (2 == cameraPermissionStatus) {
                    newBuryPoint(permissionQuoteMode).logCameraPermissionStatus(OneSdkError.CAMERA_UNAVAILABLE.code, null);
                } else if (3 == cameraPermissionStatus) {
                    newBuryPoint(permissionQuoteMode).logCameraPermissionStatus(-1, instructions);
                }
            }

            @Override
            public void onError(OneSdkError oneSdkError) {
                exitWithError(oneSdkError);
            }

            // Each time the guide is notified, the strategy's detect state is reset, whatever the
            // error code.
            @Override
            public void onNotifyGuide(int errorCode) {
                strategy.resetDetectStrategy();
            }

            @Override
            public void onStart() {
                // Marks the session as entered, so the manager's flag is cleared before the server
                // config step begins.
                OneSdkManager.setEnterSdk(false);
                OneSdkBusiness.this.newBuryPoint().trackSdkEnter(OneSdkError.SUCCESS.code);
                // The strategy controls whether init proceeds: requestConfig runs the init
                // request, while cancelRequest hides the loading dialog and ends the session with
                // the given error.
                strategy.onRequestServerConfig(
                        new ConfigRequester() {
                            @Override
                            public void cancelRequest(OneSdkError error) {
                                if (loading != null) {
                                    loading.hide();
                                }
                                onError(error);
                            }

                            @Override
                            public void requestConfig() {
                                onRequestConfig();
                            }
                        });
            }
        }.start();
    }
}
