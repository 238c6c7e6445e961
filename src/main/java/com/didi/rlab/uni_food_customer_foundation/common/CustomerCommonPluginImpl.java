/*
 * The app's side of the Flutter common plugin: the current time as the location SDK's NTP time
 * service keeps it, the clock the app's own countdowns run on.
 */
package com.didi.rlab.uni_food_customer_foundation.common;

import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager;

public class CustomerCommonPluginImpl implements CustomerCommonPlugin {

    @Override
    public void getNtpCurrentTimeMillis(String cashierParam, boolean isIgnoreCallback, Result<Long> result) {
        result.success(TimeServiceManager.getInstance().getNTPCurrenTimeMillis());
    }
}
