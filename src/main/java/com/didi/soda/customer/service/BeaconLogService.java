/*
 * The request beacon log: each request that a Flutter page reports (CustomerBeaconService) is
 * written, by its path, as one record of the app's log.
 */
package com.didi.soda.customer.service;

import android.content.Context;

import com.didi.soda.customer.foundation.log.RecordTracker;

public class BeaconLogService {

    private static final String TAG = "BeaconLogService";

    public void logRequest(Context context, String path) {
        RecordTracker.Builder.create().setTag(TAG).setMessage("request").setOtherParam("path", path)
                .build().track();
    }
}
