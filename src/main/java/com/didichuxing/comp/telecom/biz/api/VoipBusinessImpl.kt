/*
 * Shows a two-button tip dialog by handing it to the app service provider held in the call
 * manager's config, after checking that the activity is still usable. Each failure path reports an
 * error event through VoipBusinessSDK.trackErrorOmega: an unusable activity, a missing provider,
 * or a throw from the provider. A throw is rethrown after it is reported.
 */
package com.didichuxing.comp.telecom.biz.api

import android.app.Activity
import android.view.View
import com.didichuxing.comp.telecom.core.CallManagerAssist
import kotlin.jvm.JvmStatic

object VoipBusinessImpl {

    @JvmStatic
    fun showTipDialog(
        activity: Activity?,
        dialogTitle: String?,
        dialogContent: String?,
        allowBtnText: String?,
        allowBtnClickCallback: View.OnClickListener?,
        refuseBtnText: String?,
        refuseBtnClickCallback: View.OnClickListener?
    ) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            // Each flag argument is a reason label when its condition holds and "1" otherwise, so
            // a null activity gives "ActivityIsNull", "1", "1".
            VoipBusinessSDK.trackErrorOmega(
                "voip_tip_dialog_act_error",
                if (activity == null) "ActivityIsNull" else "1",
                if (activity?.isDestroyed == true) "IsDestroyed" else "1",
                if (activity?.isFinishing == true) "IsFinishing" else "1")
            return
        }
        val serviceProvider = CallManagerAssist.getInstance().config?.appServiceProvider
        if (serviceProvider != null) {
            try {
                // Null texts become empty strings and null callbacks become default listeners, so
                // the provider always receives non-null arguments.
                serviceProvider.showTipDialog(
                    activity,
                    dialogTitle ?: "",
                    dialogContent ?: "",
                    allowBtnText ?: "",
                    allowBtnClickCallback ?: View.OnClickListener {
                        onDefaultAllowClick(it)
                    },
                    refuseBtnText ?: "",
                    refuseBtnClickCallback ?: View.OnClickListener {
                        onDefaultRefuseClick(it)
                    }
                )
            } catch (e: Throwable) {
                VoipBusinessSDK.trackErrorOmega("voip_tip_dialog_biz_exception", "$e", e.stackTraceToString())
                throw e
            }
        } else {
            VoipBusinessSDK.trackErrorOmega("voip_no_tip_dialog_implement", null, null)
        }
    }

    private fun onDefaultAllowClick(view: View) {}

    private fun onDefaultRefuseClick(view: View) {}

}
