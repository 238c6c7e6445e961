/*
 * Hybrid module whose chargingScene method is exposed to web pages through the JS bridge.
 */
package com.didi.security.external;

import androidx.annotation.Keep;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.JsInterface;

@Keep
public class WSGRiskDpGlobalModule extends BaseHybridModule {

    private final String TAG = "WSGRiskDpGlobalModule";

    public WSGRiskDpGlobalModule(HybridableContainer container) {
        super(container);
    }

    @JsInterface(value = "chargingScene")
    public void chargingScene(String argJson, String bizParam) {
        // Passes a null application, so the SDK falls back to the Application stored by initSDK.
        WSGRiskDeviceprintGlobal.chargingScene(null, argJson, bizParam);
    }

}
