/*
 * Storage for AppConfig whose getData never returns null: a missing value is replaced by a new
 * default AppConfig, which is also stored.
 */
package com.didi.soda.customer.foundation.storage;

import com.didi.soda.customer.foundation.storage.model.AppConfig;

public class AppConfigStorage extends CustomerStorage<AppConfig> {
    @Override
    public AppConfig getData() {
        AppConfig appConfig = super.getData();
        if (appConfig == null) {
            appConfig = new AppConfig();
            setData(appConfig);
        }
        return appConfig;
    }
}
