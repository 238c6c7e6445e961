/*
 * Hears each new foundation config (its type says why it changed, such as "login").
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.common.listener;

import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniFoundationConfigModel;

public interface OnUpdateConfigListener {

    void updateConfig(UniFoundationConfigModel configModel);
}
