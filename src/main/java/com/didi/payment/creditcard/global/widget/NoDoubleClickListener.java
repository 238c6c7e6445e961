package com.didi.payment.creditcard.global.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click per interval: a second click within
 * MIN_CLICK_INTERVAL ms of the last one passed on is dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500L;

    private long lastClickTime = 0L;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0L || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
