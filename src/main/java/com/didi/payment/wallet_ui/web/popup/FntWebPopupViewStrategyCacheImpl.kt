/*
 * Hands out popup views that can be reused. The last view it builds is held only through a weak
 * reference. A later request gets that same view back when it is still alive, belongs to the same
 * activity, is detached with no parent, and was built for the same non-empty url. Otherwise the
 * reference is dropped and a new FntWebPopupCacheView is built and cached, with an owner-destroy
 * callback that clears the cache.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity
import android.text.TextUtils
import com.didiglobal.fintech.foundation.log.FntLog
import java.lang.ref.WeakReference

object FntWebPopupViewStrategyCacheImpl : IFntWebPopupViewStrategy {

    private fun onOwnerDestroyed(v: IFntWebPopupView) {
        // Clears only when the destroyed view is still the cached one, so a late callback from an
        // older, replaced view leaves the newer cache alone.
        if (v == viewReference?.get()) {
            clearReference("OwnerDestroyCallback")
        }
    }

    private fun clearReference(source: String) {
        try {
            FntLog.i("$logTag [clearReference] source=$source, reference -> ${viewReference?.get().toString()}")
            viewReference?.clear()
            viewReference = null
        } catch (e: Exception) {
            FntLog.e("$logTag [clearReference] with error", e)
        }
    }

    private val logTag: String = "FntWebPopupViewStrategyCacheImpl"

    /**
     * 弱引用缓存的弹层显示view
     */
    private var viewReference: WeakReference<IFntWebPopupView>? = null

    /**
     * 是否可以复用缓存的弹层view（activity相同，未附着到窗口，且url相同）
     * @param newActivity 新弹框页的activity
     * @param popupView 缓存的webPopupView对象
     * @param newUrl 新弹窗地址
     * @return 是否可以复用
     */
    private fun canReuse(popupView: IFntWebPopupView?, newActivity: Activity, newUrl: String): Boolean {
        //1.必须存在
        //2.activity相同
        //3.未附着到窗口，且没有父容器
        //4.url不能为空，且必须相同
        return popupView != null &&
                popupView.view?.run {
                    (newActivity == context) &&
                            (!isAttachedToWindow) &&
                            (parent == null) &&
                            popupView.url.isNotEmpty() &&
                            TextUtils.equals(popupView.url, newUrl)
                } ?: false
    }

    /**
     * 根据指定的activity生产display的view，可复用时返回缓存的view
     */
    override fun getView(activity: Activity, url: String, webHeight: Int): IFntWebPopupView {
        // Null when nothing was cached or the view has been garbage collected, and canReuse then
        // returns false.
        val cachedFntWebView = viewReference?.get()
        val isCanReuse = canReuse(cachedFntWebView, activity, url)
        FntLog.d("$logTag [getView] canReuse=$isCanReuse, cachedView=${cachedFntWebView}")
        val result = if (!isCanReuse) {
            clearReference("DisableReuse")
            null
        } else {
            cachedFntWebView
        }
        // The .also below applies only to a newly built view, because ?: binds looser than the
        // call chain, so a reused view keeps its reference. Example: with url "a" cached in the
        // same detached state, getView(activity, "a", h) returns that view, while url "b" clears
        // it and caches a new view built with this call's webHeight.
        return result ?: FntWebPopupCacheView(activity, webHeight = webHeight).apply {
            this.url = url
            setOwnerDestroyCallback {
                onOwnerDestroyed(it)
            }
        }.also {
            viewReference = WeakReference(it)
        }
    }
}
