/*
 * Receives signalling channel events. Incoming messages arrive already parsed as JSON; failures
 * arrive as text or as an exception.
 */
package com.didichuxing.mlcp.drtc.interfaces;

import org.json.JSONObject;

/**
 * 信令通道事件：打开、关闭、断线、连接失败、收到消息、消息出错
 */
public interface IDRTCMessageObserver {

    void onMessengerOpen();

    void onMessengerClose();

    void onMessengerConnectLost();

    void onMessengerConnectFailed(String message);

    void onReceivedMessage(JSONObject message);

    void onMessengerError(Exception e);
}
