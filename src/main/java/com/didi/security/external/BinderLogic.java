/*
 * Binds the host Application into the device-fingerprint runtime and reads the device id that
 * every request carries; after it the runtime is ready.
 */
package com.didi.security.external;

import android.app.Application;
import android.provider.Settings;

final class BinderLogic {

    private BinderLogic() {
    }

    static synchronized void init(Application application) {
        if (application == null || DeviceprintRuntime.getInstance().isReady()) {
            return;
        }
        SdkCore.instance.smDeviceIdHolder.deviceId =
                Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        DeviceprintRuntime.getInstance().application = application;
    }
}
