/*
 * Detect view with no layout, since getLayout returns 0, and it ignores view colors, leaving the
 * biometric prompt as the visible interface.
 */
package com.didi.security.globaltouchid;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;

public class GlobalBiometricDetectView extends BaseDetectView {

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {

    }

}
