package com.didichuxing.mlcp.drtc.interfaces;

import android.content.Context;

import com.didichuxing.mlcp.drtc.enums.DrtcMode;
import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;

import java.math.BigInteger;

/**
 * SDK功能接口集合，允许接口定制功能实现
 */
public interface CallingService {
    /**
     * 加入English Asia
     *
     * @param context     Android context for the Service.
     * @param appId       The unique UID of the calling user.
     * @param deviceId    Pseudonymizing identifier of the device.
     * @param conferId    RoomId of the conference session.
     * @param encrypt     Is media stream be encrypted.
     */
    default int joinRTCSession(Context context, long appId, String deviceId, String conferId, boolean encrypt) {return 0;}

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void reconnectManual() {}

    /**
     * 离开English Asia
     */
    default int leaveRTCSession() {return 0;}

    /**
     * 加入English Asia
     */
    default int joinRTCSession(Context context, Object role, long uid, String channelId,
                               String presence, DrtcMode profile, boolean supportVideo) {
        // The default reports success (0) without joining anything. Only an overriding
        // implementation does real work.
        return 0;
    }

    /**
     * 发送 DTMF 编码
     */
    default void sendDTMF(String tone) {
    }

    /**
     * 使用SIP模式加入English Asia
     */
    default int joinRTCSession(DRTCSIPModel sipModel) {
        // The SIP join default likewise returns 0 and does nothing.
        return 0;
    }

    /**
     * 为远程用户的视频渲染设置 View（SDK 设置用户视频渲染的便利方法。）
     *
     * @param videoView
     * @return int 错误码(>=0正常，<0异常)
     */
    default int setupRemoteVideo(Object videoView) {
        return 0;
    }

    /**
     * Returns 0, which counts as success under the >=0 error-code rule, without subscribing.
     */
    default int subscribeRemotePeer(BigInteger rfid, String streamId) {
        return 0;
    }

    /**
     * 取消静音或恢复发流全部远端用户
     *
     * @param muted true: 取消静音/恢复发流, false: 静音/暂停发流
     * @return int 错误码(>=0正常，<0异常)
     */
    default int muteAllRemotes(boolean muted) {
        return 0;
    }

    /**
     * 添加一个listener，用来监听EA SDK的事件
     */
    void addListener(CallingServiceListener listener);

    /**
     * 删除一个listener
     */
    void removeListener(CallingServiceListener listener);
}
