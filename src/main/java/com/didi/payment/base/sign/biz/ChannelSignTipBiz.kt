/*
 * Turns a channel sign result into a message on screen. showTip picks one of three paths: a
 * success toast, a failure toast, or a failure dialog. Status is checked before style. Any style
 * other than TIP_STYLE_TOAST, including TIP_STYLE_GLOBAL_CANCEL_DLG, leads to the dialog path.
 * That path falls back to the failure toast when the context is not a live Activity.
 */
package com.didi.payment.base.sign.biz

import android.app.Activity
import android.content.Context
import com.didi.payment.app.AppSystemContent
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog

const val TIP_STYLE_DLG = 0
const val TIP_STYLE_TOAST = 1
const val TIP_STYLE_GLOBAL_CANCEL_DLG = 2

/**
 * Shows the outcome of a channel sign: a done sign as a success toast (when it has a text), a
 * failure as a dialog with its title, text and button (or as a toast when asked, or when there is
 * no page to hold a dialog).
 */
class ChannelSignTipBiz(private val channelId: Int) {

    fun showTip(context: Context?, data: ResultTipDataFactory.ResultTipData, style: Int) {
        when {
            // Success is tested first, so a done sign always gets a toast, whatever style is
            // passed.
            data.status == SignFlowHandler.STATUS_SUCCESS -> showSucTip(context, data)
            // A pending status takes the toast path even when a dialog style was asked for.
            style == TIP_STYLE_TOAST || data.status == SignFlowHandler.STATUS_PENDING -> showFailToast(context, data)
            else -> showFailTip(context, data)
        }
    }

    fun showSucTip(context: Context?, data: ResultTipDataFactory.ResultTipData) {
        // Content wins when non-empty, else the title; e.g. content "" and title "Done" shows
        // "Done", and nothing shows when both are null or empty.
        val text = data.content?.takeIf { it.isNotEmpty() } ?: data.title
        if (!text.isNullOrEmpty()) WalletToast.toastSuccess(context, text)
    }

    fun showFailToast(context: Context?, data: ResultTipDataFactory.ResultTipData) {
        val text = data.content?.takeIf { it.isNotEmpty() } ?: data.title
        if (!text.isNullOrEmpty()) WalletToast.toastFail(context, text)
    }

    fun showFailTip(context: Context?, data: ResultTipDataFactory.ResultTipData) {
        val activity = context as? Activity
        // A non-Activity context, or an Activity that is finishing, cannot host the dialog.
        if (activity == null || activity.isFinishing) {
            showFailToast(context, data)
            return
        }
        FinLogUT.logInfo(FinLogUT.M_NAME_SIGN_FLOW, "sign fail tip, channel $channelId")
        // Declared before the builder so the click lambdas can capture it; it is set once the
        // dialog is created, so a click after show dismisses it.
        var dialog: WalletDialog? = null
        // With no first-button text, the platform's OK string is used.
        val builder = AppSystemContent.Builder()
            .setTitle(data.title)
            .setContent(data.content)
            .setFirstBtnText(data.firstBtnTxt?.takeIf { it.isNotEmpty() } ?: activity.getString(android.R.string.ok))
            .setFirstClickListener { dialog?.dismiss() }
        // The second button appears only when its text is non-empty; like the first, it only
        // dismisses.
        if (!data.secondBtnTxt.isNullOrEmpty()) {
            builder.setSecondBtnText(data.secondBtnTxt).setSecondClickListener { dialog?.dismiss() }
        }
        dialog = WalletDialog.configSystem(activity, builder)
        dialog.show()
    }
}
