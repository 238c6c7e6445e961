/*
 * What the host app tells the wireless security SDK about the signed-in user, read on each use,
 * and where the SDK reports the outcome of its start.
 */
package com.didi.security.wireless.adapter;

public interface ISecurityInfo {
    String getPhone();

    String getTicket();

    String getUid();

    /**
     * code: SecurityWrapper.INIT_OK, or INIT_NO_CONTEXT when the SDK could not start.
     */
    void onInit(int code);
}
