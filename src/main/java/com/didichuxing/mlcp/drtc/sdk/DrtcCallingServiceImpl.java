/*
 * Runs an audio-only call as a single publisher on a server-side audio bridge, and reports call
 * progress to CallingServiceListener instances. joinSession checks that the SDK is idle, sets the
 * state to onCalling, prepares ICE servers and starts a DRTCSessionServer that has this class as
 * its observer. The server's callbacks lead to onCoreSessionSuccess, which attaches
 * PublisherPluginCallbacks; its attach, join, offer and configure steps run one after another,
 * each in its own callback. remoteFeeds, the SDK service state and the main-looper handler are
 * shared by the outer class and the inner callbacks. Leaving, detaching and reconnecting all
 * report through listeners posted on that handler.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.core.DRTCSessionServer;
import com.didichuxing.mlcp.drtc.core.PluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.core.PluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.enums.DRTCJoinError;
import com.didichuxing.mlcp.drtc.enums.DRTCLeaveCause;
import com.didichuxing.mlcp.drtc.enums.DRTCSDKBizCatagory;
import com.didichuxing.mlcp.drtc.enums.DRTCSvcState;
import com.didichuxing.mlcp.drtc.enums.DrtcMode;
import com.didichuxing.mlcp.drtc.enums.DrtcPluginRoleType;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.IListener;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCSessionObserver;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.models.DRTCApolloOptions;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;
import com.didichuxing.mlcp.drtc.utils.DRTCAudioManager;
import com.didichuxing.mlcp.drtc.utils.Logger;
import com.didichuxing.mlcp.drtc.utils.OmegaHelper;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * Acts as the IDRTCSessionObserver for its own DRTCSessionServer, so server lifecycle and
 * reconnect callbacks land here. Every listener taken from the inherited listeners set is cast to
 * CallingServiceListener before it is notified.
 */
public class DrtcCallingServiceImpl extends BaseCallingService implements IDRTCSessionObserver {

    private static final String TAG = DrtcCallingServiceImpl.class.getSimpleName();
    private DRTCSessionServer sessionServer;
    /**
     * Maps a feed id to its display name. It is cleared on each join that gets past session init,
     * and the local user is stored under a fixed key, so each count sent to listeners includes the
     * local user.
     */
    private final HashMap<BigInteger, String> remoteFeeds = new HashMap<>();
    private PublisherPluginCallbacks publisherCallbacks;
    /**
     * Returned to the plugin through isNeedRtcRecord and overwritten from isEnableRecord by both
     * joinRTCSession overloads.
     */
    private boolean needRtcRecord = true;
    /**
     * Both joinRTCSession overloads set this to true, so after any join getTransportsType returns
     * RELAY.
     */
    private boolean useRelay = false;
    private long roomId = 0L;
    /**
     * Used in the join request, as the local entry in remoteFeeds and in the record file name. It
     * keeps its old value if session init fails.
     */
    private String displayName="DroidSDK";
    /**
     * Added to the join request only when it is non-empty.
     */
    private String pin = null;
    /**
     * Set only when joinSession gets enableRecord true. An empty name means the configure request
     * carries no "filename".
     */
    private String recordFileName = "";
    /**
     * Main-looper handler that is created on the first join and cleared by releaseResources.
     * Listener callbacks, audio manager start and stop, and restart steps are posted here. Several
     * paths fall back to a direct call when it is null.
     */
    private Handler handler = null;
    private boolean audioOnly = true;
    /**
     * Read from DRTCApolloOptions on each join. It chooses between restarting the session and
     * reporting a disconnect when ICE or signalling drops.
     */
    private boolean enableReconnect = false;
    /**
     * Static, so the limit read at the most recent join applies to every instance.
     */
    private static int reconnectLimit = 3;
    /**
     * Incremented once per restartSession and reset to 0 after listeners are told about a
     * reconnection. Its value is passed in reconnecting and reconnected notices.
     */
    private int reconnectCount = 0;
    public DrtcCallingServiceImpl(@NonNull DrtcSDK sdk) {
        super(sdk);
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        // Inherited list that joinSession fills with TURN and STUN entries and releaseResources
        // clears.
        return iceServers;
    }

    @Override
    public String getServerUri() {
        // Read from the shared SDK config on each call, not captured at join time.
        return SDKConsts.SDK_Config().Core_Svr_Uri;
    }

    @Override
    public PeerConnection.IceTransportsType getTransportsType() {
        if (useRelay) {
            return PeerConnection.IceTransportsType.RELAY;
        } else {
            return PeerConnection.IceTransportsType.ALL;
        }
    }

    @Override
    public void onSignalServerStartSuccess(String success) {
        log("Signal server start success:" + success);
    }

    @Override
    public void onSignalServerStartFailed(String error) {
        log("[E]Signal server start failed:" + error);
        // The join-failure path below also calls leaveSession, which sets the state back to idle.
        OmegaHelper.Event_Init_Session_Failed();
        OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
        notifyJoinFailed(error);
    }

