/*
 * Builds a drawer model from a title, one major button and two minor buttons added in argument
 * order, and sets drawer style 5.
 */
package com.didi.global.globaluikit.drawer.templatemodel;

import androidx.annotation.NonNull;

import com.didi.global.globaluikit.callback.LEGOBtnTextAndCallback;
import com.didi.global.globaluikit.drawer.LEGODrawerModel;

public class LEGODrawerModel9 extends LEGOBaseDrawerModel {

    public LEGODrawerModel9(@NonNull String title, @NonNull LEGOBtnTextAndCallback primaryMajorBtn, LEGOBtnTextAndCallback primaryMinorBtn, LEGOBtnTextAndCallback secondaryMinorBtn) {
        super(title, primaryMajorBtn);
        this.addMinorBtn(primaryMinorBtn);
        this.addMinorBtn(secondaryMinorBtn);
        setDrawerStyle(5);
    }

    @Override
    public LEGODrawerModel convertOthers(LEGODrawerModel model) {
        // The given model is returned unchanged, so this template adds nothing to a conversion.
        return model;
    }
}
