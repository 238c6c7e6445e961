package com.didi.payment.base.sign.biz

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.payment.base.proxy.LoadingProxyHolder

/**
 * Loading of a sign flow on its page: through the page's loading proxy (the page that shows
 * loading for requests it did not start). It goes away by itself after a given time, and when
 * the page's owner is destroyed.
 */
class ChannelSignLoadingBiz(context: Context, owner: LifecycleOwner) {

    private val handler = Handler(Looper.getMainLooper())
    private var showing = false

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                hideLoading()
            }
        })
    }

    /**
     * @param autoHide whether it goes away by itself after [timeoutMillis] ms.
     */
    fun showLoading(autoHide: Boolean, timeoutMillis: Long) {
        handler.removeCallbacksAndMessages(null)
        showing = true
        LoadingProxyHolder.getProxy()?.showLoading()
        if (autoHide && timeoutMillis > 0) {
            handler.postDelayed({ hideLoading() }, timeoutMillis)
        }
    }

    fun hideLoading() {
        handler.removeCallbacksAndMessages(null)
        if (!showing) return
        showing = false
        LoadingProxyHolder.getProxy()?.dismissLoading()
    }
}
