package com.didi.payment.wallet_ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.config.IWalletToastConfig

/**
 * Short toasts with a success or failure icon, in the look the toast config gives (registered
 * IWalletToastConfig, else its defaults). Empty messages are not shown; a new toast replaces the
 * one still showing. Callable from any thread.
 */
object WalletToast {

    @JvmStatic
    var globalConfig: IWalletToastConfig =
        DRouter.build(IWalletToastConfig::class.java).service
            ?: object : IWalletToastConfig {}

    private var lastToast: Toast? = null

    @JvmStatic
    fun toastSuccess(context: Context?, msg: CharSequence?) = show(context, msg, true)

    @JvmStatic
    fun toastSuccess(msg: CharSequence?) = show(null, msg, true)

    @JvmStatic
    fun toastSuccess(@StringRes msgRes: Int) = show(null, UiUtils.getString(msgRes), true)

    @JvmStatic
    fun toastFail(context: Context?, msg: CharSequence?) = show(context, msg, false)

    @JvmStatic
    fun toastFail(msg: CharSequence?) = show(null, msg, false)

    @JvmStatic
    fun toastFail(@StringRes msgRes: Int) = show(null, UiUtils.getString(msgRes), false)

    private fun show(context: Context?, msg: CharSequence?, isSuccess: Boolean) {
        if (msg.isNullOrBlank()) return
        val ctx = (context ?: UiUtils.context).applicationContext
        UiUtils.runOnMain {
            lastToast?.cancel()
            val config = globalConfig
            @Suppress("DEPRECATION")
            lastToast = Toast(ctx).apply {
                view = config.getImageToastView(ctx, msg, isSuccess)
                duration = Toast.LENGTH_SHORT
                setGravity(config.getGravity(), config.getOffsetX(), config.getOffsetY())
                show()
            }
        }
    }
}
