package com.didichuxing.mlcp.drtc.interfaces.sfu;

import java.math.BigInteger;
import java.util.List;

import org.webrtc.PeerConnection;

/**
 * 会话的回调
 */
public interface IDRTCSessionObserver extends IDRTCCallbacks {

    /**
     * 成功连接到服务器
     * @param serviceUrl
     */
    void onSignalServerStartSuccess(String serviceUrl);

    /**
     * 连接到服务器失败
     * @param data
     */
    void onSignalServerStartFailed(String data);

    /**
     * 信令服务器已停止
     */
    void onSignalServerStopped();

    /**
     * 把session连接上了
     * @param sessionId
     */
    void onCoreSessionSuccess(BigInteger sessionId);

    /**
     * 把session连接失败
     * @param data
     */
    void onCoreSessionFailure(String data);

    /**
     * 重连成功
     */
    default void onCoreSessionReClaimedSuccess() {

    }

    /**
     * 重连失败
     */
    default void onCoreSessionReClaimedFailed() {

    }

    /**
     * 当消息断开的时候的回调
     */
    void onMessengerDisconnected();

    /**
     * 连接丢包
     */
    void onConnectPktLost();

    /**
     * 获取ICEServer
     * @return
     */
    List<PeerConnection.IceServer> getIceServers();

    /**
     * 获取服务器地址
     * @return
     */
    String getServerUri();

    /**
     * ICE传输类型
     * @return
     */
    PeerConnection.IceTransportsType getTransportsType();
}
