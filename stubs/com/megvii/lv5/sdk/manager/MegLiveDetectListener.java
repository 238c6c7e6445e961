/*
 * Stands in for the face-liveness vendor SDK (MegLive): what a scan reports, in this order:
 * the check before the scan, then (after a capture) the capture file, then the end of the scan.
 */
package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

public interface MegLiveDetectListener {
    void onPreDetectFinish(int errorCode, String message);

    void onLivenessFileCallback(String file);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo info);

    void onDetectFinish(int errorCode, String message, String id);
}
