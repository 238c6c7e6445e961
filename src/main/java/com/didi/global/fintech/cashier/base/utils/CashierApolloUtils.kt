/*
 * Reads remote Apollo toggles for the cashier and turns them into booleans or integer experiment
 * parameters. getStatus is the shared check: the named switches call it with a false default, and
 * getParamByStatus uses it to gate getParam.
 */
package com.didi.global.fintech.cashier.base.utils

import androidx.annotation.RestrictTo

import com.didiglobal.fintech.foundation.log.FntLog
import com.didichuxing.apollo.sdk.Apollo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CashierApolloUtils {
    private fun getParam(toggleKey: String, paramKey: String, defaultValue: Int): Int {
        return try {
            Apollo.getToggle(toggleKey).experiment.getIntParam(paramKey, defaultValue)
        } catch (e: Exception) {
            FntLog.e("WalletApollo", e.message)
            defaultValue
        }
    }

    private fun getParamByStatus(key: String, paramKey: String, defaultValue: Int): Int {
        // The experiment is never read while the toggle is off. For example, a disabled toggle
        // returns defaultValue even if the experiment sets paramKey.
        return if (getStatus(key, false)) getParam(key, paramKey, defaultValue) else defaultValue
    }

    /**
     * Returns defaultStatus both when Apollo gives no toggle and when the lookup throws.
     */
    fun getStatus(key: String?, defaultStatus: Boolean): Boolean {
        try {
            val toggle = Apollo.getToggle(key, defaultStatus)
            if (toggle != null) {
                return toggle.allow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultStatus
    }

    /**
     * 是否命中google pay mock数据的开关
     */
    fun hitGooglePayMock(): Boolean {
        return getStatus("fintech_googlepay_test_env", false)
    }

    /**
     * 是否将google pay请求指向google测试环境的开关
     */
    fun hitGooglePayTestEnv(): Boolean {
        return getStatus("fintech_googlepay_test_env_switch", false)
    }

    /**
     * 移除反射的优化开关
     */
    fun openOptRemoveReflect(): Boolean {
        return getStatus("cashier_framework_opt_step1", false)
    }

    // 是否打开轻单pm优化
    fun openTripPMListOpt(): Boolean {
        // Unlike getStatus, this catches no exceptions. It returns true only when the toggle
        // allows and newstyle is exactly 1, so newstyle 0 or 2 gives false.
        val toggle = Apollo.getToggle("BR_cashier_new_99pay_perception_test")
        if (toggle.allow()) {
            val parama = toggle.experiment
            return parama.getIntParam("newstyle", 0) == 1
        }
        return false
    }
}
