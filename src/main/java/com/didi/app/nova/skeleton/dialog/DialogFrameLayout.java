/*
 * The layer nova Dialogs are shown in, above the pages of a page instrument
 * (PageInstrument.attachDialogFrame).
 */
package com.didi.app.nova.skeleton.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DialogFrameLayout extends FrameLayout {

    public DialogFrameLayout(Context context) {
        super(context);
    }

    public DialogFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
