/*
 * Shows toasts through the host's service provider, always on the main thread, from either text or
 * a string resource id. A null argument or a missing app context makes each call return without
 * showing anything.
 */
package com.didichuxing.comp.telecom.core

import kotlin.jvm.JvmStatic

object CallToastUtil {
    private fun showToast(s: String?) {
        val context = CallManagerAssist.getInstance().appContext ?: return
        CallManagerAssist.getInstance().config?.appServiceProvider?.showToast(context, s)
    }

    @JvmStatic
    fun makeToast(str: String? = null) {
        if (str == null) return
        CallThreadDispatcher.getInstance().runOnUiThread {
            showToast(str)
        }
    }

    @JvmStatic
    fun makeToast(resId: Int? = null) {
        if (resId == null) return
        val context = CallManagerAssist.getInstance().appContext ?: return
        try {
            // When the resource id cannot be resolved, the exception is caught and printed instead
            // of being thrown to the caller.
            makeToast(context.getString(resId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
