/*
 * Filters drawer clicks through isFastDoubleClick, passing them to onClickInDrawer only when it
 * returns false.
 */
package com.didi.global.globaluikit.callback;

import android.view.View;

import com.didi.global.globaluikit.drawer.LEGODrawer;

/**
 * 特化抽屉分层实现防抖
 */
public abstract class LEGOOnAntiShakeClickListener2 extends LEGOOnAntiShakeClickListener {
    /**
     * Final and empty, so the plain View callback does nothing in subclasses.
     */
    @Override
    public final void onAntiShakeClick(View v) {}

    public void onClick(LEGODrawer drawer) {
        if (isFastDoubleClick()) {
            return;
        }
        onClickInDrawer(drawer);
    }

    public abstract void onClickInDrawer(LEGODrawer drawer);
}
