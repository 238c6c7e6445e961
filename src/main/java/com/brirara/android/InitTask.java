/*
 * Holds the arguments of one initialization call and is passed to ConfigLoader.load as its
 * listener. When run is invoked, it fills in the service's directory servers and app id, then
 * starts device-info collection, which reports to an InitTaskListener wrapping this task.
 */
package com.brirara.android;

import android.content.Context;

import java.util.List;

import org.garmeza.threeds.core.ConfigParameters;

class InitTask implements ConfigLoader.ConfigLoadListener {

    final UsdkThreeDS2ServiceImpl service;
    final ConfigParameters configParameters;
    final Context context;
    final List<String> deviceInfoExcludeList;
    final UsdkThreeDS2ServiceImpl.InitCallback callback;

    public InitTask(UsdkThreeDS2ServiceImpl service, ConfigParameters configParameters, Context context, List<String> deviceInfoExcludeList, UsdkThreeDS2ServiceImpl.InitCallback callback) {
        this.service = service;
        this.configParameters = configParameters;
        this.context = context;
        this.deviceInfoExcludeList = deviceInfoExcludeList;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If this throws, run stops before the app id and device info are gathered, and neither
        // callback is reached from this path.
        service.loadDirectoryServers(configParameters);

        AppIdProvider appIdProvider = new AppIdProvider(context);
        service.appId = appIdProvider.getAppId();

        DeviceInfoCollector collector = service.createCollector(context, deviceInfoExcludeList);
        collector.collect(new InitTaskListener(this));
    }
}
