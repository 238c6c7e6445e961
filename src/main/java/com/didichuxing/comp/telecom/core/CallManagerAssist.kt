/*
 * Holds what the host app gives the VoIP SDK at init: the application context and the config
 * (request parameters, app services such as toasts, dialogs, logs and tracking, and an optional
 * handler of detection reports).
 */
package com.didichuxing.comp.telecom.core

import android.app.Activity
import android.content.Context
import android.view.View
import com.didichuxing.comp.telecom.core.voip.VoipCallModel

class CallManagerAssist private constructor() {

    @Volatile
    var appContext: Context? = null

    @Volatile
    var config: CallManagerConfig? = null

    /** Values the SDK's requests carry, read afresh on each request. */
    interface ParamsProvider {
        fun getToken(): String?
        fun getAppVersion(): String?
        fun getCountryCode(): String
        fun getTerminalId(): String
        fun getAppPushType(): String
    }

    /** Services of the host app that the SDK calls. */
    interface AppServiceProvider {
        fun isForeGround(): Boolean
        fun onVoipCallAbnormalExit(voipCallModel: VoipCallModel, errorNum: Int, isCaller: Boolean)
        fun showToast(context: Context?, msg: String?)
        fun log(tag: String?, msg: String?)
        fun getVoipUiType(): Int
        fun getVoipUserType(): Int
        fun tickEvent(event: String?, params: Map<String?, Any?>?)
        fun showTipDialog(
            activity: Activity?,
            dialogTitle: String?,
            dialogContent: String?,
            allowBtnText: String?,
            allowBtnClickCallback: View.OnClickListener?,
            refuseBtnText: String?,
            refuseBtnClickCallback: View.OnClickListener?
        )
    }

    /** Receives the results of the network detection rounds. */
    interface EventTickHandler {
        fun onNetDetectReport(scene: String?, voipSessionId: String?, quality: String?)
    }

    class CallManagerConfig private constructor(builder: Builder) {
        val paramsProvider: ParamsProvider? = builder.paramsProvider
        val appServiceProvider: AppServiceProvider? = builder.appServiceProvider
        val eventTickHandler: EventTickHandler? = builder.eventTickHandler

        class Builder {
            internal var paramsProvider: ParamsProvider? = null
            internal var appServiceProvider: AppServiceProvider? = null
            internal var eventTickHandler: EventTickHandler? = null

            fun paramsProvider(provider: ParamsProvider) = apply { paramsProvider = provider }

            fun appServiceProvider(provider: AppServiceProvider) = apply { appServiceProvider = provider }

            fun eventTickHandler(handler: EventTickHandler) = apply { eventTickHandler = handler }

            fun build() = CallManagerConfig(this)
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    companion object {
        private val sInstance = CallManagerAssist()

        @JvmStatic
        fun getInstance(): CallManagerAssist = sInstance
    }
}
