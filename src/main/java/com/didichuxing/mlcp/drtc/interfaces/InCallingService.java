package com.didichuxing.mlcp.drtc.interfaces;

import com.didichuxing.mlcp.drtc.enums.DrtcCameraType;

/**
 * 通话中功能接口
 */
public interface InCallingService {
    /**
     * 切换上下摄像头
     *
     * @param preference 设置摄像头偏好类型, auto 是默认值, front 前置, back 后置
     * @return 成功返回 true, 失败返回 false
     */
    boolean switchCamera(DrtcCameraType preference);

    /**
     * 是否禁用音频发送
     *
     * @param mute true:不发送音频
     */
    boolean muteAudio(boolean mute);

    /**
     * 是否启用扬声器
     *
     * @param enabled
     * @return true: success, false: failure
     */
    boolean enableSpeaker(boolean enabled);

    /**
     * 停止外部音频的采集（SDK内部关闭某个核心功能的library来重置外部音频设备的状态，以接管录音音预处理）。请在通话过程中调用一次。
     *
     * @return true: success, false: failure
     */
    boolean stopExAudioRec();

    /**
     * 重启本地的录音功能（SDK内部恢复某个核心功能的library来重置外部音频设备的状态，以释放录音音预处理）。请在通话过程中调用一次。
     *
     * @return true: success, false: failure
     */
    boolean restartExAudioRec();

    /**
     * 推送外部音频帧
     */
    void pushExternalAudioFrame(byte[] data);

}
