/*
 * Abstract base for one business flow of the SDK. It holds the caller's parameters and the
 * server's init result, creates the detect strategy on first use and reaches its DetectController
 * through it. It also offers overridable hooks (views, presenters, interceptors, URLs, request
 * bodies, error categories) that subclasses fill in. On upload, onUpload pauses the algorithm,
 * gets the body asynchronously from the subclass and sends it over RPC with retries. It then
 * parses the reply and routes to onUploadSuccess or onUploadFail, whose dialogs end in stayInSdk,
 * retryCollect or quitSdk. setInitResult has to run before anything that reads initResult, such as
 * voice state or the card count.
 */
package com.didi.safety.onesdk.business;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. 拥有对SDK流程控制的权限(保存必要的数据，在业务的触发点调用SDK API进行流程控制)
 * 2. 处理业务的差异化，包括：视图、数据、流程
 * 3. 需要调用SDK的DetectController API来处理业务
 */
public abstract class BusinessStrategy<T, S extends BaseInnerResult> implements IUploader {

    /**
     * Lets getUploadRequestBody answer later: onRequestBody sends the map as the upload params,
     * while onError in onUpload hides the loading and quits the SDK with that error.
     */
    public interface IUploadRequestBodyCallback {
        void onRequestBody(Map<String, Object> requestBody);

        void onError(OneSdkError error);
    }


    /**
     * Set only by the constructor and may be null, so several getters check it; its bizType
     * decides whether the OCR card name is added to upload tracking.
     */
    protected OneSdkParam oneSdkParam;

    /**
     * Its cards list gives the number of cards and each card's voice switch; isAvailable needs it
     * set.
     */
    protected GuideResponseResult initResult;

    /**
     * Null until getDetectStrategy first builds it, and again after resetDetectStrategy.
     */
    public DetectStrategy detectStrategy;

    public BusinessStrategy(OneSdkParam oneSdkParam) {
        this.oneSdkParam = oneSdkParam;
    }

    /**
     * The next getDetectStrategy, getController or quitSdk call builds a fresh strategy through
     * createDetectStrategy.
     */
    public void resetDetectStrategy() {
        this.detectStrategy = null;
    }

    public void setInitResult(GuideResponseResult initResult) {
        this.initResult = initResult;
    }

    /**
     * 从采集策略中取得DetectController，采集策略为空时返回null
     */
    public final DetectController getController() {
        // Goes through getDetectStrategy, so this lookup can create the strategy as a side effect.
        DetectStrategy detectStrategy = getDetectStrategy();
        DetectController controller = detectStrategy != null ? detectStrategy.getController() : null;
        return controller;
    }

    public BIZ_TYPE getBusinessType() {
        return oneSdkParam != null ? oneSdkParam.bizType : null;
    }

    public OneSdkParam getOneSdkParam() {
        return oneSdkParam;
    }

    public GuideResponseResult getInitResult() {
        return initResult;
    }

    public boolean isAvailable() {
        return oneSdkParam != null && initResult != null;
    }

    /**
     * 子类实现，为业务提供差异化的采集过程
     */
    abstract public DetectStrategy createDetectStrategy();

    public final DetectStrategy getDetectStrategy() {
        // Lazy creation: one instance is reused by getController and quitSdk until it is reset.
        if (detectStrategy == null) {
            detectStrategy = createDetectStrategy();
        }
        return detectStrategy;
    }

    /**
     * 指导页视图
     * 子类可重写此方法改变视图
     */
    public BaseGuideView getGuideView(int card) {
        return null;
    }

    /**
     * 图片过大时的提示文案
     */
    public String handleDialogMsg(double error) {
        try {
            // A zero size selects the plain message without a number.
            if (error != 0) {
                // The number's text is inserted at character offset 6 of the localized message, so
                // 2.5 becomes the three characters "2.5" at that position; an offset past the
                // message end throws and is caught below.
                return new StringBuilder(OneSdkManager.getString(R.string.safety_onesdk_ocr_album_upload_pic_too_big_new)).insert(6, String.valueOf(error)).toString();
            } else {
                return OneSdkManager.getString(R.string.safety_onesdk_ocr_album_upload_pic_too_big);
            }
        } catch (Throwable e) {
            // Any failure while building the message, including the insert offset, falls back to
            // the plain message.
            return OneSdkManager.getString(R.string.safety_onesdk_ocr_album_upload_pic_too_big);
        }
    }

