/*
 * Exposes two bridge calls that let web pages manage offline packages by passing commands to the
 * container's UI update handler. clearPkg checks its arguments and forwards the package key.
 * triggerAllPkgsUpdate sends a bare update command. Both answer through the callback once the
 * command is posted.
 */
package com.didi.onehybrid.jsbridge.module

import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import org.json.JSONObject

const val offlinePkgModuleName = "FKOfflinePkgModule"

/**
 * 清除离线包
 *
 */
class GlobalFKOfflinePkgModule(hybridableContainer: HybridableContainer) :
    BaseHybridModule(hybridableContainer) {
    @JsInterface("clearPkg")
    fun clearPkg(paramObj: JSONObject?, callbackFunction: CallbackFunction?) {
        // Without a callback the call returns before any deletion is requested.
        if (null == callbackFunction) {
            return
        }
        if (null == paramObj) {
            callbackFunction?.onCallBack()
            return
        }
        // optString gives an empty string for a missing key, so absent and blank keys both end
        // here.
        val pkgKey = paramObj.optString("pkgKey")
        if (pkgKey.isNullOrEmpty()) {
            callbackFunction?.onCallBack()
            return
        }
        mHybridContainer.updateUIHandler?.updateUI("delete_offline_pkg", pkgKey)
        callbackFunction.onCallBack()
    }

    @JsInterface("triggerAllPkgsUpdate")
    fun triggerAllPkgsUpdate(paramObj: JSONObject?, callbackFunction: CallbackFunction?) {
        // Posted before the callback check, so the update runs even when no callback is supplied.
        mHybridContainer.updateUIHandler?.updateUI("update_offline_pkgs")
        callbackFunction ?: return
        callbackFunction.onCallBack()
    }
}
