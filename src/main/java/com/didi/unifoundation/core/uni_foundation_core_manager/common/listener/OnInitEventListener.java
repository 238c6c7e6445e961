/*
 * An SDK's start: given its type and config model, answers whether it started.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.common.listener;

import com.didi.unifoundation.core.uni_foundation_core_manager.common.SDKType;
import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

public interface OnInitEventListener {

    boolean initSDK(SDKType type, UniModel model);
}