    /**
     * 采集页视图
     * 子类可重写此方法改变视图
     */
    public BaseDetectView getDetectView(int card) {
        return null;
    }

    /**
     * 语音播报状态：0 未开启语音播报，1 语音已打开，2 语音已关闭
     */
    public final int getVoiceBroadcastState(int card) {
        // card indexes initResult.cards, so initResult must be set and the index in range; a
        // controller is also needed when the switch is on.
        if (initResult.cards.get(card).voicebroadcastSwitch) {
            return getController().isVoiceOn() ? 1 : 2;
        }
        return 0;
    }

    /**
     * 进入指导页前的拦截，返回true表示拦截
     */
    public boolean interceptBeforeGuide(int card, JSONObject data, long startTime, long endTime) {
        return false;
    }

    /**
     * 指导页的Presenter
     */
    public BaseGuidePresenter getGuidePresenter(FragmentActivity activity, PageParams params) {
        return null;
    }

    /**
     * init接口响应的拦截，返回true表示拦截
     */
    public boolean interceptInitResponse(int card, JSONObject data, long uploadErrorCode, long uploadErrorCategory) {
        return false;
    }

    /**
     * 采集页的Presenter
     */
    public BaseDetectPresenter getDetectPresenter(FragmentActivity activity, PageParams params, DetectStrategy detectStrategy) {
        return null;
    }

    /**
     * 进入采集页前的回调，子类可重写
     */
    public void onPreDetectPage(GlobalFppInit globalFppInit) {
    }

    public void onRequestServerConfig(ConfigRequester requester) {
        // By default config is requested at once; subclasses can delay it or skip it.
        requester.requestConfig();
    }

