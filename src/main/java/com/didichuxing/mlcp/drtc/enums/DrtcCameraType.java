/*
 * Camera preference for switchCamera, which BaseCallingService answers with false.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 摄像头选择
 */
public enum DrtcCameraType {
    FrontFace,
    BackFace
}
