package com.didi.rfusion.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.go_design.widget.button.GOButton;

/**
 * RFusion's main call-to-action: a GO Design button of the primary type.
 */
public class RFMainButton extends GOButton {

    public RFMainButton(Context context) {
        super(context);
    }

    public RFMainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RFMainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
