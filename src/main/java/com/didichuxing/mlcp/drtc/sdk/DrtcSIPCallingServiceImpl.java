/*
 * Runs at most one outgoing audio call at a time over a relay-only WebRTC connection and reports
 * its progress to registered CallingServiceListener objects. joinRTCSession marks the SDK as
 * calling, initializes the session connection, adds TURN and STUN servers and starts a
 * DRTCSessionServer, which then calls back into this object as its IDRTCSessionObserver. Once the
 * core session exists, a PublisherPluginCallbacks is attached. It sends a register request, and on
 * the "registered" event it creates an offer and sends a call request carrying the jsep. Signaling
 * or media loss leads to a reconnect attempt, an ICE restart or a teardown, depending on
 * enableReconnect and reconnectCount. State is shared through the static SDK service state, the
 * handler, sessionServer, reconnectCount and sipModel.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.core.DRTCSessionServer;
import com.didichuxing.mlcp.drtc.core.PluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.core.PluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.enums.DRTCJoinError;
import com.didichuxing.mlcp.drtc.enums.DRTCLeaveCause;
import com.didichuxing.mlcp.drtc.enums.DRTCSDKBizCatagory;
import com.didichuxing.mlcp.drtc.enums.DRTCSvcState;
import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcMode;
import com.didichuxing.mlcp.drtc.enums.DrtcPluginRoleType;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.IListener;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCSessionObserver;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.models.DRTCApolloOptions;
import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;
import com.didichuxing.mlcp.drtc.utils.DRTCAudioManager;
import com.didichuxing.mlcp.drtc.utils.OmegaHelper;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class DrtcSIPCallingServiceImpl extends BaseCallingService implements IDRTCSessionObserver {

    public static final String TAG = "DrtcSIPCallingServiceImpl";
    /**
     * Replaced on every join; registerPublisher reads its caller and uid, and the call request in
     * onJSEPPrepared reads its callee, uid and associate data.
     */
    public DRTCSIPModel sipModel = null;
    /**
     * Created lazily on join and reused across joins until releaseResources sets it to null, after
     * which the next join builds a new one.
     */
    public DRTCSessionServer sessionServer;
    /**
     * Main-looper handler created on the first join; releaseResources drops it, so the next join
     * creates a fresh one. Many callbacks fall back to a direct call when it is null, but some
     * post only when it exists.
     */
    public Handler handler = null;
    /**
     * Parsed from the config call_id on each join; Long.parseLong throws NumberFormatException if
     * that string is not a decimal long.
     */
    public long callId = 0;
    /**
     * Reloaded from DRTCApolloOptions on each join, together with reconnectLimit.
     */
    public boolean enableReconnect = true;
    /**
     * Static, so a value loaded by one instance's join applies to every instance.
     */
    public static int reconnectLimit = 5;
    /**
     * Number of reconnect attempts since the last reported success. It sets the restart delay and
     * gates the success notifications, and notifyReconnectSuccess resets it to 0.
     */
    public int reconnectCount = 0;

    public DrtcSIPCallingServiceImpl(@NonNull DrtcSDK sdk) {
        super(sdk);
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        return this.iceServers;
    }

    @Override
    public String getServerUri() {
        return SDKConsts.SDK_Config().Core_Svr_Uri;
    }

    @Override
    public PeerConnection.IceTransportsType getTransportsType() {
        // Limits ICE to relay candidates, which matches the force_relay flag that onJSEPPrepared
        // adds to the outgoing jsep.
        return PeerConnection.IceTransportsType.RELAY;
    }

    /**
     * The returned code only tells whether the session server started. The real join outcome
     * arrives later through listener callbacks such as onJoinFailed or onConnectEstablish. The
     * method is synchronized with leaveRTCSession, so a join and a leave cannot interleave.
     */
    @Override
    public synchronized int joinRTCSession(@NonNull DRTCSIPModel sipModel) {
        if (!isIdle()) {
            onCallbackError("[W]SDK in calling");
            OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.IN_CALLING);
            return DRTCJoinError.IN_CALLING.getJoinError();
        }

        OmegaHelper.updateBizID(sipModel.getUid());
        // The state is set to calling before any setup, and each failing return below sets it back
        // to idle.
        DrtcSDK.setSvcState(DRTCSvcState.onCalling);
        this.mediaConstraints.setCallingMode(DrtcMode.SIPVOIP);

        if (this.handler == null) {
            this.handler = new Handler(sdk.getContext().getMainLooper());
        } else {
            // Pending posts from an earlier call, such as queued reconnect or notify tasks, are
            // dropped so they cannot act on the new call.
            this.handler.removeCallbacksAndMessages(null);
        }

        enableReconnect = DRTCApolloOptions.getDrtcApolloOptions().isEnableReconnect();
        reconnectLimit = DRTCApolloOptions.getDrtcApolloOptions().getReconnectLimit();

        this.sipModel = sipModel;
        // This must come before initSessionConnection, which receives the parsed id. The relay URI
        // and credentials read further down come from the SDK config after that call.
        this.callId = Long.parseLong(SDKConsts.SDK_Config().call_id);

        // init and get sdk conn info
        if (!sdk.initSessionConnection(callId)) {
            log("[W]Init session conn svr failed,please check session info.");
            OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_SESSION_FAILED);
            DrtcSDK.setSvcState(DRTCSvcState.idle);
            return DRTCJoinError.GET_SESSION_INFO_FAILED.getJoinError();
        } else {
            log(String.format("Init session conn svr success." + "server[%s],relay svr[%s]", SDKConsts.SDK_Config().Core_Svr_Uri, SDKConsts.SDK_Config().Relay_Svr_Uri));
        }

        // start basic module
        if (this.audioManager != null) {
            this.audioManager.start(new DRTCAudioManager.AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(DRTCAudioManager.AudioDevice device, Set<DRTCAudioManager.AudioDevice> availableDevices) {
                    // Audio route, focus and log events are only written to the log through
                    // onCallbackError; listeners are not told about them.
                    if (device == DRTCAudioManager.AudioDevice.NONE){
                        onCallbackError("Audio route change to NONE");
                    } else {
                        onCallbackError("Audio route change to:" + device.name());
                    }
                }

                @Override
                public void onAudioFocusChanged(int focusChange) {
                    onCallbackError("Audio focus change to : " +  focusChange);
                }

                @Override
                public void onAudioManagerOutlog(String value) {
                    onCallbackError(value);
                }
            });
        } // end of if

        log("Joining session:" + sdk.getSessionId());

        // The two relay entries are added once per session. releaseResources clears the list, so
        // the next join adds them again, and a list already holding two or more is left alone so
        // no duplicates appear. If any relay setting is empty, the join goes on with no relay
        // servers.
        if (this.iceServers.size() < 2) {
            if (StringUtils.isEmpty(SDKConsts.SDK_Config().Relay_Svr_Uri) || StringUtils.isEmpty(SDKConsts.SDK_Config().Relay_Svr_Usr) || StringUtils.isEmpty(SDKConsts.SDK_Config().Relay_Svr_Pwd)) {
                log("[W]Add ice servers failed");
            } else {
                // Both entries share one host. For example, a Relay_Svr_Uri of "host:3478" gives
                // "turn:host:3478" and "stun:host:3478" with the same username and password.
                PeerConnection.IceServer turnSvr = PeerConnection.IceServer.builder(String.format("turn:%s", SDKConsts.SDK_Config().Relay_Svr_Uri)).setUsername(SDKConsts.SDK_Config().Relay_Svr_Usr).setPassword(SDKConsts.SDK_Config().Relay_Svr_Pwd).createIceServer();
                this.iceServers.add(turnSvr);
                PeerConnection.IceServer stunSvr = PeerConnection.IceServer.builder(String.format("stun:%s", SDKConsts.SDK_Config().Relay_Svr_Uri)).setUsername(SDKConsts.SDK_Config().Relay_Svr_Usr).setPassword(SDKConsts.SDK_Config().Relay_Svr_Pwd).createIceServer();
                this.iceServers.add(stunSvr);
            }
        } // end of if

        if (null == sessionServer) {
            sessionServer = new DRTCSessionServer(this);
        }

        if (null != sessionServer) {
            sessionServer.initializeMediaContext(this.sdk.getContext());
            // A true result only means the server started. Session creation is reported later
            // through onSignalServerStartSuccess or Failed and onCoreSessionSuccess or Failure.
            if (sessionServer.serverStart()) {
                return DRTCJoinError.JOIN_SUCCESS.getJoinError();
            } else {
                log("[E]Join failed: Session svr start failed");
                if (handler != null && this.audioManager != null) {
                    // The audio stop is posted to the main-looper handler, not run on the caller's
                    // thread.
                    handler.post(this.audioManager::stop);
                }
                OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
                DrtcSDK.setSvcState(DRTCSvcState.idle);
                return DRTCJoinError.DRTC_SESSION_START_FAILED.getJoinError();
            }
        } else {
            log("[E]Join failed: Session svr is null");
            DrtcSDK.setSvcState(DRTCSvcState.idle);
            return -1;
        }
    }

    /**
     * Returns 0 on both paths. When already idle, it still posts an audio stop so audio started
     * earlier is shut down.
     */
    @Override
    public synchronized int leaveRTCSession() {
        if (this.isIdle()) {
            log("[W] SDK not in RTC session");

            if (handler != null) {
                if (this.audioManager != null) {
                    handler.post(this.audioManager::stop);
                }
            }

            return 0;
        } else {
            leaveSession(DRTCLeaveCause.ClientInvoke);

            return 0;
        }
    }

    /**
     * Shared teardown for every leave cause. Setting the state to idle first makes later calls
     * return at the guard, so a disconnect followed by a session-destroyed callback tears down
     * only once. Callers still notify their listeners even when this returns early.
     */
    private void leaveSession(DRTCLeaveCause cause) {
        // avoid leaveRTCSession be invoke on idle state
        if (this.isIdle()) return;

        DrtcSDK.setSvcState(DRTCSvcState.idle);

        if (this.sdk == null) return;

        log("Start leave RTC session by " + cause.toString());

        if (handler != null) {
            if (this.audioManager != null) {
                handler.post(this.audioManager::stop);
            }
        }

        if (sessionServer != null) {
            // sessionServer is not cleared here; releaseResources sets it to null once the signal
            // server reports it has stopped.
            sessionServer.publisherLeave();
            log("Leave session :" + sdk.getSessionId());
        } else {
            return;
        }

    }

    /**
     * The next step is onAttachSuccess in the plugin callbacks. This object is passed in as the
     * observer, so plugin logs and errors come back through onCallbackError.
     */
    @Override
    public void onCoreSessionSuccess(BigInteger currentSessionId) {
        log("Core session [" + currentSessionId + "] create success");
        this.sessionServer.attachPlugin(new PublisherPluginCallbacks(this));
    }

    /**
     * Reached after a reconnect once the server has reclaimed the session. restartIce either
     * restarts ICE on the publisher or, when reconnect is disabled, tears the call down.
     */
    @Override
    public void onCoreSessionReClaimedSuccess() {
        log("Core session reclaim success");

        if (handler != null) {
            handler.post(() -> restartIce());
        } else {
            restartIce();
        }
    }

    /**
     * Records how many attempts had been made before giving up, then disconnects on the main
     * looper.
     */
    @Override
    public void onCoreSessionReClaimedFailed() {
        log("[W]Core session reclaim failed");

        OmegaHelper.Event_SIP_Audio_Reconnect_Failed(reconnectCount);

        if (handler != null) {
            handler.post(() -> handleDisconnect());
        } else {
            handleDisconnect();
        }
    }

    @Override
    public void onSignalServerStartSuccess(String sessionId) {
        log("Signal server start success:" + sessionId);
    }

    /**
     * Goes through notifyJoinFailed, which does nothing once the call has reached inCall.
     */
    @Override
    public void onCoreSessionFailure(String errStr) {
        log("[E] Core session create failure");
        OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
        notifyJoinFailed(errStr);
    }

    /**
     * Listeners are told and leaveSession runs first, then releaseResources sets idle, releases
     * the SDK session, and clears the ICE servers, handler and session server.
     */
    @Override
    public void onSignalServerStopped() {
        log("Core session destroyed");
        notifySessionDestroyed();
        releaseResources();
    }

    @Override
    public void onSignalServerStartFailed(String errStr) {
        log("[E] Signal server start failed:" + errStr);
        OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
        notifyJoinFailed(errStr);
    }

    /**
     * Retries only while reconnect is enabled, the count is under the limit and the service is
     * active. reconnect() does the counting. For example, with a limit of 5, disconnects at counts
     * 0 to 4 retry, and once five attempts have been made without a success, the next disconnect
     * goes to handleDisconnect.
     */
    @Override
    public void onMessengerDisconnected() {

        if (enableReconnect && reconnectLimit > reconnectCount && this.isServiceActive()){
            OmegaHelper.Event_SIP_Audio_Reconnect("Signal");

            if (handler != null){
                handler.post(() -> reconnect());
            } else {
                reconnect();
            }

        } else {
            OmegaHelper.Event_SIP_Audio_Signal_Disconnect();

            if (handler != null) {
                handler.post(() -> handleDisconnect());
            } else {
                handleDisconnect();
            }

        }

    }

    @Override
    public void onCallbackError(String errStr) {
        log(errStr);
    }

    /**
     * Packet loss is reported to listeners as quality 3, but only while the service is active.
     */
    @Override
    public void onConnectPktLost() {
        if (this.isServiceActive()) {
            log("Network weak");

            IListener[] listeners = this.listeners.getAll();
            if (listeners != null) {
                for (IListener listener : listeners) {
                    ((CallingServiceListener) listener).onNetworkQuality(3);
                }
            }
        }
    }

    /**
     * notify network quality; quality 3 is reported through onConnectPktLost
     */
    private void notifyNetworkQuality(int quality) {
        if (this.isServiceActive() && quality != 3) {
            IListener[] listeners = this.listeners.getAll();
            if (listeners != null) {
                for (IListener listener : listeners) {
                    ((CallingServiceListener) listener).onNetworkQuality(quality);
                }
            }
        }
    }

    /**
     * notify SDK client
     */
    private void notifyConnectEstablish() {
        // Called on the main looper after onRtcConnectionReady has set the state to inCall. Every
        // listener gets onConnectEstablish with the fixed arguments false and 1.
        log("Client media connect establish");

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onConnectEstablish(false,1);
            }
        }
    }

    private void notifyJoinFailed(String reason) {
        // A failure reported after the call reached inCall is dropped, so the call and the
        // listeners are left untouched.
        if (DrtcSDK.getSDKSvcStatus() == DRTCSvcState.inCall) {
            return;
        }
        log("[E] Join session failed :" + reason);

        // Teardown runs before the listeners are told, so they observe the idle state.
        leaveSession(DRTCLeaveCause.JoinFailed);

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onJoinFailed(reason);
            }
        }
    }

    /**
     * Only an active service is torn down. A second disconnect that arrives after the state went
     * idle notifies no one.
     */
    private void handleDisconnect() {
        if (this.isServiceActive()) {
            log("[W] Media connection disconnected");
            leaveSession(DRTCLeaveCause.Disconnect);

            IListener[] listeners = this.listeners.getAll();
            if (listeners != null) {
                for (IListener listener : listeners) {
                    ((CallingServiceListener) listener).onDisconnectedByError();
                }
            }
        }
    }

    private void notifySessionDestroyed() {
        log("Core Session has been destroyed");

        // Unlike handleDisconnect, this does not check whether the service is active, so listeners
        // get onSessionDestroy even when leaveSession returns early.
        leaveSession(DRTCLeaveCause.SeDestroy);

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onSessionDestroy();
            }
        }
    }

    /**
     * Reached on the first "accepted" event. Each listener gets both onNewRemoteFeedWithCount
     * overloads with the fixed remote name "fs" and a count of 1.
     */
    public final void notifyNewRemoteFeed() {
        log("SBC response accepted");

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {

                ((CallingServiceListener) listener).onNewRemoteFeedWithCount("fs", BigInteger.ZERO,1);
                ((CallingServiceListener) listener).onNewRemoteFeedWithCount("fs",1);

            }
        }
    }

    /**
     * Synchronized so the leave and the notification are not interleaved with other synchronized
     * calls on this service. Listeners see the "fs" feed leave with a remaining count of 0.
     */
    public final synchronized void notifyRemoteHangup() {
        log("Remote hang up");

        leaveSession(DRTCLeaveCause.HangupByRemote);

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onRemoteFeedLeaveWithCount("fs", 0);
            }
        }
    }

    /**
     * FAILED or DISCONNECTED starts a reconnect or a disconnect, but nothing happens if the
     * handler is null. The reconnect branch checks only enableReconnect, not reconnectLimit.
     * CONNECTED reports a reconnect success only when an attempt is pending, and other states are
     * ignored.
     */
    private void handleIceState(PeerConnection.IceConnectionState newState) {

        if (newState.equals(PeerConnection.IceConnectionState.FAILED) || newState.equals(PeerConnection.IceConnectionState.DISCONNECTED)) {

            if (handler != null) {
                if (enableReconnect){
                    OmegaHelper.Event_SIP_Audio_Reconnect("Media");
                    handler.post(() -> reconnect());
                } else {
                    OmegaHelper.Event_SIP_Audio_Media_Disconnect();
                    if (handler != null) {
                        handler.post(() -> handleDisconnect());
                    } else {
                        handleDisconnect();
                    }
                }
            }

        } // end of if

        if (newState.equals(PeerConnection.IceConnectionState.CONNECTED)) {

            if (handler != null) {
                if (reconnectCount > 0) {
                    handler.post(() -> notifyReconnectSuccess());
                }
            }

        } // end of if

    }

    /**
     * Returns early while the server is already reconnecting, so a signal loss and a media loss at
     * the same moment count as one attempt. The restart argument grows with each attempt: the
     * first gives 1000, the second 2000 and the third 3000.
     */
    private synchronized void reconnect() {
        if (this.isServiceActive()){
            if (this.sessionServer.isOnReconnecting()) return;

            this.reconnectCount += 1;
            this.sessionServer.serverRestart(1000 * reconnectCount);

            if (handler != null){
                handler.post(()-> notifyReconnecting());
            } else {
                notifyReconnecting();
            }

        }
    }

    /**
     * Listeners receive the count already incremented by reconnect(), so the first attempt reports
     * 1.
     */
    private void notifyReconnecting(){
        if (this.isServiceActive()) {
            log("[W]SDK on reconnecting: " + reconnectCount + " times");

            IListener[] listeners = this.listeners.getAll();
            if (listeners != null) {
                for (IListener listener : listeners) {
                    ((CallingServiceListener) listener).onReconnecting(reconnectCount);
                }
            }

        }

    }

    /**
     * Synchronized with reconnect and notifyReconnectSuccess, so it does not run alongside them.
     */
    private synchronized void restartIce(){
        if (this.enableReconnect) {

            if (sessionServer != null) {
                sessionServer.publisherRestartICE();
            } else {
                return;
            }

        } else {

            if (handler != null){
                handler.post(()-> handleDisconnect());
            } else {
                handleDisconnect();
            }

        }
    }

    /**
     * Runs only while the service is active, so a success that arrives after teardown is not
     * reported.
     */
    private void notifyReconnected(){
        if (this.isServiceActive()){
            log("SDK reconnected success");
            IListener[] listeners = this.listeners.getAll();
            if (listeners != null) {
                for (IListener listener : listeners) {
                    ((CallingServiceListener) listener).onReconnected();
                }
            }
        }

    }

    /**
     * Reached both from the ICE CONNECTED state and from the "accepted" event. Because it checks
     * the count and resets it to 0 under the lock, only the first of the two records the success
     * event and notifies listeners.
     */
    public final synchronized void notifyReconnectSuccess(){
        if (reconnectCount > 0){
            OmegaHelper.Event_SIP_Audio_Reconnect_Success(reconnectCount);
            this.reconnectCount = 0;
            if (handler != null){
                handler.post(()-> notifyReconnected());
            } else {
                notifyReconnected();
            }
        }
    }

    /**
     * release all resources
     */
    private void releaseResources() {
        // The state is set to idle first, so the service counts as idle even if the cleanup below
        // throws.
        DrtcSDK.setSvcState(DRTCSvcState.idle);

        sdk.releaseSession();

        try {
            // Clearing the list lets the next join add the relay servers again through the size
            // check.
            if (!this.iceServers.isEmpty()) this.iceServers.clear();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (RuntimeException rex) {
            log("[E]Close resources ex:" + rex.getMessage());
        } finally {
            // Runs in finally, so the next join always builds a new session server even if
            // clearing the handler failed.
            this.sessionServer = null;
            log("Release all resources already");
        }

    }

    /**
     * The tones go through the publisher; if there is no session server, the message is silently
     * dropped.
     */
    @Override
    public void sendDTMF(@NonNull String message) {
        if (sessionServer != null) {
            sessionServer.sendDTMFByPublisher(message);
        }
    }

    /***
     *
     * Publisher plugin callback instance
     *
     */
    public class PublisherPluginCallbacks implements IDRTCPluginCallbacks {
        /**
         * The outer service, set at construction. onDetached sets both fields to null, after which
         * logging through logUploader and sending the leave message do nothing.
         */
        private IDRTCSessionObserver drtcSessionObserver;
        private DrtcPluginHandle publisherHandler;

        public PublisherPluginCallbacks(IDRTCSessionObserver observer) {
            this.drtcSessionObserver = observer;
        }

        /**
         * Routes through the observer's onCallbackError, which in the outer service only writes to
         * the log.
         */
        private void logUploader(String message) {
            IDRTCCallbacks observer = this.drtcSessionObserver;
            if (observer != null) observer.onCallbackError(message);
        }

        @Override
        public Context getAppContext() {
            return sdk != null ? sdk.getContext() : null;
        }

        @Override
        public String getOpaqueID() {
            // Built as app id, an underscore and the SDK trace id; for example app "a1" with trace
            // "t9" gives "a1_t9".
            return SDKConsts.SDK_Config().getApp_id() + "_" + SDKConsts.SDK_Config().getSDK_trace_id();
        }

        @Override
        public DrtcSupportedPlugins getPlugin() {
            return DrtcSupportedPlugins.SATURN_AUDIO_VOIP;
        }

        @Override
        public DrtcPluginRoleType getPluginRole(){
            return DrtcPluginRoleType.PublisherRole;
        }

        @Override
        public boolean isNeedRtcRecord() {
            // Recording is requested and video is not sent, so the publisher is audio-only.
            return true;
        }

        @Override
        public Boolean isSendVideo() {
            return false;
        }

        @Override
        public void onAttachFailure(String errStr) {
            OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.SYSTEM_ERR);
            notifyJoinFailed(errStr);
        }

        /**
         * Ignored once detached or when the handle is null. Otherwise the handle is stored both
         * here and on the SDK before the register request goes out.
         */
        @Override
        public void onAttachSuccess(DrtcPluginHandle handler) {
            if (this.drtcSessionObserver == null || handler == null) return;
            // store plugin handle
            logUploader("Publisher attach success,handler id : " + handler.getHandleId());
            this.publisherHandler = handler;
            sdk.publisherHandle = handler;

            registerPublisher();
        }

        @Override
        public void onCallbackError(String errStr) {
            logUploader(errStr);
        }

        @Override
        public void onCleanup() {

        }

        /**
         * Stops the core session server, then drops the handle and the observer so later plugin
         * callbacks stop logging and sending.
         */
        @Override
        public void onDetached() {
            // stop core session svr
            if (sessionServer != null){
                sessionServer.serverStop();
            }

            this.publisherHandler = null;
            this.drtcSessionObserver = null;
        }

        @Override
        public void onICEStateChanged(PeerConnection.IceConnectionState newState) {
            handleIceState(newState);
        }

        /**
         * Sends a hangup request carrying app_id and call_id inside a "message" envelope, and only
         * while the handle and observer exist. It then detaches, but a JSONException skips
         * onDetached and only logs the failure.
         */
        @Override
        public void onLeave() {
            try {
                JSONObject leaveReq = new JSONObject();
                leaveReq.put("request", DrtcMessageType.hangup.toString());
                leaveReq.put("app_id", SDKConsts.SDK_Config().app_id);
                leaveReq.put("call_id", SDKConsts.SDK_Config().call_id);

                JSONObject body = new JSONObject();
                body.put("message", leaveReq);

                if (publisherHandler != null && drtcSessionObserver != null) {
                    publisherHandler.sendMessage(new PluginHandleSendMessageCallbacks(body));
                    logUploader("Pub send leave signal");
                }
                this.onDetached();
            } catch (JSONException jEx) {
                this.onCallbackError("Pub send leave failed");
            }
        }

        /**
         * A renegotiation request runs the offer flow again while the service is active.
         */
        @Override
        public void onPCRenegotiationNeeded() {
            if (isServiceActive()){
                publishOwnFeed();
            }
        }

        /**
         * The move to inCall happens only when the handler exists. From then on, notifyJoinFailed
         * ignores late failures and notifyConnectEstablish runs on the main looper.
         */
        @Override
        public void onRtcConnectionReady() {
            if (handler != null) {
                DrtcSDK.setSvcState(DRTCSvcState.inCall);
                DrtcSDK.setBizCategory(DRTCSDKBizCatagory.VoIP);
                handler.post(() -> notifyConnectEstablish());

            }
        }

        /**
         * The field named by pluginEventTag decides whether result.event is read. Only the value
         * "event" is parsed further, and a jsep in any message is passed on. A missing key throws
         * JSONException, which is caught and logged.
         */
        @Override
        public void onSignalingMessage(@NonNull JSONObject msg, @Nullable JSONObject jsep, @NonNull DrtcPluginHandle handle) {
            try {
                String dataMsg = msg.getString(DrtcSupportedPlugins.pluginEventTag(getPlugin()));
                // process event field first
                String eventMsg;
                if (dataMsg.equals("event")) {
                    JSONObject result = msg.getJSONObject("result");
                    eventMsg = result.getString("event");

                    switch (eventMsg) {
                        // While a reconnect is pending, the count is above 0 and acceptance counts
                        // as a reconnect success. Otherwise it is the first answer and announces
                        // the remote feed.
                        case "accepted":
                            if (handler != null && reconnectCount > 0) {
                                handler.post(() -> notifyReconnectSuccess());
                            } else if (handler != null){
                                handler.post(() -> notifyNewRemoteFeed());
                            }
                            break;
                        case "hangup":
                            // Code 200 hangs up only when reason_header_cause is "16", and it runs
                            // directly rather than through the handler. Code 503 always posts a
                            // hangup. Code 480 posts one only when reason_header is exactly
                            // "Temporarily Unavailable". Any other code is ignored.
                            int code = result.getInt("code");
                            if (code == 200){
                                //Server actively closes the call
                                String reasonHeaderCause = "";
                                if (result.has("reason_header_cause") && (reasonHeaderCause = result.getString("reason_header_cause")).equals("16")){
                                    notifyRemoteHangup();
                                }
                            } else if (code == 503){
                                if (handler != null){
                                    handler.post(() -> notifyRemoteHangup());
                                }
                            } else if (code == 480){
                                String reasonHeader = result.getString("reason_header");
                                if (reasonHeader.equals("Temporarily Unavailable")){
                                    //if received code 480 means temp. unavaliable。
                                    if (handler != null){
                                        OmegaHelper.Event_SIP_Audio_Temporarily_Unavailable();
                                        handler.post(() -> notifyRemoteHangup());
                                    }
                                }
                            }
                            break;
                        // A successful registration starts the offer, so the call request follows
                        // the register request.
                        case "registered":
                            if (handler != null) {
                                handler.post(() -> publishOwnFeed());
                            } else {
                                publishOwnFeed();
                            }
                            break;
                        case "registration_failed":// fail
                            OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.SIP_REGISTER_FAILED);
                            notifyJoinFailed("register failed");
                            break;
                    }

                } // end of if

                // process jsep
                if (null != jsep) {
                    // set remote jsep
                    if (this.publisherHandler != null) {
                        // The jsep is handed to the plugin handle even when the message was not an
                        // "event" payload.
                        this.publisherHandler.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsep, true));
                    }
                }
            } catch (JSONException jEx) {
                this.logUploader("[E]Pub message handle ex: " + jEx.getMessage());
            }

        }

        /***
         *
         * Publish audio feed
         *
         */
        private void publishOwnFeed() {
            // When the handle is null, the call fails as a join failure rather than just being
            // logged.
            if (this.publisherHandler != null) {
                WeakReference weakReference = new WeakReference(this);
                IPluginHandleWebRTCCallbacks handlerWebRTCCallbacks = new IPluginHandleWebRTCCallbacks() {
                    // Taken once when the callback object is built. If it is already null,
                    // onCallbackError and onJSEPPrepared do nothing.
                    final PublisherPluginCallbacks self = ((PublisherPluginCallbacks) weakReference.get());

                    @Override
                    public DrtcMediaConstraints getMedia() {
                        DrtcMediaConstraints offerCon = DrtcMediaConstraints.Build();
                        if (mediaConstraints != null) {
                            offerCon.setSendAudio(true);
                            offerCon.setVideo(null);// stop my video
                            offerCon.setRecvVideo(false);
                            offerCon.setRecvAudio(true);
                        }

                        return offerCon;
                    }

                    @Override
                    public JSONObject getRemoteJESP() {
                        return null;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }

                    @Override
                    public void onCallbackError(String errStr) {
                        if (this.self != null) {
                            if (PublisherPluginCallbacks.this.getObserver(this.self) != null) {
                                PublisherPluginCallbacks.this.getObserver(this.self).onCallbackError(errStr);
                            }
                        }
                    }

                    @Override
                    public void onJESPPrepareFailure(String errStr) {
                        OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.SYSTEM_ERR);
                        notifyJoinFailed("[E] Calling failed,create offer failure");
                    }

                    // An update sends only "update". The first offer sends "call" with call_id,
                    // app_id, the callee uri, caller_id and associate data. Both paths add the
                    // e2ee and force_relay flags to the jsep object passed in, then send it with
                    // the request.
                    @Override
                    public void onJSEPPrepared(@Nullable JSONObject jsep, boolean isUpdate) {
                        if (this.self != null
                                && PublisherPluginCallbacks.this.getPublisherHandler(this.self) != null
                                && PublisherPluginCallbacks.this.getObserver(this.self) != null
                                && jsep != null) {
                            try {
                                JSONObject reqJson = new JSONObject();
                                if (isUpdate) {
                                    reqJson.put("request", DrtcMessageType.update.toString());
                                } else {
                                    reqJson.put("request", DrtcMessageType.call.toString());
                                    reqJson.put("call_id", SDKConsts.SDK_Config().call_id);
                                    reqJson.put("app_id", SDKConsts.SDK_Config().app_id);
                                    reqJson.put("uri", sipModel.getCallee());
                                    reqJson.put("caller_id", sipModel.getUid());
                                    reqJson.put("associate_data", sipModel.getAssociate_data());
                                }

                                jsep.put("e2ee", false);
                                jsep.put("force_relay", true);
                                JSONObject pubPkt = new JSONObject();
                                pubPkt.put("message", reqJson);
                                pubPkt.put("jsep", jsep);

                                PublisherPluginCallbacks.this.getPublisherHandler(this.self).sendMessage(new PluginHandleSendMessageCallbacks(pubPkt));
                                PublisherPluginCallbacks.this.getObserver(this.self).onCallbackError("Pub create jsep success and send");
                            } catch (JSONException e) {
                                PublisherPluginCallbacks.this.getObserver(this.self).onCallbackError("[Ex] Pub send message failed,ex:" + e.getMessage());
                            }
                        }
                    }
                };
                this.publisherHandler.createOffer(handlerWebRTCCallbacks);
            } else {
                logUploader("[E] Calling failed, publisher handler is null");
                notifyJoinFailed("Calling failed");
            }
        }

        /**
         * Tell publisher to join session
         */
        private void registerPublisher() {

            // Registers as a guest using the caller as username and the uid as caller_id. The
            // answer arrives in onSignalingMessage as "registered" or "registration_failed".
            if (publisherHandler != null) {
                try {
                    JSONObject subReq = new JSONObject();
                    subReq.put("request", DrtcMessageType.register.toString());
                    subReq.put("app_id", SDKConsts.SDK_Config().app_id);
                    subReq.put("type", "guest");
                    subReq.put("force_udp", true);
                    subReq.put("rfc2543_cancel", true);
                    subReq.put("call_id", SDKConsts.SDK_Config().call_id);
                    subReq.put("username", sipModel.getCaller());
                    subReq.put("caller_id", sipModel.getUid());

                    JSONObject body = new JSONObject();
                    body.put("message", subReq);

                    if (publisherHandler != null) {
                        publisherHandler.sendMessage(new PluginHandleSendMessageCallbacks(body));
                    }

                    logUploader("Pub joining session");
                } catch (JSONException jEx) {
                    logUploader("[Ex] Calling failed, ex:" + jEx.getMessage());
                    OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.SYSTEM_ERR);
                    notifyJoinFailed("register failed");
                }
            } else {
                logUploader("[E] Calling failed, publisher handler is null");
                OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.SYSTEM_ERR);
                notifyJoinFailed("Register failed");
            }
        }

        /**
         * Reads the field of the given instance, so the anonymous callback can reach the observer
         * and handle through its weakly held self.
         */
        public IDRTCSessionObserver getObserver(PublisherPluginCallbacks publisherPluginCallbacks) {
            return publisherPluginCallbacks.drtcSessionObserver;
        }

        public DrtcPluginHandle getPublisherHandler(PublisherPluginCallbacks publisherPluginCallbacks) {
            return publisherPluginCallbacks.publisherHandler;
        }
    }
} // end of class