    @Override
    public void onUpload(final int card) {
        // Keeps the algorithm from resuming by itself while the upload runs; only stayInSdk turns
        // this back on.
        getController().setAutoResumeAlgo(false);

        // Used below for take_time in whole seconds.
        final long upload_start_time = System.currentTimeMillis();
        Map<String, Object> omegaParam = new HashMap<String, Object>();
        if (oneSdkParam != null && oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR) {
            omegaParam.put("ocr_type", getController().getCard().cardName);
        }
        Omega.trackEvent("tech_sstg_onesdk_upload_start", OneSdkManager.initOmegaParam(omegaParam));
        // loading is null when a subclass hides it, so every later use checks for null.
        final DiSafetyLoading loading = isHideUploadLoading() ? null : getController().newLoading().setMessage(OneSdkManager.getString(R.string.safety_onesdk_in_uploading));
        if (loading != null) loading.show();
        // The body may come later; the RPC call only starts once the subclass hands it over.
        getUploadRequestBody(card, new IUploadRequestBodyCallback() {
            @Override
            public void onRequestBody(final Map<String, Object> requestBody) {
                // A new RPC service is built for each upload, aimed at the subclass's upload URL.
                OneSdkService oneSdkService = new RpcServiceFactory(OneSdkManager.getApplicationContext()).newRpcService(OneSdkService.class, getUploadUrl());
                // The choice is read once, so the retries use the same endpoint variant as the
                // first request.
                final boolean useWsgenv = isUploadNeedWsgEnv();
                final long startTime = System.currentTimeMillis();
                upload(oneSdkService, requestBody, new HashMap<String, Object>(), useWsgenv, new RpcService.Callback<String>() {
                    // Kept in this callback object, which onFailure passes again on retry, so one
                    // upload makes at most three requests: the first plus two retries.
                    private int retry = 2;
                    // Makes a repeated success delivery a no-op, so the result is handled once.
                    private boolean isSucceed = false;

                    @Override
                    public void onSuccess(String result) {
                        if (isSucceed) return;
                        isSucceed = true;

                        if (loading != null) loading.hide();

                        // If the SDK manager is no longer available, the flow quits with
                        // STATE_EXCEPTION and the controller is not touched.
                        if (!OneSdkManager.isAvailable()) {
                            quitSdk(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }

                        try {
                            // A reply without a "data" object counts as a parse failure and shows
                            // the network-exception text.
                            JSONObject data = new JSONObject(result).optJSONObject("data");
                            if (data == null) {
                                onTrackUploadTask(getController().newBuryPoint(),
                                        new BuryPointMethodParams().
                                                setCode(OneSdkError.PARSE_JSON_EXCEPTION.code).
                                                setVoice(getVoiceBroadcastState(card)).
                                                setStartTime(startTime).
                                                setEndTime(System.currentTimeMillis()));
                                onUploadFail(OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getString(R.string.safety_onesdk_net_exception));
                                return;
                            }
                            // optInt gives 0 when "code" is missing; that value is then compared
                            // with SUCCESS.code.
                            final int code = data.optInt("code");

                            Map<String, Object> omegaParam = new HashMap<String, Object>();
                            // Integer division, so 2500 ms is tracked as 2.
                            omegaParam.put("take_time", (System.currentTimeMillis() - upload_start_time) / 1000);
                            omegaParam.put("code", code);
                            if (oneSdkParam != null && oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR) {
                                omegaParam.put("ocr_type", getController().getCard().cardName);
                            }
                            Omega.trackEvent("pub_sstg_onesdk_upload_st", OneSdkManager.initOmegaParam(omegaParam));

                            // Subclasses can change which part of data counts as the result; by
                            // default it is the "result" object, possibly null.
                            JSONObject result_json = getUploadResult(data);

                            onTrackUploadTask(getController().newBuryPoint(),
                                    new BuryPointMethodParams().
                                            setCode(code).
                                            setResult(result_json).
                                            setVoice(getVoiceBroadcastState(card)).
                                            setStartTime(startTime).
                                            setEndTime(System.currentTimeMillis()));
                            // A success code moves to the next card or ends the flow; any other
                            // code goes to onUploadFail with the server's message and result.
                            if (code == OneSdkError.SUCCESS.code) {
                                onUploadSuccess(result_json);
                            } else {
                                String message = data.optString("message");
                                onUploadFail(code, message, result_json);
                            }
                        } catch (JSONException e) {
                            onTrackUploadTask(getController().newBuryPoint(),
                                    new BuryPointMethodParams().
                                            setCode(OneSdkError.PARSE_JSON_EXCEPTION.code).
                                            setMessage(String.valueOf(e)).
                                            setVoice(getVoiceBroadcastState(card)).
                                            setStartTime(startTime).
                                            setEndTime(System.currentTimeMillis()));
                            onUploadFail(OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getString(R.string.safety_onesdk_net_exception));
                        }
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        // On an IO failure the same body is sent again with this same callback
                        // while the loading stays visible; the failure is tracked and shown only
                        // after both retries fail.
                        if (retry > 0) {
                            retry--;
                            upload(oneSdkService, requestBody, new HashMap<String, Object>(), useWsgenv, this);
                            return;
                        }

                        if (loading != null) loading.hide();

                        if (!OneSdkManager.isAvailable()) {
                            quitSdk(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }

                        onTrackUploadTask(getController().newBuryPoint(),
                                new BuryPointMethodParams().
                                        setCode(OneSdkError.NET_EXCEPTION.code).
                                        setMessage(String.valueOf(exception)).
                                        setVoice(getVoiceBroadcastState(card)).
                                        setStartTime(startTime).
                                        setEndTime(System.currentTimeMillis()));
                        // NET_EXCEPTION makes onUploadFail show the upload IO-exception dialog.
                        onUploadFail(OneSdkError.NET_EXCEPTION.code,
                                OneSdkError.NET_EXCEPTION.message);
                    }
                });
            }

            @Override
            public void onError(OneSdkError error) {
                if (loading != null) loading.hide();
                quitSdk(error, null);
            }
        });
    }

    public void upload(OneSdkService oneSdkService, Map<String, Object> params, Map<String, Object> headers, boolean useWsgEnv, RpcService.Callback<String> callback) {
        // Picks the service method; onUpload always passes an empty header map.
        if (useWsgEnv) {
            oneSdkService.uploadWithWsgEnv(params, headers, callback);
        } else {
            oneSdkService.upload(params, headers, callback);
        }
    }


    public JSONObject getFinalInitResult(JSONObject result) {
        // Default unwrapping of the init reply: the "result" object, or null when it is absent.
        return result.optJSONObject("result");
    }

    public boolean getDegradeState() {
        // The default is no degraded state; subclasses can override it.
        return false;
    }


    public boolean isFallbackManualCapture() {
        // The default is no fallback to manual capture.
        return false;
    }

    /**
     * 上传中的loading如果要隐藏可以重写
     */
    public boolean isHideUploadLoading() {
        return false;
    }

    /***
     * 上传时是否需要带上wsg信息，默认值为true
     */
    public boolean isUploadNeedWsgEnv() {
        // Uploads use the wsg variant unless a subclass returns false; init has its own switch,
        // which defaults to false.
        return true;
    }

    /**
     * 是否屏蔽录屏
     *
     * @return true 关闭采集页录屏能力 false 不关闭
     */
    public boolean isShieldingRecordScreen() {
        // Gives false when there are no parameters.
        return oneSdkParam != null && oneSdkParam.shieldingRecordScreen;
    }

    public void onUploadSuccess(JSONObject data) {
        // With 3 cards, indexes 0 and 1 close the page and open the guide for the next card, and
        // index 2 ends the flow with SUCCESS.
        if (getController().cardIndex() < initResult.cards.size() - 1) {
            getController().quitPage();
            // Without a detect process to show the next guide, the flow quits with STATE_EXCEPTION
            // and still passes the upload result.
            if (OneSdkManager.getDetectProcess() == null) {
                quitSdk(OneSdkError.STATE_EXCEPTION, data);
            } else {
                OneSdkManager.getDetectProcess().notifyGuide(getController().cardIndex() + 1);
            }
        } else {
            quitSdk(OneSdkError.SUCCESS, data);
        }
    }

    public void onUploadFail(int code, String message) {
        // Used by the SDK's own failures, which have no result JSON.
        onUploadFail(code, message, null);
    }

    public void onUploadFail(int code, final String message, JSONObject data) {
        // The three SDK-side codes are checked first, so getServerErrorCategory is asked only
        // about other codes, which come from the server.
        if (OneSdkError.NO_NET.code == code) {
            getController().newDialog().showNoNetDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    stayInSdk();
                }
            });
        } else if (OneSdkError.NET_EXCEPTION.code == code) {
            getController().newDialog().showUploadIOExceptionDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    stayInSdk();
                }
            });
        } else if (OneSdkError.PARSE_JSON_EXCEPTION.code == code) {
            getController().newDialog().showDialogForErrorType1(code, message,
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            stayInSdk();
                        }
                    });
        } else {
            // Follows the levels in getServerErrorCategory's comment: 1 stays, 2 offers staying or
            // collecting again, 3 quits after the click, 4 collects again from either button.
            int category = getServerErrorCategory(code, message, data);
            if (1 == category) {
                getController().newDialog().showDialogForErrorType1(code, message,
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                stayInSdk();
                            }
                        });
            } else if (2 == category) {
                getController().newDialog().showDialogForErrorType2(code, message,
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                stayInSdk();
                            }
                        },
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                retryCollect();
                            }
                        }
                );
            } else if (3 == category) {
                // An empty server message is replaced with a generic service-error text, and that
                // same text goes into the quit error.
                final String defaultMessage = TextUtils.isEmpty(message) ? OneSdkManager.getString(R.string.safety_service_error) : message;
                getController().newDialog().showDialogForErrorType3(code, defaultMessage,
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                quitSdk(new OneSdkError(code, defaultMessage), null);
                            }
                        });
            } else if (4 == category) {
                getController().newDialog().showDialogForErrorType2(code, message,
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                retryCollect();
                            }
                        },
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                retryCollect();
                            }
                        }
                );
            } else {
                // Category 0 or any unknown value quits at once with no dialog and passes the
                // server's code and message through.
                quitSdk(new OneSdkError(code, message), null);
            }
        }
    }

    public void stayInSdk() {
        // Undoes the pause set at the start of onUpload, so capture resumes on the current page.
        getController().setAutoResumeAlgo(true);
    }

    /**
     * 重新显示采集页
     */
    public void retryCollect() {
        getController().showCollectPage();
    }


    /**
     * OneSdk流程结束，交由采集策略退出SDK
     */
    public void quitSdk(OneSdkError oneSdkError, JSONObject data) {
        // Creates the strategy first if none exists, so quitting works even after
        // resetDetectStrategy.
        getDetectStrategy().quitSdk(oneSdkError, data);
    }

    public String getDefaultCameraPermissionInstructions(int card) {
        return null;
    }

    public JSONObject getUploadResult(JSONObject result) {
        // By default the upload result is the "result" object of data, or null.
        return result.optJSONObject("result");
    }

    abstract public String getInitUrl();

    abstract public T getInitRequestBody();

    public Map<String, Object> handleInitRequestBody(T request) {
        // By default the init request object becomes a map through JsonUtils; subclasses can
        // reshape it.
        return JsonUtils.convertToMap(request);
    }

    /**
     * Turns the typed init reply into the shared GuideResponseResult that setInitResult stores.
     */
    abstract public GuideResponseResult convertInitResponseResult(S result);

    /**
     * Supplies the class the init reply is parsed into.
     */
    abstract public Class<S> getInitResponseResultType();

    abstract public String getUploadUrl();

    /**
     * 用异步的方式来获取requestBody
     */
    abstract public void getUploadRequestBody(int card, IUploadRequestBodyCallback callback);

    /**
     * 接口返回错误码的处理等级：
     * 1 错误弹窗，停留在当前页面
     * 2 错误弹窗，可停留或重新采集
     * 3 错误弹窗，点击后退出OneSdk
     * 4 错误弹窗，重新采集
     *
     * @return 0 ： 默认处理，退出OneSdk
     */
    public int getServerErrorCategory(int errorCode, String message, JSONObject result) {
        // The default 0 makes every server error code quit the SDK with no dialog.
        return 0;
    }

    /**
     * 埋点上报地址
     */
    public String getBuryPointUrl() {
        return null;
    }


    /**
     * init请求埋点
     */
    public void onTrackInitTask(BuryPoint buryPoint, BuryPointMethodParams buryPointMethodParams) {
        // A successful init passes its cards to tracking, while a failed one passes its code and
        // message instead.
        if (OneSdkError.SUCCESS.code == buryPointMethodParams.code) {
            buryPoint.trackInitTask(buryPointMethodParams.startTime, buryPointMethodParams.endTime, buryPointMethodParams.cards);
        } else {
            buryPoint.trackInitTask(buryPointMethodParams.code, buryPointMethodParams.message, buryPointMethodParams.startTime, buryPointMethodParams.endTime);
        }
    }

    /**
     * 上传请求埋点
     */
    public void onTrackUploadTask(BuryPoint buryPoint, BuryPointMethodParams buryPointMethodParams) {
        // Only code, message, voice state and times are passed on; the result JSON set in onUpload
        // is available to overrides but not used here.
        buryPoint.trackUploadTask(buryPointMethodParams.code, buryPointMethodParams.message, buryPointMethodParams.voice,
                buryPointMethodParams.startTime, buryPointMethodParams.endTime);
    }

    /**
     * 低质量通道最终上传的图片
     */
    public void onUploadLowQualityPic(int card) {

    }


    /**
     * 低质量通道最终上传的文件
     */
    public void onUploadLowQualityFile(int card, File file) {

    }

    /**
     * 低质量通道的上传地址
     */
    public String getLowQualityUploadUrl() {
        // By default there is no low-quality upload address.
        return null;
    }

    /**
     * 获取init服务是否使用wsgEnv的开关
     */
    public boolean isInitNeedWsgEnv() {
        // By default init does not use the wsg variant.
        return false;
    }

    /**
     * 子类定制权限弹窗是否不显示
     */
    public boolean isHidePermissionInstruction(int card) {
        // By default the permission instruction is shown.
        return false;
    }
}
