/*
 * Five media modes that a call can be configured with.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 通话媒体模式
 */
public enum DrtcMode {
    Standard,
    OnlyAudio,
    OnlyVideo,
    NoVideo,
    SIPVOIP
}
