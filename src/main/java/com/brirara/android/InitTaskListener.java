/*
 * Takes the device-info collection result for one InitTask and passes it on to the task's
 * callback.
 */
package com.brirara.android;

import java.util.List;

class InitTaskListener implements DeviceInfoCollector.DeviceInfoCallback {

    final InitTask task;

    public InitTaskListener(InitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(List<Attribute> instanceCapabilities) {
        task.service.warningRegistry = new WarningRegistry(task.context, instanceCapabilities);

        // Set only after the registry is assigned, so getWarnings finds it set once
        // ensureInitialized passes. onError does not touch state.
        task.service.state = UsdkThreeDS2ServiceImpl.InitializationState.INITIALIZED;
        UsdkThreeDS2ServiceImpl.getLogTag();

        task.callback.onSuccess(instanceCapabilities);
    }

    @Override
    public void onError(Exception e) {
        UsdkThreeDS2ServiceImpl.getLogTag();
        task.callback.onError(e);
    }
}
