/*
 * Shows the message that the server sends with a cart; answers whether one was shown.
 */
package com.didi.soda.customer.helper

import com.didi.soda.customer.foundation.rpc.entity.cart.CartToastEntity
import com.didi.soda.customer.foundation.util.ToastUtil

object ToastActionHelper {

    @JvmStatic
    fun handleToast(toast: CartToastEntity?, onShown: () -> Unit, scope: Any?): Boolean {
        val content = toast?.content
        if (content.isNullOrEmpty()) return false
        ToastUtil.showToast(scope, content)
        onShown()
        return true
    }
}
