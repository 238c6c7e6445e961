/*
 * Follows the long connection's state for CustomerPushService: each result is logged, and a
 * failed attempt is tracked with its codes.
 */
package com.didi.soda.customer.push;

import com.didi.sdk.push.PushConnResult;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker;

import logging.AppLogger;

public class LongConnectionStateListener implements PushConnectionListener {

    @Override
    public void onConnection(PushConnResult pushConnResult) {
        AppLogger.e("CustomerPushService", "LONG_CONNECT: onConnection " + pushConnResult.getRetCode() + "/"
                + pushConnResult.getSubCode() + " " + pushConnResult.getExtraMsg());
        if (pushConnResult.getRetCode() != 0) {
            ErrorTracker.Companion.track("LongConnectionFail", String.valueOf(pushConnResult.getRetCode()),
                    String.valueOf(pushConnResult.getSubCode()), pushConnResult.getExtraMsg());
        }
    }
}
