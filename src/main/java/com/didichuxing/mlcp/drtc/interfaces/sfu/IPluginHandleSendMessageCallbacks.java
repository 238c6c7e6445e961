/*
 * Passed to DrtcPluginHandle.sendMessage. A success reply gets the reply's plugindata.data, or
 * null; an ack gets no body.
 */
package com.didichuxing.mlcp.drtc.interfaces.sfu;

import org.json.JSONObject;

/**
 * 向插件发送消息：待发送的消息体，以及同步/异步成功与失败回调
 */
public interface IPluginHandleSendMessageCallbacks extends IDRTCCallbacks {

    JSONObject getMessage();

    void onSuccessSynchronous(JSONObject jsep);

    void onSuccessAsynchronous();
}
