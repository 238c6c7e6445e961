/*
 * Connects a hybrid web page's JavaScript calls to DrtcSDK voice calls and sends call events back
 * to the page. callout checks its parameters and the microphone permission, fills the VoIP and SIP
 * models from nested JSON, stores the JS callback and starts SDK initialization with this module
 * as listener. onSDKInitializeResult then registers the module on the CallingService, joins the
 * session with the stored SIP model and answers through the stored callback. Later session events
 * are forwarded to the page through invokeJSMethod. Hangup and terminal errors leave the session
 * and call releaseResources, which clears the cached services and the SDK so the next callout
 * starts fresh.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.DrtcSDKInitializeListener;
import com.didichuxing.mlcp.drtc.interfaces.InCallingService;
import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;
import com.didichuxing.mlcp.drtc.models.DRTCVOIPModel;
import com.didichuxing.mlcp.drtc.utils.OmegaHelper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DRTCVOIPJSBridgeModule extends BaseHybridModule implements Serializable, DrtcSDKInitializeListener, CallingServiceListener {
    public DRTCVOIPJSBridgeModule(HybridableContainer container) {
        super(container);
        parent_activity = container.getActivity();
        web_view = container.getWebView();
    }

    /**
     * Reads the nested object named section_name and, for each field declared directly on the
     * model's class whose name is a key there, assigns that key's string value by reflection. For
     * example, with section "drtcSIPModel" holding {"a":"x"}, a declared field a is set to "x" and
     * other fields keep their values. Returns null instead of the model when the section is
     * missing or a read or assignment throws the caught exceptions.
     */
    public final <T> T fillModelFromJson(T model, JSONObject base_json, String section_name) {
        try {
            JSONObject sub_json = base_json.getJSONObject(section_name);
            Field[] fields = model.getClass().getDeclaredFields();
            for (Field item : fields) {
                item.setAccessible(true);
                if (sub_json.has(item.getName())) {
                    item.set(model, sub_json.getString(item.getName()));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            return null;
        }
        return model;
    }

    private DrtcSDK drtc_SDK;
    private final Activity parent_activity;
    private final FusionWebView web_view;
    private DRTCSIPModel drtc_sip_model;
    private CallingService call_service;
    private InCallingService in_calling_service;
    private CallbackFunction call_out_callback;
    private String sdk_trace_ID;

    /**
     * Order matters: the listener is removed before the service reference is dropped so later
     * session events no longer reach this module, and the SDK is released last. Safe to call
     * repeatedly, since each step is guarded by a null check.
     */
    public final void releaseResources() {
        if (call_service != null) {
            call_service.removeListener(this);
            call_service = null;
        }
        if (in_calling_service != null) {
            in_calling_service = null;
        }
        if (drtc_SDK != null) {
            drtc_SDK.releaseSDK();
            drtc_SDK = null;
        }
    }

    public final CallingService getCallingService() {
        // Fetches the service once per SDK instance and caches it. Returns null while no SDK
        // exists and nothing is cached.
        if (drtc_SDK != null && call_service == null) {
            call_service = drtc_SDK.getCallingService();
        }
        return call_service;
    }

    /**
     * JS注册调用
     */
    @JsInterface("callout")
    public void callout(JSONObject params, CallbackFunction callback) {
        //初始化失败或者通道被占用 失败
        try {
            // Proceeds only with a non-empty appID and when no session is already using the SDK.
            // Any other case falls through to error code 1 at the end.
            if (params != null && params.has("appID") && !StringUtils.isEmpty(params.getString("appID")) && !DrtcSDK.SDKOnUsing()) {
                // Missing microphone permission is reported as error code 3 before any SDK object
                // is created.
                if (!hasRecordAudioPermission()) {
                    if (callback != null) {
                        callback.onCallBack(buildResultJson(false, "", 3));
                    }
                    return;
                }
                // The SDK instance is reused across calls until releaseResources clears it, so a
                // later appID is ignored while one is held.
                if (drtc_SDK == null) {
                    drtc_SDK = DrtcSDK.getInstance(params.getString("appID"));
                }
                // Defaults the country before the models are filled so setCountry below always
                // receives a value.
                if (!params.has("country")) {
                    params.put("country", "CN");
                }
                OmegaHelper.Event_CallOut_SIP();
                if (drtc_SDK != null) {
                    DRTCVOIPModel drtc_voip_model = new DRTCVOIPModel();
                    drtc_voip_model = fillModelFromJson(drtc_voip_model, params, "drtcVoipModel");
                    if (drtc_voip_model != null) {
                        drtc_voip_model.setCountry(params.getString("country"));
                    }
                    drtc_sip_model = new DRTCSIPModel();
                    drtc_sip_model = fillModelFromJson(drtc_sip_model, params, "drtcSIPModel");
                    if (drtc_voip_model != null && drtc_sip_model != null) {
                        try {
                            // The callback is stored before initialization because
                            // onSDKInitializeResult sends the final answer through it, together
                            // with the trace ID returned here.
                            call_out_callback = callback;
                            sdk_trace_ID = drtc_SDK.initializeSDK(parent_activity.getApplicationContext(), this, drtc_voip_model);
                            return;
                        } catch (NullPointerException e) {
                            if (callback != null) {
                                callback.onCallBack(buildResultJson(false, null, 1));
                            }
                            return;
                        }
                    }
                }
            }
            // Reached when a precondition fails, the SDK instance is null, or either model could
            // not be filled.
            if (callback != null) {
                callback.onCallBack(buildResultJson(false, null, 1));
            }
        } catch (JSONException e) {
            if (callback != null) {
                // On a JSON read failure the callback receives a plain string rather than a result
                // object.
                callback.onCallBack("JSON Exception");
            }
        }
    }

    /**
     * Error codes used in this module: 0 success, 1 bad parameters or busy, 3 no record
     * permission, 4 SDK or calling service failure. With org.json, putting a null traceID removes
     * the key, so those replies carry no sdkTraceID.
     */
    public final JSONObject buildResultJson(boolean result, String traceID, int error_ordinal) throws  JSONException {
        JSONObject result_json = new JSONObject();
        result_json.put("result", result);
        result_json.put("sdkTraceID", traceID);
        result_json.put("errorCode", error_ordinal);
        return result_json;
    }
    /**
     * JS注册调用
     */
    @JsInterface("dtmfCmd")
    public void dtmfCmd(JSONObject params, CallbackFunction callback) {
        // Sends no reply at all when there is no SDK, the code is missing or no calling service is
        // available.
        if (drtc_SDK != null && params != null && params.has("dtmf_code") && getCallingService() != null) {
            try {
                getCallingService().sendDTMF(params.getString("dtmf_code"));
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("result", true);
                    callback.onCallBack(result);
                }
            } catch (JSONException e) {
               //nothing here
            }
        }
    }

    /**
     * Lazily caches the in-call service the same way getCallingService caches the calling service.
     */
    public final InCallingService getInCallingService() {
        if (drtc_SDK != null && in_calling_service == null) {
            in_calling_service = drtc_SDK.getInCallingService();
        }
        return in_calling_service;
    }

    /**
     * JS注册调用
     */
    @JsInterface("enableSpeaker")
    public void enableSpeaker(JSONObject params, CallbackFunction callback) {
        // The guard checks the calling service, while the speaker change itself goes through the
        // in-call service.
        if (drtc_SDK != null && params != null && params.has("speaker") && getCallingService() != null) {
            try {
                boolean result = getInCallingService().enableSpeaker(params.getBoolean("speaker"));
                if (callback != null) {
                    JSONObject result_json = new JSONObject();
                    result_json.put("result", result);
                    callback.onCallBack(result_json);
                }
            } catch (JSONException e) {
                //nothing here
            }
        }
    }

    /**
     * Context.checkSelfPermission exists only from API 23, hence the annotation. Returns false
     * when the activity or its context is null.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public final boolean hasRecordAudioPermission() {
        return (parent_activity != null && parent_activity.getApplicationContext() != null) &&
                parent_activity.getApplicationContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * JS注册调用
     */
    @JsInterface("hangup")
    public void hangup(JSONObject params, CallbackFunction callback) {
        OmegaHelper.Event_Hangup_SIP();
        if (drtc_SDK != null && getCallingService() != null) {
            // A non-negative return from leaveRTCSession is reported as success.
            boolean result = getCallingService().leaveRTCSession() >= 0;
            if (callback != null) {
                try {
                    JSONObject result_json = new JSONObject();
                    result_json.put("result", result);
                    callback.onCallBack(result_json);
                } catch (JSONException e) {
                    //nothing here
                }
            }
        }
        // Runs even when no SDK or service existed, so a hangup always leaves the module in its
        // initial state.
        releaseResources();
    }

    /**
     * JS注册调用
     */
    @JsInterface("isSDKOnUsing")
    public void isSDKOnUsing(JSONObject params, CallbackFunction callback) {
        if (callback != null) {
            try {
                JSONObject result_json = new JSONObject();
                // Reads the SDK's static busy flag, so it answers even before any callout has
                // created an instance.
                result_json.put("result", DrtcSDK.SDKOnUsing());
                callback.onCallBack(result_json);
            } catch (JSONException e) {
                //nothing here
            }
        }
    }

    /**
     * JS注册调用
     */
    @JsInterface("mute")
    public void mute(JSONObject params, CallbackFunction callback) {
        if (drtc_SDK != null && params != null && params.has("mute") && getCallingService() != null) {
            try {
                boolean result = getInCallingService().muteAudio(params.getBoolean("mute"));
                if (callback != null) {
                    JSONObject result_json = new JSONObject();
                    result_json.put("result", result);
                    callback.onCallBack(result_json);
                }
            } catch (JSONException e) {
                //nothing here
            }
        }
    }

    @Override
    public void onSDKLogMessage(String logs) {

    }

    @Override
    public void onConnectEstablish(boolean isVideo, int connectTime) {
        // Records the success event and tells the page that media is connected.
        OmegaHelper.Event_CallOut_SIP_Success();
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onMediaConnected", new JSONObject());
        }
    }

    @Override
    public void onSessionDestroy() {

    }

    @Override
    public void onDisconnectedByError() {
        OmegaHelper.Event_SIP_Audio_Media_Disconnect();
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            try {
                JSONObject result = new JSONObject();
                // The page receives "1" as the disconnect result.
                result.put("result", "1");
                web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onLocalDisconnected", result);
            } catch (JSONException e) {
                //nothing here
            }
        }
        // Resources are released only when leaving the session returns exactly 0.
        if (drtc_SDK != null && getCallingService() != null && getCallingService().leaveRTCSession() == 0) {
            releaseResources();
        }
    }

    @Override
    public void onJoinFailed(String error_code) {
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("result", error_code);
                // The SDK's error code is passed through unchanged to the page's join-failure
                // handler.
                web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onJoinFailures", result);
            } catch (JSONException e) {
                //nothing here
            }
        }
        if (drtc_SDK != null && getCallingService() != null && getCallingService().leaveRTCSession() == 0) {
            releaseResources();
        }
    }

    @Override
    public void onNewRemoteFeedWithCount(String userId, BigInteger count, int statsType) {
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("result", "0");
                // Every new remote feed is reported to the page as a join success with result "0".
                web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onJoinSuccess", result);
            } catch (JSONException e) {
                //nothing here
            }
        }
    }

    @Override
    public void onNetworkQuality(int quality) {
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            // The page is notified of a weak network on every quality report, whatever the value.
            web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onNetworkWeak", new JSONObject());
        }
    }

    @Override
    public void onRemoteFeedLeaveWithCount(String userId, int count) {
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            // A remote participant leaving is treated as a remote hangup, after which this side
            // also leaves and releases.
            web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onHangupByRemote", new JSONObject());
        }
        if (drtc_SDK != null && getCallingService() != null && getCallingService().leaveRTCSession() == 0) {
            releaseResources();
        }
    }

    @Override
    public void onReconnecting(int repeatTime) {
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            try {
                JSONObject result = new JSONObject();
                // The reconnect attempt count is passed to the page.
                result.put("result", repeatTime);
                web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onLocalReconnecting", result);
            } catch (JSONException e) {
                //nothing here
            }
        }
    }

    @Override
    public void onReconnected() {
        if (web_view != null && web_view.getJavascriptBridge() != null) {
            JSONObject result = new JSONObject();
            web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onLocalReconnected", result);
        }
    }

    @Override
    public void onSDKInitializeResult(int init_result_code) {
        // 0 is the only value treated as successful initialization.
        if (init_result_code == 0) {
            if (getCallingService() != null) {
                // The module registers as listener before joining so that join and media events
                // from the session reach it.
                getCallingService().addListener(this);
                // A return of 0 from joinRTCSession answers the original callout with success, the
                // trace ID and code 0.
                if (getCallingService().joinRTCSession(drtc_sip_model) == 0) {
                    //success
                    try {
                        if (call_out_callback != null) {
                            call_out_callback.onCallBack(buildResultJson(true, sdk_trace_ID, 0));
                        }
                    } catch (JSONException e) {
                        //nothing here
                    }
                } else {
                    // On a join failure the page receives its join-failure event, and resources
                    // are freed only if leaving returns 0.
                    if (web_view != null && web_view.getJavascriptBridge() != null) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("result", "unkown");
                            web_view.getJavascriptBridge().invokeJSMethod("DRTCVOIPJSBridgeModule", "onJoinFailures", result);
                        } catch (JSONException e) {
                            //nothing here
                        }
                    }
                    if (drtc_SDK != null && getCallingService() != null && getCallingService().leaveRTCSession() == 0) {
                        releaseResources();
                    }
                }
            } else {
                // Initialized but no calling service: logs a system error, releases everything and
                // answers code 4.
                OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.SYSTEM_ERR);
                try {
                    releaseResources();
                    if (call_out_callback != null) {
                        call_out_callback.onCallBack(buildResultJson(false, sdk_trace_ID, 4));
                    }
                } catch (JSONException e) {
                    //nothing here
                }
            }
        } else {
            // Initialization failed: releases the SDK and answers the pending callout with code 4.
            try {
                releaseResources();
                if (call_out_callback != null) {
                    call_out_callback.onCallBack(buildResultJson(false, sdk_trace_ID, 4));
                }
            } catch (JSONException e) {
                //nothing here
            }
        }
    }

    @Override
    public void onSDKReleased() {

    }
}
