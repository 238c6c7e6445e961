/*
 * Holds the latest common and long-link configuration in one process-wide instance. The nested
 * holder class creates that instance on the first getInstance call. An update replaces both
 * references together, and readers get an empty default model whenever a reference is null.
 */
package com.didi.flutter.uni_network.longlink.config;

import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.longlink.UniLongLinkConfigModel;

public class UniLongLinkFlutterConfigHelper {
    public UniCommonConfigModel commonConfigModel;
    public UniLongLinkConfigModel longLinkConfigModel;

    /**
     * The JVM initializes this class only when getInstance first touches it. That gives lazy,
     * thread-safe creation of the single instance.
     */
    public static class UniLongLinkConfigStorageHolder {
        private final static UniLongLinkFlutterConfigHelper INSTANCE = new UniLongLinkFlutterConfigHelper();

        private UniLongLinkConfigStorageHolder() {

        }

        public static UniLongLinkFlutterConfigHelper getInstance() {
            return INSTANCE;
        }
    }

    public static UniLongLinkFlutterConfigHelper getInstance() {
        return UniLongLinkConfigStorageHolder.getInstance();
    }

    private UniLongLinkFlutterConfigHelper() {

    }

    public UniCommonConfigModel getCommonConfigModel() {
        // The fallback is a new object on each call and is never stored, so changes made to it are
        // lost.
        return commonConfigModel != null ? commonConfigModel : new UniCommonConfigModel();
    }

    public UniLongLinkConfigModel getLongLinkConfigModel() {
        return longLinkConfigModel != null ? longLinkConfigModel : new UniLongLinkConfigModel();
    }

    public void setCommonConfigModel(UniCommonConfigModel commonConfigModel) {
        this.commonConfigModel = commonConfigModel;
    }

    public void setLongLinkConfigModel(UniLongLinkConfigModel longLinkConfigModel) {
        this.longLinkConfigModel = longLinkConfigModel;
    }

    /**
     * Either argument may be null; the getters then return defaults.
     */
    public void updateConfig(UniCommonConfigModel commonConfigModel, UniLongLinkConfigModel longLinkConfigModel) {
        this.commonConfigModel = commonConfigModel;
        this.longLinkConfigModel = longLinkConfigModel;
    }
}
