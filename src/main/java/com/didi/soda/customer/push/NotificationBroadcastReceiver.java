/*
 * Handles taps on push notifications: the broadcast carries the serialized message under
 * OUTSIDE_MESSAGE_KEY, which is read back and passed to CustomerPushService.startTarget.
 */
package com.didi.soda.customer.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.soda.customer.foundation.push.model.OutsideMessageModel;

import logging.AppLogger;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "NotificationBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            AppLogger.e(TAG, "onReceive notifaication onClick");
            // A missing key yields null, which startTarget ignores.
            OutsideMessageModel outsideMessageModel = (OutsideMessageModel) intent.getExtras().getSerializable(CustomerPushService.OUTSIDE_MESSAGE_KEY);
            CustomerPushService.getInstance().startTarget(outsideMessageModel);
        }
    }
}
