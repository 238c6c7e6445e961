/*
 * Reads feature toggles from the Apollo SDK and falls back to the given default when no toggle is
 * returned or the lookup throws. The Adyen and Cybersource test-environment switches are toggles
 * that default to false. isExperimentParamOn also requires the toggle's experiment parameter to
 * equal 1.
 */
package global.didi.pay.threeds.utils

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didichuxing.apollo.sdk.IToggle

object ThreeDSApollo {

    @JvmStatic
    private fun isToggleAllowed(toggleKey: String, defaultValue: Boolean): Boolean {
        return try {
            //通过apollo获取开关 获取失败兜底开关设置
            val toggle: IToggle? = Apollo.getToggle(toggleKey, defaultValue)
            toggle?.allow() ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * 是否走Adyen的测试环境
     */
    @JvmStatic
    fun useAdyenTestEnv(): Boolean {
        return isToggleAllowed("adyen_test_env", false)
    }

    /**
     * 是否走Cybersource的测试环境
     */
    fun useCybersourceTestEnv(): Boolean {
        return isToggleAllowed("cybs_test_env", false)
    }

    /**
     * toggle = true ,同时param = 1
     */
    fun isExperimentParamOn(toggleKey: String, defaultValue: Boolean, paramKey: String): Boolean {
        // If the toggle is off, or cannot be read and defaultValue is false, the parameter is
        // never read.
        if (!isToggleAllowed(toggleKey, defaultValue)) {
            return false
        }
        // This second lookup sits outside the try/catch, so an exception here reaches the caller.
        val toggle = Apollo.getToggle(toggleKey, defaultValue)
        val experiment: IExperiment = toggle.experiment
        val key: Int? = experiment.getParam(paramKey, 1)
        return key != null && key == 1
    }

}
