/*
 * Process-wide state kept by DrtcSDK; any value but idle means the SDK is in use.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * SDK 的通话服务状态：空闲、呼叫中、通话中
 */
public enum DRTCSvcState {
    idle,
    onCalling,
    inCall
}
