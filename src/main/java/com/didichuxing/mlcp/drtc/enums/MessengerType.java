/*
 * Kinds of signalling channel an IDRTCMessenger reports; websocket is the only one.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 信令通道类型
 */
public enum MessengerType {
    websocket
}
