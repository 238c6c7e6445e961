/*
 * Receives one network pre-detection result as a quality level.
 */
package com.didichuxing.mlcp.drtc.interfaces;

import com.didichuxing.mlcp.drtc.enums.NetworkQosLevel;

/**
 * 网络预检测结果回调
 */
public interface DetectCallback {
    void onDetectResult(NetworkQosLevel result);
}