    @Override
    public void onCoreSessionSuccess(BigInteger sessionId) {

        log("Core session [" + sessionId + "] create success");
        // A new callbacks object is made for each core session. Passing this as the observer sends
        // the plugin's log text to onCallbackError.
        publisherCallbacks = new PublisherPluginCallbacks(this);

        // A false return ends the join here. On success the join continues asynchronously in
        // onAttachSuccess.
        if (!sessionServer.attachPlugin(publisherCallbacks)) {
            notifyJoinFailed("Attach plugin failure");
        }
    }

    @Override
    public void onCoreSessionFailure(String error) {
        log("[E] Core session create failed:" + error);
        OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_SESSION_FAILED);
        notifyJoinFailed(error);
    }

    @Override
    public void onSignalServerStopped() {
        log("Signal server stopped");
        // Sets the state to idle, releases the SDK session and drops sessionServer, so the next
        // join builds a fresh server.
        releaseResources();
    }

    /**
     * Holds the single publisher handle for the call and the private id from the "joined" reply.
     * It drives join, offer, configure and leave for that handle. drtcSessionObserver is cleared
     * on detach, and that silences later logging and attach handling.
     */
    private class PublisherPluginCallbacks implements IDRTCPluginCallbacks {
        /**
         * Set on the first "joined" event and cleared on "left" and in onDetached.
         */
        private boolean isAudioHandlerJoined = false;
        private BigInteger privateId;
        private DrtcPluginHandle publisherHandler;
        private IDRTCSessionObserver drtcSessionObserver;

        PublisherPluginCallbacks(IDRTCSessionObserver drtcSessionObserver) {
            this.drtcSessionObserver = drtcSessionObserver;
        }

        @Override
        public Context getAppContext() {
            return sdk.getContext();
        }

        @Override
        public String getOpaqueID() {
            // The opaque id is the app id and the SDK trace id joined by an underscore.
            return SDKConsts.SDK_Config().getApp_id() + "_" + SDKConsts.SDK_Config().getSDK_trace_id();
        }

        @Override
        public DrtcSupportedPlugins getPlugin() {
            return DrtcSupportedPlugins.SATURN_AUDIO_BRIDGE;
        }

        @Override
        public DrtcPluginRoleType getPluginRole() {
            return DrtcPluginRoleType.PublisherRole;
        }

        @Override
        public boolean isNeedRtcRecord() {
            return needRtcRecord;
        }

        @Override
        public Boolean isSendVideo() {
            // The publisher never sends video, whatever calling mode is set.
            return false;
        }

        @Override
        public void onAttachSuccess(DrtcPluginHandle handler) {
            // After onDetached has cleared the observer, a late attach success is ignored and no
            // join is sent.
            if (drtcSessionObserver == null || handler == null) {
                return;
            }

            onCallbackError("Pub plugin [" + handler.getHandleId() + "] attach success");
            publisherHandler = handler;
            // Also exposed on the SDK so other SDK code can reach the same handle.
            sdk.publisherHandle = publisherHandler;
            // register a new controlled room
            registerPublisher();
        }

        /**
         * Attach plugin failed
         *
         */
        @Override
        public void onAttachFailure(String failure) {
            // Goes through notifyJoinFailed, which leaves the session before listeners hear of the
            // failure.
            OmegaHelper.Event_CallOut_SIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
            notifyJoinFailed(failure);
        }

        @Override
        public void onCallbackError(String error) {
            if (this.drtcSessionObserver != null) {
                this.drtcSessionObserver.onCallbackError(error);
            }
        }

        @Override
        public void onSignalingMessage(JSONObject response, JSONObject remoteJESP, DrtcPluginHandle handler) {

            String event;

            try {
                // The event is read under the plugin's own event key. A missing key throws
                // JSONException, which is caught below and also skips the remote JSEP step at the
                // end.
                event = response.getString(DrtcSupportedPlugins.pluginEventTag(this.getPlugin()));
                if (event.equals("joined")) {
                    onCallbackError("Rec resp event: [joined]");

                    // Stored so that each remote feed created from this reply gets the private id.
                    if (response.has("private_id")) {
                        this.privateId = new BigInteger(response.getString("private_id"));
                    }
                    // if audio bridge plugin
                    if (!isAudioHandlerJoined && this.getPlugin() == DrtcSupportedPlugins.SATURN_AUDIO_BRIDGE) {
                        // Only the audio bridge plugin sets the flag. This class always reports
                        // SATURN_AUDIO_BRIDGE, so every first "joined" sets it.
                        isAudioHandlerJoined = true;
                    }

                    // publish own feed
                    this.publishOwnFeed();
                    // new remote participants
                    this.handleParticipantsJoin(this.getPlugin(), response);

                } else if (event.equals("destroyed")) {
                    // The session is left before listeners receive onSessionDestroy.
                    onCallbackError("Pub receive event: [destroyed]");
                    notifySessionDestroy();
                } else if (event.equals("event")) {

                    // Participant lists are handled before leaving and error fields, so one
                    // message can both add feeds and report a departure.
                    this.handleParticipantsJoin(this.getPlugin(), response);

                    // A "leaving" value of "ok" refers to this publisher and detaches its handle.
                    // Any other value is read as the id of a remote feed.
                    if (response.has("leaving")) {
                        onCallbackError("Receive event: [leaving]");

                        // remote left
                        if (response.getString("leaving").equals("ok")) {
                            // Plugin left
                            if (this.publisherHandler != null) {
                                // Detaching is how the local leave finishes, since onDetached then
                                // stops the session server.
                                this.publisherHandler.detach();
                            }
                        } else {
                            // Ids are parsed as BigInteger to match the keys of remoteFeeds.
                            BigInteger leaveId = new BigInteger(response.getString("leaving"));
                            this.handleParticipantsLeave(leaveId, this.getPlugin());
                        }
                    } else if (response.has("error_code") && (response.getInt("error_code") == 433 || response.getInt("error_code") == 489)) {
                        // wrong PIN
                        OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.WRONG_PIN);
                        // The server's "error" text is passed to listeners as the join failure
                        // reason.
                        notifyJoinFailed(response.getString("error"));
                    } else if (response.has("error_code") && (response.getInt("error_code") == 426 || response.getInt("error_code") == 485)) {
                        // no such room
                        OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.NO_SUCH_ROOM);
                        // Join fails with the server's error text, the same as the wrong-PIN case.
                        notifyJoinFailed(response.getString("error"));

                    } else if (response.has("error_code") && response.getInt("error_code") == 487) {
                        // This error code detaches the publisher handle without a join-failure
                        // notice.
                        if (this.publisherHandler != null) {
                            this.publisherHandler.detach();
                        }
                    } else if (response.has("result") && response.getString("result").equals("ok")) {
                        // "result" of "ok" and "configured" of "ok" are only logged. Neither
                        // changes state.
                        onCallbackError("Handler ab configured");
                    } else if (response.has("configured") && response.getString("configured").equals("ok")) {
                        onCallbackError("Handler vc configured");
                    } else {
                        onCallbackError("[W] Any other event [" + response + "] ,no resolve");
                    }

                } else if (event.equals("left")) {
                    // The joined flag is cleared before the handle detaches, so a later "joined"
                    // sets it again.
                    isAudioHandlerJoined = false;
                    if (this.publisherHandler != null) {
                        this.publisherHandler.detach();
                    }
                }

                // pass the remote JSEP to the handle if one came with the message
                if (remoteJESP != null) {
                    // The remote answer is applied only while the handle is still attached. An
                    // answer that arrives after detach is dropped.
                    if (this.publisherHandler != null) {
                        publisherHandler.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, remoteJESP, true));
                    }
                }

            } catch (JSONException e) {
                onCallbackError("Publish Message Handle ex: " + e.getMessage());
            }
        }

        @Override
        public void onICEStateChanged(PeerConnection.IceConnectionState state) {
            // handleIceState decides between reconnecting and reporting a disconnect.
            onCallbackError("Pub ice state change to " + state.toString());
            handleIceState(state);
        }

        @Override
        public void onLeave() {
            try {
                // Sends {"message":{"request":"leave"}} on the publisher handle. A later
                // "leaving":"ok" or "left" event then detaches it in onSignalingMessage.
                JSONObject message = new JSONObject();
                JSONObject leave = new JSONObject();
                leave.put("request", "leave");
                message.put("message", leave);
                if (this.publisherHandler != null) {
                    this.publisherHandler.sendMessage(new PluginHandleSendMessageCallbacks(message));
                    this.onCallbackError("Pub send leave signal");
                }
            } catch (JSONException e) {
                this.onCallbackError("Publisher send leave failed");
                new StringBuilder().append("listener send leave message ex:").append(e.getMessage());
            }
        }

        @Override
        public void onCleanup() {

        }

        /**
         * Called when the plugin handle is detached
         *
         */
        @Override
        public void onDetached() {
            // Stops the session server first, then clears handle, observer, private id and joined
            // flag. After that, late attach and JSEP callbacks do nothing.
            if (sessionServer != null) {
                sessionServer.serverStop();
            }
            publisherHandler = null;
            drtcSessionObserver = null;
            this.privateId = null;
            isAudioHandlerJoined = false;
        }

        @Override
        public void onNTDetected(int ntStatus) {
            // Forwarded only while the service is not idle.
            notifyNetworkQuality(ntStatus);
        }

        @Override
        public void onRtcConnectionReady() {

            // Success is recorded and the state set to inCall only while the handler exists.
            // releaseResources clears it, so a connection that becomes ready after teardown
            // changes nothing.
            final DrtcCallingServiceImpl self = DrtcCallingServiceImpl.this;

            if (self != null && self.handler != null) {
                OmegaHelper.Event_CallOut_VoIP_Success();
                DrtcSDK.setSvcState(DRTCSvcState.inCall);
                DrtcSDK.setBizCategory(DRTCSDKBizCatagory.AudioCall);
                // Listeners get onConnectEstablish on the main looper.
                self.handler.post(() -> self.onMediaConnectEstablish());
            }
        }

        private void publishOwnFeed() {
            if (this.publisherHandler != null) {
                WeakReference<PublisherPluginCallbacks> weak = new WeakReference<>(this);
                // the own feed is kept under a fixed key
                if (remoteFeeds != null && remoteFeeds.get(BigInteger.valueOf(999999)) == null) {
                    // The local user is added before the participants of the "joined" reply. For
                    // example, a room with two others yields a size of 3.
                    remoteFeeds.put(BigInteger.valueOf(999999), displayName);
                }
                this.publisherHandler.createOffer(new IPluginHandleWebRTCCallbacks() {
                    // self is read from the weak reference once, when this anonymous callback
                    // object is created.
                    final PublisherPluginCallbacks self = weak.get();

                    @Override
                    public DrtcMediaConstraints getMedia() {

                        // Built fresh for each request. Without mediaConstraints, the default from
                        // Build is returned unchanged.
                        DrtcMediaConstraints mc = DrtcMediaConstraints.Build();
                        if (mediaConstraints != null) {
                            mc.setSendAudio(mediaConstraints.getSendAudio());
                            // OnlyAudio, which both join overloads set, sends no video and
                            // receives audio only. The other modes copy the video setting and
                            // receive neither audio nor video.
                            if (mediaConstraints.getCallingMode() == DrtcMode.OnlyAudio) {
                                mc.setVideo(null);
                                mc.setRecvVideo(false);
                                mc.setRecvAudio(true);
                            } else if (mediaConstraints.getCallingMode() == DrtcMode.NoVideo) {
                                mc.setVideo(mediaConstraints.getVideo());
                                mc.setRecvAudio(false);
                                mc.setRecvVideo(false);
                            } else {
                                mc.setVideo(mediaConstraints.getVideo());
                                mc.setRecvAudio(false);
                                mc.setRecvVideo(false);
                            }
                        }
                        return mc;
                    }

                    @Override
                    public JSONObject getRemoteJESP() {
                        return null;
                    }

                    @Override
                    public Boolean getTrickle() {
                        // Trickle is requested, so ICE candidates can follow the offer rather than
                        // be bundled with it.
                        return true;
                    }

                    @Override
                    public void onCallbackError(String failure) {
                        if (self != null) {
                            self.onCallbackError(failure);
                        }
                    }

                    @Override
                    public void onJESPPrepareFailure(String failure) {
                        // An offer failure is only logged. The join is not failed and listeners
                        // are not told.
                        if (self != null && self.drtcSessionObserver != null) {
                            self.drtcSessionObserver.onCallbackError("[E] Create local offer failed :" + failure);
                        }
                    }

                    @Override
                    public void onJSEPPrepared(JSONObject localJESP, boolean restart) {
                        // Runs only while the handle and observer are still set, so an offer that
                        // completes after detach sends nothing.
                        if (self != null && self.publisherHandler != null && self.drtcSessionObserver != null) {
                            if (mediaConstraints != null) {
                                try {
                                    // Builds
                                    // {"request":"configure","audio":…,"video":…,"bitrate":…,"record":…}
                                    // and adds "filename" when recording has a name, then sends it
                                    // with the local JSEP under "jsep".
                                    JSONObject configure = new JSONObject();
                                    configure.put("request", "configure");
                                    configure.put("audio", mediaConstraints.getSendAudio());
                                    configure.put("video", mediaConstraints.getSendVideo());
                                    configure.put("bitrate", DRTCApolloOptions.getDrtcApolloOptions().getStartBitrate());
                                    configure.put("record", mediaConstraints.getEnableRecord());
                                    // recordFileName is set only for joins with recording enabled,
                                    // so a leftover name is sent only while record is on.
                                    if (mediaConstraints.getEnableRecord() && StringUtils.isNotEmpty(recordFileName)) {
                                        configure.put("filename", recordFileName);
                                    }
                                    JSONObject publish = new JSONObject();
                                    publish.put("message", configure);
                                    publish.put("jsep", localJESP);

                                    self.publisherHandler.sendMessage(new PluginHandleSendMessageCallbacks(publish));
                                    self.drtcSessionObserver.onCallbackError("Pub create JSEP success and send");
                                } catch (JSONException e) {
                                    // The send failure is logged through the outer callbacks. No
                                    // retry is made and the join is not failed.
                                    this.self.onCallbackError("[E]Pub send message failed,ex:" + e.getMessage());
                                }
                            }
                        }

                    }
                });
            } else {
                // Nothing is published. The failure is only logged.
                onCallbackError("[E]Publish failed: pub handler is null");
            }
        }

        /**
         * Sends {"message":{"request":"join","room":roomId,"id":session
         * id,"ptype":"publisher","display":name}}, with "pin" added when it is non-empty. The
         * "joined" reply then triggers publishOwnFeed.
         */
        private void registerPublisher() {
            if (this.publisherHandler != null) {
                try {
                    JSONObject register = new JSONObject();
                    register.put("request", "join");
                    register.put("room", roomId);
                    register.put("id", sessionServer.JanusSessionId());
                    register.put("ptype", "publisher");
                    register.put("display", displayName);
                    if (StringUtils.isNotEmpty(pin)) {
                        register.put("pin", pin);
                    }

                    JSONObject publish = new JSONObject();
                    publish.put("message", register);
                    if (this.publisherHandler != null) {
                        this.publisherHandler.sendMessage(new PluginHandleSendMessageCallbacks(publish));
                    }

                    // Logged once the request is handed off. It does not mean the room accepted
                    // the join.
                    this.onCallbackError("Pub joining session");
                } catch (JSONException e) {
                    this.onCallbackError("[E]Pub join session failed: " + e.getMessage());
                }
            } else {
                // Without a handle nothing is sent and the join is not reported as failed.
                this.onCallbackError("[E]Pub join session failed: handler is null");
            }
        }

        /**
         * The audio bridge lists peers under "participants" and other plugins under "publishers".
         * Each entry needs "id" and "display"; a missing field throws, which stops the rest of the
         * list and the handling of the message.
         */
        private void handleParticipantsJoin(DrtcSupportedPlugins plugin, JSONObject remoteCfg) throws JSONException {

            String participantsKey = (plugin == DrtcSupportedPlugins.SATURN_AUDIO_BRIDGE) ?
                    "participants" : "publishers";

            if (remoteCfg != null && remoteCfg.has(participantsKey)) {
                JSONArray publishers = remoteCfg.getJSONArray(participantsKey);

                for (int i = 0; i < publishers.length(); i++) {
                    JSONObject publisher = publishers.getJSONObject(i);
                    this.newRemoteFeed(
                            new BigInteger(publisher.getString("id")),
                            this.privateId,
                            publisher.getString("display")
                    );
                }
            }
        }

        private void newRemoteFeed(BigInteger feedId, BigInteger privateId, String display) {
            // Check whether the feed already exists
            if (remoteFeeds != null) {
                // An id already present returns early without notifying, so participant lists
                // repeated in later events do not announce the same feed twice.
                if (!remoteFeeds.containsKey(feedId)) {
                    remoteFeeds.put(feedId, display);
                } else {

                    return;
                }
            }

            // Listeners are notified after the insert, so the count they receive includes the new
            // feed.
            if (!audioOnly) {
                notifyNewRemoteFeed(display, feedId);
            } else {
                notifyNewRemoteFeed(display, feedId);
            }
        }

        private void handleParticipantsLeave(BigInteger feedId, DrtcSupportedPlugins plugin) {
            // Participant left
            if (remoteFeeds != null && remoteFeeds.containsKey(feedId)) {
                // Find the feed
                String display = (remoteFeeds.get(feedId) != null) ? remoteFeeds.get(feedId) : "";
                // The feed is removed before notifying. With 3 entries, listeners receive a count
                // of 2.
                remoteFeeds.remove(feedId);
                notifyRemoteFeedLeave(display);
            }

        }
    }

    @Override
    public void onConnectPktLost() {

        // Network loss is only logged here and does not change the call state.
        log("on network lost");
        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                CallingServiceListener callingServiceListener = (CallingServiceListener) listener;
            }
        }
    }

    @Override
    public int joinRTCSession(Context ctx, long roomId, String displayName, String pin, boolean isEnableRecord) {
        // This sets relay-only transport and OnlyAudio. isEnableRecord sets only needRtcRecord,
        // while joinSession is always passed false for its own record flag.
        useRelay = true;
        needRtcRecord = isEnableRecord;
        audioOnly = true;
        mediaConstraints.setCallingMode(DrtcMode.OnlyAudio);
        return joinSession(ctx, roomId, displayName, false, pin);
    }
    @Override
    public int joinRTCSession(Context ctx, Object token, long roomId, String displayName, String pin, DrtcMode callMode, boolean isEnableRecord) {
        // Same settings as the overload above. The calling mode is always set to OnlyAudio before
        // joining.
        useRelay = true;
        needRtcRecord = isEnableRecord;
        audioOnly = true;
        mediaConstraints.setCallingMode(DrtcMode.OnlyAudio);
        return joinSession(ctx, roomId, displayName, false, pin);
    }

    /**
     * Returns a DRTCJoinError code. JOIN_SUCCESS means only that the session server started; the
     * room join finishes asynchronously, and later failures arrive through notifyJoinFailed.
     */
    private int joinSession(Context ctx, long roomId,  String displayName, boolean enableRecord, String pin) {

        // A null context falls to the else branch and is reported as IN_CALLING, the same as a
        // call already in progress.
        if (ctx != null && isIdle()) {

            OmegaHelper.updateBizID(displayName);
            Logger.getInstance().updateDisplayName(displayName);

            // Set before initSessionConnection so a second join is refused while this one runs. Every early
            // failure below sets the state back to idle.
            DrtcSDK.setSvcState(DRTCSvcState.onCalling);
            if (mediaConstraints.getCallingMode() == DrtcMode.OnlyAudio) {
                OmegaHelper.Event_CallOut_VoIP();
            }
            // On failure the state goes back to idle and none of the call fields are overwritten.
            if (!sdk.initSessionConnection(roomId)) {
                log("[W] Init session conn svr failed,please check session info.");
                OmegaHelper.Event_Init_Session_Failed();
                OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_SESSION_FAILED);
                DrtcSDK.setSvcState(DRTCSvcState.idle);
                return DRTCJoinError.GET_SESSION_INFO_FAILED.getJoinError();

            }
            log(String.format("Init session conn svr success.server[%s],relay svr[%s]", SDKConsts.SDK_Config().Core_Svr_Uri,
                    SDKConsts.SDK_Config().Relay_Svr_Uri));

            // Fields are assigned only after initSessionConnection succeeds, so a failed init leaves the
            // previous values.
            this.pin = pin;
            this.roomId = roomId;
            this.displayName = displayName;
            // Reconnect settings are re-read from DRTCApolloOptions on every join, so option
            // changes take effect at the next call.
            this.enableReconnect = DRTCApolloOptions.getDrtcApolloOptions().isEnableReconnect();
            reconnectLimit = DRTCApolloOptions.getDrtcApolloOptions().getReconnectLimit();

            if (remoteFeeds != null) {
                // Drops feeds from the previous call so that counts start again from the local
                // entry.
                remoteFeeds.clear();
            }
            // Stored in mediaConstraints, whose getEnableRecord later decides the "record" value
            // in the configure request.
            mediaConstraints.enableRecord(enableRecord);

            if (enableRecord) {
                // The name has the form roomId-displayName-epochMillis.wav. For example, room 42
                // and name "a" give "42-a-<millis>.wav".
                recordFileName =
                        String.format(
                                "%s-%s-%s.wav",
                                roomId,
                                displayName,
                                (new Date()).getTime());
            }

            // An existing handler is reused after dropping every pending post from the previous
            // call, so stale restart or notify tasks cannot run in the new one.
            if (this.handler == null) {
                this.handler = new Handler(ctx.getMainLooper());
            } else {
                this.handler.removeCallbacksAndMessages(null);
            }

            if (audioManager != null) {

                // The audio manager is started on the main looper, not on the joining thread.
                handler.post(this::startAudioManager);
            }
            log("Joining session:" + sdk.getSessionId() + " bizID:" + displayName);
            // Entries are added only while the list has fewer than two, so repeated joins do not
            // duplicate them. For a relay URI "h:3478" the entries are "turn:h:3478" and
            // "stun:h:3478", with the same credentials.
            if (iceServers.size() < 2) {
                if (!StringUtils.isEmpty(SDKConsts.SDK_Config().Relay_Svr_Uri) && !StringUtils.isEmpty(SDKConsts.SDK_Config().Relay_Svr_Usr)
                        && !StringUtils.isEmpty(SDKConsts.SDK_Config().Relay_Svr_Pwd)) {
                    iceServers.add(
                            PeerConnection.IceServer.builder(String.format("turn:%s", SDKConsts.SDK_Config().Relay_Svr_Uri))
                                    .setUsername(SDKConsts.SDK_Config().Relay_Svr_Usr)
                                    .setPassword(SDKConsts.SDK_Config().Relay_Svr_Pwd)
                                    .createIceServer());
                    iceServers.add(
                            PeerConnection.IceServer.builder(String.format("stun:%s", SDKConsts.SDK_Config().Relay_Svr_Uri))
                                    .setUsername(SDKConsts.SDK_Config().Relay_Svr_Usr)
                                    .setPassword(SDKConsts.SDK_Config().Relay_Svr_Pwd)
                                    .createIceServer());
                } else {
                    // The join continues without relay servers even though useRelay forces RELAY
                    // transport.
                    log("[W] Add ice servers failed");
                }
            }

            if (this.sessionServer == null) {
                // Reused across joins until releaseResources sets it to null.
                this.sessionServer = new DRTCSessionServer(this);
            }
            if (sessionServer == null) {
                log("[E]Join failed: Session svr is null");
                DrtcSDK.setSvcState(DRTCSvcState.idle);
                OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
                return DRTCJoinError.DRTC_SESSION_START_FAILED.getJoinError();
            }

            // The media context is initialised before the server starts, since the start leads to
            // plugin and peer connection setup.
            sessionServer.initializeMediaContext(ctx);
            // Start failures that come later arrive through onSignalServerStartFailed or
            // onCoreSessionFailure, not through this return value.
            if (sessionServer.serverStart()) {
                return DRTCJoinError.JOIN_SUCCESS.getJoinError();
            } else {
                log("[E]Join failed: Session svr start failed");
                DrtcSDK.setSvcState(DRTCSvcState.idle);
                // The audio manager start was already posted, so the stop is posted to the same
                // looper and runs after it.
                if (audioManager != null) {
                    handler.post(audioManager::stop);
                }
                OmegaHelper.Event_Init_Session_Failed();
                OmegaHelper.Event_CallOut_VoIP_failed(OmegaHelper.JOIN_FAIL_CAUSE.INIT_WS_FAILED);
                return DRTCJoinError.DRTC_SESSION_START_FAILED.getJoinError();
            }

        } else {
            log("[W] SDK  in calling ");
            return DRTCJoinError.IN_CALLING.getJoinError();
        }
    }

    //开启AudioManager
    private void startAudioManager() {
        // Audio events are logged, and each device change is also forwarded to listeners as a
        // translated device type.
        audioManager.start(new DRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(DRTCAudioManager.AudioDevice selectedAudioDevice, Set<DRTCAudioManager.AudioDevice> availableAudioDevices) {
                if (selectedAudioDevice == DRTCAudioManager.AudioDevice.NONE) {
                    onCallbackError("Audio route change to NONE");
                } else {
                    onCallbackError("Audio route change to:" + selectedAudioDevice.name());
                }

                onAudioDeviceSelected(DRTCAudioManager.TranslateDeviceType(selectedAudioDevice));
            }

            @Override
            public void onAudioFocusChanged(int focusChange) {
                onCallbackError("Audio focus change to : " + focusChange);
            }

            @Override
            public void onAudioManagerOutlog(String outlog) {
                onCallbackError(outlog);
            }
        });
    }

    /**
     * Synchronized so that concurrent leave calls do not overlap. It returns 0 whether or not a
     * session was active.
     */
    @Override
    public synchronized int leaveRTCSession() {
        if(isIdle()){
            log("[W]SDK not in RTC session");
            return 0;
        }
        leaveSession(DRTCLeaveCause.ClientInvoke);
        return 0;
    }

    @Override
    public void onCallbackError(String err) {
        // Every observer and plugin callback message ends up in the log through this method.
        log(err);
    }

    /**
     * The state is set to idle first, so repeated calls return at once and notifyNetworkQuality
     * stops forwarding. Resources are released later, when onSignalServerStopped runs.
     */
    private void leaveSession(DRTCLeaveCause cause) {
        if(isIdle()){
            return;
        }
        DrtcSDK.setSvcState(DRTCSvcState.idle);
        if (mediaConstraints.getCallingMode() == DrtcMode.OnlyAudio) {
            // The hangup event is recorded only for OnlyAudio calls, the mode both join overloads
            // set.
            OmegaHelper.Event_Hangup_VoIP();
        }
        if (sdk != null) {
            log("Start leave RTC session by " + cause.toString());
            if (handler != null && audioManager != null) {
                // Posted so that the audio manager stops on the same looper that started it.
                handler.post(audioManager::stop);
            }
            // Only the publisher leave is started here. Stopping the server and releasing
            // resources follow from the detach and stop callbacks.
            if (sessionServer != null) {

                // close sfu publisher handler
                sessionServer.publisherLeave();
                log("Leave session :" + sdk.getSessionId());
            }
        }
    }

    private void releaseResources() {
        // Sets the state to idle again, in case teardown was started by the server and not by
        // leaveSession.
        DrtcSDK.setSvcState(DRTCSvcState.idle);
        sdk.releaseSession();
        try {
            if (!iceServers.isEmpty()) {
                iceServers.clear();
            }
            if (this.handler != null) {
                // Pending posts are dropped before the handler is cleared, so queued notices from
                // the ended call never run.
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
        } catch (RuntimeException exception) {
            log("[E] Close resources ex:" + exception.getMessage());

        } finally {
            // The finally block clears sessionServer even if cleanup throws, so the next join
            // always constructs a new server.
            sessionServer = null;
            log("Release all resources already");
        }
    }

    private void onAudioDeviceSelected(int deviceType) {
        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                ((CallingServiceListener) listener).onSelectAudioDeviceChanged(deviceType);
            }
        }
    }

    /**
     * The count includes the local user's entry. The first argument is always false.
     */
    private void onMediaConnectEstablish() {
        log("Client media connect establish");

        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                CallingServiceListener callingServiceListener = (CallingServiceListener) listener;
                if (remoteFeeds != null) {
                    callingServiceListener.onConnectEstablish(false, remoteFeeds.size());
                } else {
                    callingServiceListener.onConnectEstablish(false, 0);
                }
            }
        }
    }

    private void notifyJoinFailed(String err) {
        log("[E] Join session failed :" + err);

        // Leaving comes before the listener callbacks, so listeners already see the SDK idle. If
        // the state is already idle, leaveSession does nothing.
        leaveSession(DRTCLeaveCause.JoinFailed);

        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                ((CallingServiceListener) listener).onJoinFailed(err);
            }
        }
    }
    /**
     * notify media connection disconnected callback
     *
     */
    private void onMediaDisconnected() {
        // Skipped when no call is active or a leave is already in progress, so a disconnect during
        // hangup is not reported as an error.
        if (isInCall() && !isLeaving()) {
            log("[W]Media connection disconnected ");
            leaveSession(DRTCLeaveCause.Disconnect);
            IListener[] listenersArray = listeners.getAll();
            if (listenersArray != null) {
                for (IListener listener : listenersArray) {
                    ((CallingServiceListener) listener).onDisconnectedByError();
                }
            }
        }
    }

    /**
     * Quality values are passed through unchanged from onNTDetected.
     */
    private void notifyNetworkQuality(int quality) {
        if (!isIdle()) {
            IListener[] listenersArray = listeners.getAll();
            if (listenersArray != null) {
                for (IListener listener : listenersArray) {
                    ((CallingServiceListener) listener).onNetworkQuality(quality);
                }
            }
        }
    }
    /**
     * Post a new participants of core SFU session
     *
     */

    private void notifyNewRemoteFeed(String display, BigInteger remoteId) {
        // Each listener gets three callbacks: name only, name with id and count, and name with
        // count.
        log("New remote joined : " + display);

        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                CallingServiceListener svc = (CallingServiceListener) listener;
                svc.onNewRemoteFeed(display);
                svc.onNewRemoteFeedWithCount(display, remoteId, this.remoteFeeds.size());
                svc.onNewRemoteFeedWithCount(display, this.remoteFeeds.size());
            }
        }
    }

    private void notifyReconnected() {
        // Only reported during a call. reconnectCount is read before the caller resets it, so it
        // shows how many attempts were needed.
        if (isInCall()) {
            log("SDK reconnected of " + reconnectCount + " times");
            OmegaHelper.Event_VoIP_Audio_Reconnect_Success(reconnectCount);
            IListener[] listenersArray = listeners.getAll();
            if (listenersArray != null) {
                for (IListener listener : listenersArray) {
                    ((CallingServiceListener) listener).onReconnected();
                }
            }
        }

    }

    private void notifyReconnecting() {
        // The current attempt number is passed to listeners, starting at 1.
        if (isInCall()) {
            log("[W]SDK reconnecting: " + reconnectCount + " times");
            IListener[] listenersArray = listeners.getAll();
            if (listenersArray != null) {
                for (IListener listener : listenersArray) {
                    ((CallingServiceListener) listener).onReconnecting(reconnectCount);
                }
            }
        }

    }

    private void notifyRemoteFeedLeave(String display) {
        log("Remote left : " + display);

        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                CallingServiceListener callingServiceListener = (CallingServiceListener) listener;
                callingServiceListener.onRemoteFeedLeave(display);
                // remoteFeeds.size() is read after the removal, so the count excludes the departed
                // feed.
                callingServiceListener.onRemoteFeedLeaveWithCount(display, remoteFeeds.size());
            }
        }
    }

    private void notifySessionDestroy() {
        log("Core Session has been destroyed");
        // The session is left before listeners receive onSessionDestroy.
        leaveSession(DRTCLeaveCause.SeDestroy);

        IListener[] listenersArray = listeners.getAll();
        if (listenersArray != null) {
            for (IListener listener : listenersArray) {
                ((CallingServiceListener) listener).onSessionDestroy();
            }
        }
    }

    private void handleIceState(PeerConnection.IceConnectionState state) {

        //need renegotiate
        if (state.equals(PeerConnection.IceConnectionState.DISCONNECTED) && handler != null) {
            // With reconnect enabled, an ICE drop posts restartSession. reconnectLimit is not
            // checked here; restartSession checks only that a call is active and that no reconnect
            // is running.
            if (enableReconnect) {
                OmegaHelper.Event_VoIP_Audio_Reconnect("Media");
                handler.post(this::restartSession);
            } else {
                OmegaHelper.Event_VoIP_Audio_Media_Disconnect();
                if (handler != null) {
                    handler.post(this::onMediaDisconnected);
                } else {
                    onMediaDisconnected();
                }
            }
        }

        if (state.equals(PeerConnection.IceConnectionState.CONNECTED) && handler != null) {
            // reconnectCount is reset inside the posted task, after notifyReconnected has reported
            // the attempt count.
            if (reconnectCount > 0) {
                handler.post(() -> {
                    notifyReconnected();
                    reconnectCount = 0;//reset counter
                });
            }
        }
    }

    /**
     * Restart the session server with a delay growing with the reconnect count
     *
     */
    private synchronized void restartSession() {

        // A second trigger while the server is already reconnecting is ignored. The restart delay
        // argument grows with each attempt: 1000, 2000, 3000.
        if (isInCall() && !this.sessionServer.isOnReconnecting()) {
            reconnectCount++;
            sessionServer.serverRestart(reconnectCount * 1000);
            if (handler != null) {
                // The reconnecting notice is posted after the restart request, so listeners see
                // the incremented count.
                handler.post(this::notifyReconnecting);
            } else {
                this.notifyReconnecting();
            }
        }

    }


    /**
     * Called after a session reclaim. With reconnect enabled it renegotiates ICE for the
     * publisher; otherwise it reports a disconnect.
     */
    private synchronized void restartIce() {
        if (enableReconnect) {
            if (sessionServer != null) {
                sessionServer.publisherRestartICE();
            }
        } else {
            if (handler != null) {
                handler.post(this::onMediaDisconnected);
            } else {
                this.onMediaDisconnected();
            }
        }

    }


    @Override
    public void onMessengerDisconnected() {
        // With a limit of 3, counts 0, 1 and 2 allow another restart. At 3 the call is reported as
        // disconnected.
        if (enableReconnect &&
                reconnectLimit > reconnectCount &&
                isInCall()) {
            OmegaHelper.Event_VoIP_Audio_Reconnect("Signal");
            if (handler != null) {
                handler.post(this::restartSession);
            } else {
                this.restartSession();
            }
        } else {
            OmegaHelper.Event_VoIP_Audio_Signal_Disconnect();
            if (handler != null) {
                handler.post(this::onMediaDisconnected);
            } else {
                this.onMediaDisconnected();
            }
        }
    }

    @Override
    public void onCoreSessionReClaimedSuccess() {
        log("Core session reclaim success");
        if (handler != null) {
            // restartIce is posted before the reconnected notice, so ICE renegotiation starts
            // first. Both posts are skipped when the handler is null.
            handler.post(this::restartIce);
            handler.post(() -> {
                notifyReconnected();
                reconnectCount = 0;//reset counter
            });
        }
    }

    @Override
    public void onCoreSessionReClaimedFailed() {
        log("[W]Core session reclaim failed");
        // The attempt count is recorded before the disconnect ends the call.
        OmegaHelper.Event_VoIP_Audio_Reconnect_Failed(reconnectCount);
        if (handler != null) {
            handler.post(this::onMediaDisconnected);
        } else {
            onMediaDisconnected();
        }
    }


}
