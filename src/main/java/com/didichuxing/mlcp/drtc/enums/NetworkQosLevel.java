/*
 * Five quality levels, one of which a DetectCallback receives as the probe result.
 */
package com.didichuxing.mlcp.drtc.enums;

/**
 * 网络质量等级
 */
public enum NetworkQosLevel {
    Unknown,
    Good,
    Normal,
    Weak,
    Bad
}
