package com.didichuxing.mlcp.drtc.interfaces.sfu;

import android.content.Context;

import com.didichuxing.mlcp.drtc.enums.DrtcCameraType;
import com.didichuxing.mlcp.drtc.enums.DrtcPluginRoleType;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.sdk.DrtcPluginHandle;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * 插件的回调，包括工作正常状态和工作异常的状态
 */
public interface IDRTCPluginCallbacks extends IDRTCCallbacks {

    /**
     * 上下文
     * @return 上下文
     */
    Context getAppContext();

    /**
     * OpaqueID
     * @return
     */
    String getOpaqueID();

    /**
     * 连入的使用什么类型的插件
     * @return
     */
    DrtcSupportedPlugins getPlugin();

    /**
     * 回调角色
     * @return
     */
    DrtcPluginRoleType getPluginRole();

    /**
     * 是否发送视频
     * @return
     */
    Boolean isSendVideo();

    /**
     * 录制
     * @return
     */
    boolean isNeedRtcRecord();

    /**
     * 附加成功
     * @param pluginHandle
     */
    void onAttachSuccess(DrtcPluginHandle pluginHandle);

    /**
     * 附加失败
     * @param data
     */
    void onAttachFailure(String data);

    /**
     * 收到信令消息
     * @param message
     * @param jsep
     * @param pluginHandle
     */
    void onSignalingMessage(JSONObject message, JSONObject jsep, DrtcPluginHandle pluginHandle);

    /**
     * ICE处于某个状态
     * @param state
     */
    void onICEStateChanged(PeerConnection.IceConnectionState state);

    /**
     * 收到远端流，传递值WeakReference<MediaStream>
     * @param remoteStream
     */
    default void onRemoteStream(WeakReference<MediaStream> remoteStream) {

    }

    /**
     * 收到数据回调
     * @param dataChannelId
     */
    default void onData(Object dataChannelId) {

    }

    /**
     * 数据通道打开
     * @param dataChannelId
     */
    default void onDataOpen(Object dataChannelId) {

    }

    /**
     * 清理回调
     */
    default void onCleanup() {

    }

    /**
     * 断开连接
     */
    void onDetached();

    /**
     * 需要重新协商时
     */
    default void onPCRenegotiationNeeded() {

    }

    /**
     * 收到网络检测
     * @param detectedLossRate
     */
    default void onNTDetected(int detectedLossRate) {

    }

    /**
     * RTC连接就绪
     */
    void onRtcConnectionReady();

    /**
     * 离开
     */
    void onLeave();

    /**
     * 切换摄像头
     * @param type
     */
    default void onCameraSwap(DrtcCameraType type) {

    }

    /**
     * 当未获取到摄像头的时候回调
     * @param message
     */
    default void onCameraNotGet(String message) {

    }
}
