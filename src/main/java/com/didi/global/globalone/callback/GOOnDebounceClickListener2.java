/*
 * Debounced listener for clicks inside a GOSheet: onClick(sheet, v) applies the same 400 ms filter
 * and calls onClickInDrawer, while plain view clicks only update the shared timestamp.
 */
package com.didi.global.globalone.callback;

import android.view.View;

import com.didi.global.globalone.sheet.GOSheet;

public abstract class GOOnDebounceClickListener2 extends GOOnDebounceClickListener {


    public void onClick(GOSheet sheet, View v) {
        if (isFastDoubleClick()) {
            return;
        }
        onClickInDrawer(sheet, v);
    }
    @Override
    public final void onAntiShakeClick(View v) {

    }


    public abstract void onClickInDrawer(GOSheet sheet, View... v);
}
