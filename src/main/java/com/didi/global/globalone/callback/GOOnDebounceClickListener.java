/*
 * Click listener that drops clicks arriving less than 400 ms after the last accepted one and
 * forwards the rest to onAntiShakeClick.
 */
package com.didi.global.globalone.callback;

import android.view.View;

public abstract class GOOnDebounceClickListener implements View.OnClickListener {

    private static final long DELAY_TIME = 400;

    private long lastClickTime;

    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        // A dropped click does not move the mark: if a click is accepted at 1000, one at 1300
        // (delta 300) is dropped and one at 1450 passes.
        boolean isFastDoubleClick = delta > 0 && delta < DELAY_TIME;
        if (!isFastDoubleClick) {
            lastClickTime = now;
        }
        return isFastDoubleClick;
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        onAntiShakeClick(v);
    }

    public abstract void onAntiShakeClick(View v);


}
