package com.didi.payment.base.widget;

import android.view.View;

/**
 * Click listener that drops a click coming within {@link #DEFAULT_INTERVAL} ms (or the interval
 * given) of the last accepted one, so a double tap does not start an action twice.
 */
public abstract class DoubleCheckOnClickListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL = 500L;

    private final long interval;
    private long lastClickTime = 0L;

    public DoubleCheckOnClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DoubleCheckOnClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
