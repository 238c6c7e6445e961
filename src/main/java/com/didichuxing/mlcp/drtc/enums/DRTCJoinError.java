/*
 * Result codes for joining a call; getJoinError gives each code's fixed integer.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 加入通话的结果码，0 为成功
 */
public enum DRTCJoinError {
    JOIN_SUCCESS(0),
    IN_CALLING(1),
    GET_SESSION_INFO_FAILED(2),
    DRTC_SESSION_START_FAILED(3);

    private final int joinError;

    DRTCJoinError(int joinError) {
        this.joinError = joinError;
    }

    public int getJoinError() {
        return joinError;
    }
}
