/*
 * Detect strategy whose start and stop hooks are empty, so detection state changes have no effect
 * here.
 */
package com.didi.security.globaltouchid;

import com.didi.safety.onesdk.business.detect.DetectStrategy;

public class GlobalBiometricDetectStrategy extends DetectStrategy {


    @Override
    public void onStartDetect() {

    }

    @Override
    public void onStopDetect() {

    }
}
