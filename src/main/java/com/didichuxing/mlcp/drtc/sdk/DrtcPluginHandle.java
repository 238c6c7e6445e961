/*
 * The DRTC plugin handle: its signalling (messages, trickle and detach through the
 * DRTCSessionServer, server events to the plugin callbacks, the offer/answer JSEP and the ICE
 * states) over WebRTC's PeerConnection, which carries the media.
 */
package com.didichuxing.mlcp.drtc.sdk;

import com.didichuxing.mlcp.drtc.core.DRTCSessionServer;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * Each attached handle owns its own PeerConnection, which dispose closes.
 */
public class DrtcPluginHandle {
    private final DRTCSessionServer server;
    private final BigInteger handleId;
    private final IDRTCPluginCallbacks callbacks;
    private final PeerConnection peerConnection;
    /**
     * Set by restartIce and consumed by the next createOffer. It is volatile so a value written on
     * one thread is visible on another.
     */
    private volatile boolean restartPending;

    public DrtcPluginHandle(DRTCSessionServer server, BigInteger handleId, IDRTCPluginCallbacks callbacks) {
        this.server = server;
        this.handleId = handleId;
        this.callbacks = callbacks;
        // ICE state changes go straight to the plugin callbacks.
        this.peerConnection = new PeerConnection(callbacks::onICEStateChanged);
    }

    public BigInteger getHandleId() {
        return handleId;
    }

    public IDRTCPluginCallbacks getCallbacks() {
        return callbacks;
    }

    public void sendMessage(IPluginHandleSendMessageCallbacks message) {
        server.sendPluginMessage(handleId, message);
    }

    /** A local audio offer after the media constraints; the callbacks get it with the restart flag. */
    public void createOffer(IPluginHandleWebRTCCallbacks webRTCCallbacks) {
        DrtcMediaConstraints media = webRTCCallbacks.getMedia();
        // Null media means both send and receive audio are on, as in createOffer(true, true).
        String localSdp = peerConnection.createOffer(media == null || media.getSendAudio(), media == null || media.getRecvAudio());
        JSONObject jsep = new JSONObject();
        try {
            jsep.put("type", "offer");
            jsep.put("sdp", localSdp);
        } catch (JSONException e) {
            webRTCCallbacks.onJESPPrepareFailure(e.getMessage());
            return;
        }
        // Read, then cleared, so that one restartIce marks exactly one offer; later offers pass
        // false.
        boolean restart = restartPending;
        restartPending = false;
        webRTCCallbacks.onJSEPPrepared(jsep, restart);
        // Boolean.TRUE.equals treats a null trickle as off instead of failing on unboxing.
        if (Boolean.TRUE.equals(webRTCCallbacks.getTrickle())) {
            JSONObject completed = new JSONObject();
            try {
                completed.put("completed", true);
            } catch (JSONException ignored) {
            }
            // Sends the end-of-candidates marker after the offer is handed over. The put uses a
            // constant key and value, so its exception is ignored.
            server.sendTrickle(handleId, completed);
        }
    }

    /** Hands the remote answer to the media connection. */
    public void handleRemoteJsep(IPluginHandleWebRTCCallbacks webRTCCallbacks) {
        JSONObject jsep = webRTCCallbacks.getRemoteJESP();
        // optString returns an empty text for a missing type, so that case fails the same way an
        // offer does.
        if (jsep == null || !"answer".equals(jsep.optString("type"))) {
            webRTCCallbacks.onJESPPrepareFailure("Only a remote answer is handled");
            return;
        }
        peerConnection.setRemoteDescription(jsep.optString("sdp"));
    }

    /** Mutes or unmutes the microphone track; false without a local description. */
    public boolean setAudioMuted(boolean muted) {
        // Inverted: muted true disables the track.
        return peerConnection.setAudioEnabled(!muted);
    }

    public void restartIce() {
        // The flag is set before renegotiation is requested, so the offer that results carries the
        // restart.
        restartPending = true;
        callbacks.onPCRenegotiationNeeded();
    }

    public void detach() {
        // The server's reply is handled by DetachPluginTransaction.
        server.detachPlugin(this);
    }

    public void leave() {
        callbacks.onLeave();
    }

    public void onEvent(JSONObject data, JSONObject jsep) {
        // Null data becomes an empty object so callbacks never see null data; jsep may still be
        // null.
        callbacks.onSignalingMessage(data == null ? new JSONObject() : data, jsep, this);
    }

    public void onWebrtcUp() {
        callbacks.onRtcConnectionReady();
    }

    public void onDetached() {
        // The connection is closed before the callbacks are told, so they already see it shut.
        dispose();
        callbacks.onDetached();
    }

    public void dispose() {
        peerConnection.close();
    }
}
