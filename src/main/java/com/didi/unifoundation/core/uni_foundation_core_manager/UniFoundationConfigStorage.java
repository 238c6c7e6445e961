/*
 * The uni-foundation manager's state: the app's latest common config and the foundation SDKs'
 * listeners. init starts each SDK whose config came (the network SDK with its network config);
 * updateConfig hands every new config (a sign-in, ...) to the update listeners. Both keep the
 * common config first, as the SDKs read it back while they start.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager;

import com.didi.unifoundation.core.uni_foundation_core_manager.common.SDKType;
import com.didi.unifoundation.core.uni_foundation_core_manager.common.listener.OnInitEventListener;
import com.didi.unifoundation.core.uni_foundation_core_manager.common.listener.OnUpdateConfigListener;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniFoundationConfigModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UniFoundationConfigStorage {

    private static final UniFoundationConfigStorage INSTANCE = new UniFoundationConfigStorage();

    private final List<OnInitEventListener> mInitListeners = new CopyOnWriteArrayList<>();
    private final List<OnUpdateConfigListener> mUpdateListeners = new CopyOnWriteArrayList<>();
    private volatile UniCommonConfigModel mCommonConfigModel;

    private UniFoundationConfigStorage() {
    }

    public static UniFoundationConfigStorage getInstance() {
        return INSTANCE;
    }

    public UniCommonConfigModel getCommonConfigModel() {
        return mCommonConfigModel;
    }

    public void addOnInitEventListener(OnInitEventListener listener) {
        if (!mInitListeners.contains(listener)) {
            mInitListeners.add(listener);
        }
    }

    public void addOnUpdateConfigListener(OnUpdateConfigListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
    }

    /** Starts the SDKs the config has a model for; true when one of them started. */
    public boolean init(UniFoundationConfigModel configModel) {
        if (configModel == null) {
            return false;
        }
        mCommonConfigModel = configModel.getCommonConfigModel();
        boolean started = false;
        if (configModel.getNetworkConfigModel() != null) {
            for (OnInitEventListener listener : mInitListeners) {
                started |= listener.initSDK(SDKType.NetWork, configModel.getNetworkConfigModel());
            }
        }
        return started;
    }

    public void updateConfig(UniFoundationConfigModel configModel) {
        if (configModel == null) {
            return;
        }
        if (configModel.getCommonConfigModel() != null) {
            mCommonConfigModel = configModel.getCommonConfigModel();
        }
        for (OnUpdateConfigListener listener : mUpdateListeners) {
            listener.updateConfig(configModel);
        }
    }
}
