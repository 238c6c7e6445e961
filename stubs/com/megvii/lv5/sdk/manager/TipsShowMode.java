/*
 * Stands in for the face-liveness vendor SDK (MegLive): how long the scan's tips stay shown.
 */
package com.megvii.lv5.sdk.manager;

public enum TipsShowMode { MODE_SHORT, MODE_LONG }
