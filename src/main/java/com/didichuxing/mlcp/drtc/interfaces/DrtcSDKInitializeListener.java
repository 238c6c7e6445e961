/*
 * Listener for SDK initialization results, release notices and log messages.
 */
package com.didichuxing.mlcp.drtc.interfaces;

public interface DrtcSDKInitializeListener extends IListener {
    void onSDKInitializeResult(int resultCode);

    @Deprecated
    void onSDKReleased();

    void onSDKLogMessage(String message);
}
