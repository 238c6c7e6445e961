/*
 * DrtcPluginHandle reads the media constraints, the remote JSEP and the trickle flag from these
 * callbacks. createOffer passes its pending ICE-restart flag as the boolean of onJSEPPrepared. A
 * null trickle counts as off.
 */
package com.didichuxing.mlcp.drtc.interfaces.sfu;

import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;

import org.json.JSONObject;

/**
 * 创建本端 offer/answer：媒体约束、远端 JSEP、是否 trickle，以及生成结果回调
 */
public interface IPluginHandleWebRTCCallbacks extends IDRTCCallbacks {

    DrtcMediaConstraints getMedia();

    JSONObject getRemoteJESP();

    Boolean getTrickle();

    void onJSEPPrepared(JSONObject jsep, boolean isAnswer);

    void onJESPPrepareFailure(String message);
}
