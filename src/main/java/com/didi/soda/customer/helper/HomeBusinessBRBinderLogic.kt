/*
 * Shows the toast a cart answer carries (its content), once per toast id (strategy.uniqueId) while
 * the app runs; a toast without an id shows each time. onShown runs after it showed.
 */
package com.didi.soda.customer.helper

import com.didi.soda.customer.foundation.rpc.entity.cart.CartToastEntity
import com.didi.soda.customer.foundation.util.ToastUtil

object HomeBusinessBRBinderLogic {

    private val shownIds = HashSet<String>()

    @JvmStatic
    fun showToast(toast: CartToastEntity?, onShown: () -> Unit, tag: String?) {
        val content = toast?.content
        if (content.isNullOrEmpty()) {
            return
        }
        val id = toast.strategy?.uniqueId
        if (id != null && !shownIds.add(id)) {
            return
        }
        ToastUtil.show(content)
        onShown()
    }
}
