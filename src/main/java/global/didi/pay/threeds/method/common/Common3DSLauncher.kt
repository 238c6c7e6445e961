/*
 * Starts a common 3DS run: stamps the app version into the config, asks ThreeDSFactory for an
 * ICommon3DS, keeps it, and starts it with a model built from the config's session id and channel
 * name.
 */
package global.didi.pay.threeds.method.common

import androidx.fragment.app.FragmentActivity

import com.didi.sdk.util.SystemUtil

import global.didi.pay.threeds.ThreeDSFactory
import global.didi.pay.threeds.config.Common3DSConfig
import global.didi.pay.threeds.model.Common3DSModel

class Common3DSLauncher(
    private val callback: ICommonThreeDSCallback
) {

    private var activeCommon3DS: ICommon3DS? = null

    fun startup(activity: FragmentActivity, config: Common3DSConfig) {
        config.appVersion = SystemUtil.getVersionName(activity)
        val common3DS = ThreeDSFactory.getCommon3DS(config, activity, callback)
        activeCommon3DS = common3DS
        // If the factory returns null, nothing is started.
        common3DS?.startup(
            Common3DSModel().also {
                it.sessionId = config.sessionId
                it.channelNameOf3ds = config.channelNameOf3ds
            }
        )
    }
}
