/*
 * The device's token for the risk and push servers: a random id made on first use and kept in
 * the app's preferences, so it stays the same across starts; and the id of this run of the app
 * (the session), new at each start.
 */
package com.didi.security.uuid.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.soda.customer.app.GlobalContext;

import java.util.UUID;

public final class DeviceTokenWrapper {

    private static final String PREFS = "device_token";
    private static final String KEY = "token";
    private static final DeviceTokenWrapper INSTANCE = new DeviceTokenWrapper();

    private final String mSessionId = UUID.randomUUID().toString();
    private String mDeviceToken;

    private DeviceTokenWrapper() {
    }

    public static DeviceTokenWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceToken() {
        if (mDeviceToken == null) {
            SharedPreferences prefs = GlobalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            mDeviceToken = prefs.getString(KEY, null);
            if (mDeviceToken == null) {
                mDeviceToken = UUID.randomUUID().toString();
                prefs.edit().putString(KEY, mDeviceToken).apply();
            }
        }
        return mDeviceToken;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
