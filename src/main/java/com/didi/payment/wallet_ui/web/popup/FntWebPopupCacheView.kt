/*
 * Provides a popup view meant to outlive single dialogs, so it can be preloaded and attached to a
 * later one. On detach it removes itself from its parent, so the next dialog can adopt it. On
 * reattach it retries a failed preload. It tears down its web view only when the owning lifecycle
 * is destroyed. The removedFromParent flag, reset on each attach, makes sure each detach removes
 * the view at most once.
 */
package com.didi.payment.wallet_ui.web.popup

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.didi.payment.wallet_ui.web.FntBaseModule
import com.didiglobal.fintech.foundation.log.FntLog

class FntWebPopupCacheView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    webHeight: Int
) : FntWebPopupView(context, attrs, defStyleAttr, defStyleRes, webHeight), DefaultLifecycleObserver {

    private val popupContext = context

    protected val logTag: String = "FntWebPopupCacheView"

    private var removedFromParent = false

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FntLog.d("$logTag [onAttachedToWindow] $this mRemovedFromParent=$removedFromParent")
        removedFromParent = false

        // A preload that ended in STATUS_FAIL is retried as soon as the view is shown again.
        if (mWebViewLoadStatus == STATUS_FAIL) {
            FntLog.i("$logTag [show] reload with preload fail")
            load(true)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FntLog.d("$logTag [onDetachedFromWindow] $this mRemovedFromParent=$removedFromParent")

        if (removedFromParent) { // 避免重复 remove
            return
        }
        val parent = this.parent
        if (parent is ViewGroup) {
            // The flag is set before removeView, so any detach callback that follows returns
            // early.
            removedFromParent = true
            parent.removeView(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The qualified super picks the parent view's onDestroy over the interface default.
        super<FntWebPopupView>.onDestroy(owner)
        if (popupContext is LifecycleOwner) {
            popupContext.lifecycle.removeObserver(this)
        }
        mOwnerDestroyCallback?.invoke(this)
        // Cleared right after being invoked, so the owner-destroy callback fires at most once.
        setOwnerDestroyCallback(null)

        webView?.onDestory()
        FntBaseModule.webPopupCallback = null
    }

    /**
     * The view and its web view are kept for reuse on dismiss; only running animations and the
     * close callback are dropped.
     */
    override fun onPopupDismiss() {
        cancelAllAnimation()
        setOnCloseCallback(null)
    }
}
