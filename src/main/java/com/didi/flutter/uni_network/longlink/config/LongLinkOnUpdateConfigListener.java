/*
 * Receives configuration updates and stores them in the long-link config holder. When the update's
 * type is "login", it then starts the long link with the plugin's shared context. A null model is
 * logged and otherwise ignored.
 */
package com.didi.flutter.uni_network.longlink.config;

import com.didi.flutter.uni_network.UniNetworkPlugin;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.unifoundation.core.uni_foundation_core_manager.common.listener.OnUpdateConfigListener;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniFoundationConfigModel;

public class LongLinkOnUpdateConfigListener implements OnUpdateConfigListener {
    public final Logger logger = LoggerFactory.getLogger("LongLinkOnUpdateConfigListener");

    @Override
    public void updateConfig(UniFoundationConfigModel configModel) {
        logger.info("longLink updateConfig");
        if (configModel != null) {
            UniLongLinkFlutterConfigHelper.getInstance().updateConfig(configModel.getCommonConfigModel(), configModel.getLongLinkConfigModel());
            // Comparing from the literal side means a null type skips initialization instead of
            // throwing.
            if ("login".equals(configModel.getType())) {
                UniFlutterLongLinkInitHelper.initLongLink(UniNetworkPlugin.sContext);
            }
        }
    }
}
