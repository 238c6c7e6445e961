package com.didi.payment.base.utils

import android.content.pm.ApplicationInfo
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didichuxing.apollo.sdk.Apollo

/**
 * Wallet reads of remote toggles: whether a toggle is on, and its parameters.
 */
object WalletApolloUtil {

    @JvmStatic
    fun getStatus(toggleName: String): Boolean = Apollo.getToggle(toggleName).allow()

    /** The toggle's parameter whether or not the toggle is on; [defaultValue] when unset. */
    @JvmStatic
    fun <T> getParam(toggleName: String, paramName: String, defaultValue: T): T {
        return Apollo.getToggle(toggleName).experiment?.getParam(paramName, defaultValue) ?: defaultValue
    }

    /** The toggle's parameter only while the toggle is on; [defaultValue] otherwise. */
    @JvmStatic
    fun <T> getParamByStatus(toggleName: String, paramName: String, defaultValue: T): T {
        val toggle = Apollo.getToggle(toggleName)
        if (!toggle.allow()) return defaultValue
        return toggle.experiment?.getParam(paramName, defaultValue) ?: defaultValue
    }

    /** Whether marketing uses the simulation environment's scene ids: so in debuggable builds. */
    @JvmStatic
    fun getSimEnvSceneId(): Boolean {
        val info = ApplicationContextProvider.getContext().applicationInfo
        return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
