/*
 * Business category of the call; DrtcSDK resets it to None whenever state becomes idle.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 当前通话的业务类别
 */
public enum DRTCSDKBizCatagory {
    None,
    AudioCall,
    VoIP
}
