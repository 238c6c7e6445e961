package com.didi.global.fintech.cashier.core.processor

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor
import com.didi.payment.wallet_ui.loading.LoadingDialogProxy

/**
 * The loading dialog of a pay flow without page, shown over context; it goes away on dismiss,
 * after duration when one is given, and when lifecycleOwner is destroyed.
 */
class PaySyncLoadingProcessor(private val context: Context, lifecycleOwner: LifecycleOwner) : ICashierOperateProcessor {

    private var proxy: LoadingDialogProxy? = null
    private val handler = Handler(Looper.getMainLooper())
    private val dismissTask = Runnable { dismissLoading() }

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dismissLoading()
            }
        })
    }

    override fun loading(cancelable: Boolean, duration: Long) {
        handler.removeCallbacks(dismissTask)
        val shown = proxy ?: LoadingDialogProxy.createTop(cancelable, false).also { proxy = it }
        shown.cancelOnBack = cancelable
        shown.show(context)
        if (duration > 0) {
            handler.postDelayed(dismissTask, duration)
        }
    }

    override fun dismissLoading() {
        handler.removeCallbacks(dismissTask)
        proxy?.dismiss()
    }
}
