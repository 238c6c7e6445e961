/*
 * Stands in for the face-liveness vendor SDK (MegLive): the capture file a scan left on the device.
 */
package com.megvii.lv5.sdk.bean;

public class MegliveLocalFileInfo {
    public final String path;

    public MegliveLocalFileInfo(String path) { this.path = path; }
}
