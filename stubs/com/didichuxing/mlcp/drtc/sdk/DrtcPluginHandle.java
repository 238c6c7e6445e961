/*
 * Stands in for the DRTC SDK's plugin handle over its WebRTC media engine (a native build no
 * registry serves). The signalling is real: messages, trickle and detach go through the
 * DRTCSessionServer, server events reach the plugin callbacks. The media is not: the "offer" is a
 * plain audio SDP with no candidates (trickle ends at once), no audio is captured or played, and
 * when the remote answer arrives the ICE state goes CHECKING then CONNECTED, as an agent that
 * found a path would report.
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

public class DrtcPluginHandle {
    private final DRTCSessionServer server;
    private final BigInteger handleId;
    private final IDRTCPluginCallbacks callbacks;
    private volatile boolean restartPending;
    private volatile boolean audioMuted;
    private volatile String localSdp;
    private volatile String remoteSdp;
    private volatile PeerConnection.IceConnectionState iceState = PeerConnection.IceConnectionState.NEW;

    public DrtcPluginHandle(DRTCSessionServer server, BigInteger handleId, IDRTCPluginCallbacks callbacks) {
        this.server = server;
        this.handleId = handleId;
        this.callbacks = callbacks;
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
        boolean send = media == null || media.getSendAudio();
        boolean receive = media == null || media.getRecvAudio();
        String direction = send && receive ? "sendrecv" : send ? "sendonly" : receive ? "recvonly" : "inactive";
        localSdp = "v=0\r\no=- " + System.currentTimeMillis() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=" + direction + "\r\n"
                + "a=rtpmap:111 opus/48000/2\r\n";
        JSONObject jsep = new JSONObject();
        try {
            jsep.put("type", "offer");
            jsep.put("sdp", localSdp);
        } catch (JSONException e) {
            webRTCCallbacks.onJESPPrepareFailure(e.getMessage());
            return;
        }
        boolean restart = restartPending;
        restartPending = false;
        setIceState(PeerConnection.IceConnectionState.CHECKING);
        webRTCCallbacks.onJSEPPrepared(jsep, restart);
        if (Boolean.TRUE.equals(webRTCCallbacks.getTrickle())) {
            JSONObject completed = new JSONObject();
            try {
                completed.put("completed", true);
            } catch (JSONException ignored) {
            }
            server.sendTrickle(handleId, completed);
        }
    }

    /** Takes the remote answer; with both descriptions set the path counts as found. */
    public void handleRemoteJsep(IPluginHandleWebRTCCallbacks webRTCCallbacks) {
        JSONObject jsep = webRTCCallbacks.getRemoteJESP();
        if (jsep == null || !"answer".equals(jsep.optString("type"))) {
            webRTCCallbacks.onJESPPrepareFailure("Only a remote answer is handled");
            return;
        }
        remoteSdp = jsep.optString("sdp");
        if (localSdp != null) {
            setIceState(PeerConnection.IceConnectionState.CONNECTED);
        }
    }

    /** Mutes or unmutes the (absent) microphone track; false without a local description. */
    public boolean setAudioMuted(boolean muted) {
        if (localSdp == null) {
            return false;
        }
        audioMuted = muted;
        return true;
    }

    public void restartIce() {
        restartPending = true;
        callbacks.onPCRenegotiationNeeded();
    }

    public void detach() {
        server.detachPlugin(this);
    }

    public void leave() {
        callbacks.onLeave();
    }

    public void onEvent(JSONObject data, JSONObject jsep) {
        callbacks.onSignalingMessage(data == null ? new JSONObject() : data, jsep, this);
    }

    public void onWebrtcUp() {
        callbacks.onRtcConnectionReady();
    }

    public void onDetached() {
        dispose();
        callbacks.onDetached();
    }

    public void dispose() {
        localSdp = null;
        remoteSdp = null;
        iceState = PeerConnection.IceConnectionState.CLOSED;
    }

    private void setIceState(PeerConnection.IceConnectionState state) {
        if (iceState != state) {
            iceState = state;
            callbacks.onICEStateChanged(state);
        }
    }
}
