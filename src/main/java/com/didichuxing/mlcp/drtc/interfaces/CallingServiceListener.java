/*
 * Listener that a calling service keeps in its ListenerList. Four call events must be implemented;
 * every other method defaults to doing nothing. BaseCallingService casts each kept listener to
 * this type and sends every log line to onSDKLogMessage.
 */
package com.didichuxing.mlcp.drtc.interfaces;

import java.math.BigInteger;

/**
 * 通话过程回调：建立连接、远端加入/离开、网络质量、断线重连、失败与结束
 */
public interface CallingServiceListener extends IListener {

    default void onSDKLogMessage(String logs) {
    }

    void onConnectEstablish(boolean isVideo, int connectTime);

    void onSessionDestroy();

    void onDisconnectedByError();

    void onJoinFailed(String errorCode);

    /**
     * Two overloads report the remote-feed count; this one also carries a stats type.
     */
    default void onNewRemoteFeedWithCount(String userId, BigInteger count, int statsType) {
    }

    default void onNewRemoteFeedWithCount(String userId, int count) {
    }

    default void onNetworkQuality(int quality) {
    }

    default void onNewRemoteFeed(String userId) {
    }

    default void onRemoteFeedLeave(String userId) {
    }

    default void onRemoteFeedLeaveWithCount(String userId, int count) {
    }

    default void onReconnecting(int repeatTime) {
    }

    default void onReconnected() {
    }

    default void onCameraNoPermission() {
    }

    default void onSelectAudioDeviceChanged(int deviceType) {
    }
}
