/*
 * The push report at start: whether the user lets the app post notifications, tracked once per
 * start of the push channels.
 */
package com.didi.soda.customer.foundation.push;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.didi.soda.customer.foundation.tracker.OmegaTracker;

public final class CustomerPushReport {

    private static final CustomerPushReport INSTANCE = new CustomerPushReport();

    private CustomerPushReport() {
    }

    public static CustomerPushReport getInstance() {
        return INSTANCE;
    }

    public void report(Context context) {
        OmegaTracker.Builder.create("tech_sailing_c_push_report")
                .addEventParam("notification_enabled", NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0)
                .build().track();
    }
}
