package com.didichuxing.mlcp.drtc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.DRTCSDKBizCatagory;
import com.didichuxing.mlcp.drtc.enums.DRTCSvcState;
import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.DrtcSDKInitializeListener;
import com.didichuxing.mlcp.drtc.interfaces.InCallingService;
import com.didichuxing.mlcp.drtc.models.DRTCVOIPModel;
import com.didichuxing.mlcp.drtc.utils.NetworkHelper;
import com.didichuxing.mlcp.drtc.utils.OmegaHelper;
import com.didichuxing.mlcp.drtc.utils.RandomString;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Entry of the DRTC SDK: one instance per app id, the process-wide service state (idle, calling,
 * in call) and business category, the session of the current call and its calling service.
 * initializeSDK fills SDKConsts from the call model and answers the listener on the main thread,
 * after the trace id it returns has reached the caller.
 */
public class DrtcSDK {
    private static volatile DrtcSDK instance;
    private static volatile DRTCSvcState svcState = DRTCSvcState.idle;
    private static volatile DRTCSDKBizCatagory bizCategory = DRTCSDKBizCatagory.None;
    private static NetworkHelper networkHelper;

    private final String appId;
    private Context context;
    private volatile BigInteger sessionId;
    private BaseCallingService callingService;
    /** The publisher's plugin handle of the current call; set when it attaches, cleared with the session. */
    public volatile DrtcPluginHandle publisherHandle;

    private DrtcSDK(String appId) {
        this.appId = appId;
    }

    /** The SDK of this app id; a call in progress keeps its SDK until it ends. */
    public static synchronized DrtcSDK getInstance(String appId) {
        if (instance == null || (!instance.appId.equals(appId) && !SDKOnUsing())) {
            instance = new DrtcSDK(appId);
        }
        return instance;
    }

    /** True while a call is being set up or held. */
    public static boolean SDKOnUsing() {
        return svcState != DRTCSvcState.idle;
    }

    public static DRTCSvcState getSDKSvcStatus() {
        return svcState;
    }

    public static void setSvcState(DRTCSvcState state) {
        svcState = state;
        if (state == DRTCSvcState.idle) {
            bizCategory = DRTCSDKBizCatagory.None;
        }
    }

    public static void setBizCategory(DRTCSDKBizCatagory category) {
        bizCategory = category;
    }

    /** The network probe shared by the process (pings the RTC host). */
    public static synchronized NetworkHelper NetworkPreDetect() {
        if (networkHelper == null) {
            networkHelper = NetworkHelper.builder().createNetworker();
        }
        return networkHelper;
    }

    /** Leaves the current call, if any (used when the float window is closed). */
    public static void LeaveRTCSessionForWyc() {
        DrtcSDK sdk = instance;
        if (sdk != null) {
            BaseCallingService service;
            synchronized (sdk) {
                service = sdk.callingService;
            }
            if (service != null) {
                service.leaveRTCSession();
            }
        }
    }

    /**
     * Takes the call's server, call id and token from the model; the result (0 ready, 1 model
     * incomplete) goes to the listener on the main thread. Returns the trace id of this call.
     */
    public String initializeSDK(Context ctx, DrtcSDKInitializeListener listener, DRTCVOIPModel model) {
        context = ctx.getApplicationContext();
        String traceId = appId + "_" + new RandomString().randomString(16);
        SDKConsts config = SDKConsts.SDK_Config();
        config.app_id = appId;
        config.SDK_trace_id = traceId;
        config.call_id = model.getSessionId();
        config.Core_Svr_Uri = StringUtils.isEmpty(model.getDomain()) ? null : model.getFullSvrString(appId);
        OmegaHelper.initHelper(appId);
        final int result = config.Core_Svr_Uri != null && StringUtils.isNumeric(model.getSessionId()) ? 0 : 1;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSDKInitializeResult(result));
        }
        return traceId;
    }

    public Context getContext() {
        return context;
    }

    /** The calling service of this SDK, once initializeSDK has given it a context. */
    public synchronized CallingService getCallingService() {
        if (callingService == null && context != null) {
            callingService = new DrtcSIPCallingServiceImpl(this);
        }
        return callingService;
    }

    public synchronized InCallingService getInCallingService() {
        return callingService;
    }

    public synchronized void releaseSDK() {
        if (callingService != null) {
            callingService.leaveRTCSession();
            callingService = null;
        }
        synchronized (DrtcSDK.class) {
            if (instance == this && !SDKOnUsing()) {
                instance = null;
            }
        }
    }

    /** Opens the session of the given call; false when there is no server to reach. */
    public boolean initSessionConnection(long callId) {
        if (StringUtils.isEmpty(SDKConsts.SDK_Config().Core_Svr_Uri)) {
            return false;
        }
        sessionId = BigInteger.valueOf(callId);
        return true;
    }

    public BigInteger getSessionId() {
        return sessionId;
    }

    public void releaseSession() {
        sessionId = null;
        publisherHandle = null;
    }
}
