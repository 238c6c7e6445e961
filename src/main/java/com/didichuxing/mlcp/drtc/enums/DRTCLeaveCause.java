/*
 * Five causes, one of which is reported when a call is left.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 离开通话的原因
 */
public enum DRTCLeaveCause {
    ClientInvoke,
    JoinFailed,
    Disconnect,
    SeDestroy,
    HangupByRemote
}
