/*
 * Holds the process-wide common and network config models in a lazily created singleton. The init
 * listener writes them, and the security callbacks and NetEngine hooks read them when they need
 * them. Readers never receive null, because an unset field yields a fresh empty model.
 */
package com.didi.flutter.uni_network.network.config;

import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.network.UniNetworkConfigModel;

/**
 * 存储 UniCommonConfigModel 跟 UniNetworkConfigModel，给给 DIDIHttpClient 网络库使用
 */
public class UniNetworkFlutterConfigHelper {

    public UniCommonConfigModel commonConfigModel;
    public UniNetworkConfigModel networkConfigModel;

    private UniNetworkFlutterConfigHelper() {
    }

    public static UniNetworkFlutterConfigHelper getInstance() {
        return UniNetworkConfigStorageHolder.getInstance();
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates INSTANCE
     * exactly once.
     */
    public static class UniNetworkConfigStorageHolder {
        private static final UniNetworkFlutterConfigHelper INSTANCE = new UniNetworkFlutterConfigHelper();

        private UniNetworkConfigStorageHolder() {
        }

        public static UniNetworkFlutterConfigHelper getInstance() {
            return UniNetworkConfigStorageHolder.INSTANCE;
        }
    }

    public UniCommonConfigModel getCommonConfigModel() {
        if (this.commonConfigModel == null) {
            // The new model is not stored, so each call returns a different empty object and any
            // change made to it is lost.
            return new UniCommonConfigModel();
        }
        return this.commonConfigModel;
    }

    public UniNetworkConfigModel getNetworkConfigModel() {
            if (this.networkConfigModel == null) {
                return new UniNetworkConfigModel();
            }
            return this.networkConfigModel;
    }

    public void setCommonConfigModel(UniCommonConfigModel commonConfigModel) {
        this.commonConfigModel = commonConfigModel;
    }

    public void setNetworkConfigModel(UniNetworkConfigModel networkConfigModel) {
        this.networkConfigModel = networkConfigModel;
    }

	/**
	 * Replaces both models at once; passing null makes the matching getter fall back to empty
	 * models again.
	 */
	public void updateConfig(UniCommonConfigModel commonConfigModel, UniNetworkConfigModel networkConfigModel) {
		this.commonConfigModel = commonConfigModel;
		this.networkConfigModel = networkConfigModel;
	}
}
