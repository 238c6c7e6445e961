/*
 * The app's side of the global customer-service VoIP float window: opens the call page in
 * CsVoipH5FloatGlobalHybridActivity and shows the microphone-permission popups as dialogs.
 */
package com.didi.soda.customer.widget

import android.app.Activity
import android.app.AlertDialog
import com.didi.onefloat.globalcsvoipfloat.GlobalCsVoipConfigCallback
import com.didi.onefloat.globalcsvoipfloat.audiopopup.CsVoipAudioPermCheckPopupConfig

class CsVoipFloatConfigCallback : GlobalCsVoipConfigCallback {

    override fun openGlobalCsH5VoipUrl(
        globalCsVoipH5Url: String,
        activity: Activity,
        floatWebContainerActivityClass: Class<out Activity>
    ) {
        // The URL opens in the app's own floating web activity, started from the activity the
        // float window gives.
        CsVoipH5FloatGlobalHybridActivity.showFloatingWebActivity(activity, globalCsVoipH5Url)
    }

    override fun showCsVoipAudioPermCheckPopup(csVoipAudioPermCheckPopupConfig: CsVoipAudioPermCheckPopupConfig) {
        val config = csVoipAudioPermCheckPopupConfig
        // The dialog's title is the config's title and its message is the config's subtitle. It
        // cannot be cancelled, so it closes only through a button. The positive button reports to
        // the config callback's positive handler and the negative button to its negative handler.
        AlertDialog.Builder(config.activity)
            .setTitle(config.title)
            .setMessage(config.subtitle)
            .setCancelable(false)
            .setPositiveButton(config.positiveButtonText) { _, _ -> config.callback.onPositiveButtonClick() }
            .setNegativeButton(config.negativeButtonText) { _, _ -> config.callback.onNegativeButtonClick() }
            .show()
    }
}
