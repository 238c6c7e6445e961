/*
 * Holds the app version, SDK version and terminal id for the 3DS flow, filled once from the
 * application context by init.
 */
package global.didi.pay.threeds

import android.content.Context

import com.didi.sdk.util.SystemUtil

import global.didi.pay.threeds.utils.ThreeDSUtils

object ThreeDSInitializer {

    private var initialized = false

    var sdkVersion: String? = null

    var appVersion: String? = null

    var terminalId: String? = null

    @JvmStatic
    fun init(context: Context, terminalId: String?) {
        // Later calls return at once, so the terminalId from the first call is kept.
        if (initialized) {
            return
        }
        initialized = true
        appVersion = SystemUtil.getVersionName(context.applicationContext);
        sdkVersion = ThreeDSUtils.getSdkVersion(context.applicationContext)
        this.terminalId = terminalId
    }
}
