/*
 * Carries the media constraints, remote JSEP and trickle flag used to prepare a plugin's WebRTC
 * exchange, and the getters return them unchanged. The error, failure and prepared callbacks do
 * nothing.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;

import org.json.JSONObject;

public class PluginHandleWebRTCCallbacks implements IPluginHandleWebRTCCallbacks {
    public final DrtcMediaConstraints media;
    public final JSONObject remoteJsep;
    public final boolean trickle;

    public PluginHandleWebRTCCallbacks(DrtcMediaConstraints media, JSONObject remoteJsep, boolean trickle) {
        this.media = media;
        this.remoteJsep = remoteJsep;
        this.trickle = trickle;
    }

    @Override
    public DrtcMediaConstraints getMedia() {
        return media;
    }

    @Override
    public JSONObject getRemoteJESP() {
        return remoteJsep;
    }

    /**
     * The primitive field is boxed on return, so this never returns null.
     */
    @Override
    public Boolean getTrickle() {
        return trickle;
    }

    @Override
    public void onCallbackError(String error) {
    }

    @Override
    public void onJESPPrepareFailure(String message) {
    }

    @Override
    public void onJSEPPrepared(JSONObject jsep, boolean isAnswer) {
    }
}
