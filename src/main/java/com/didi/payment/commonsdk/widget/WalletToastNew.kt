package com.didi.payment.commonsdk.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts for payment pages. An empty message shows nothing. Calls from a worker thread
 * are posted to the main thread.
 */
object WalletToastNew {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showMsg(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showSuccessMsg(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showFailedMsg(context: Context?, msg: CharSequence?) = show(context, msg)

    private fun show(context: Context?, msg: CharSequence?) {
        if (context == null || msg.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
