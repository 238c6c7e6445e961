/*
 * Sets the amount of one cart line (content.groupSkuId, the line's mduId) of a shop's cart; 0
 * takes the line out. revision is the cart's revision that the caller holds; the answer goes to
 * callback. source tells where the change comes from ("3": the global cart).
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

class SetItemAmountParams @JvmOverloads constructor(
    val shopId: String,
    val itemId: String?,
    val itemUniqKey: String?,
    val cartId: String?,
    val content: Content,
    val revision: String?,
    val biData: String?,
    val actInfo: ActInfoEntity?,
    val buyType: Int = 0,
    val source: String = ""
) {
    var skuScene: Int = 0
    var isUpdateSkuFromH5: Boolean = false
    var callback: CustomerRpcCallback<CartInfoEntity>? = null

    class Content(val groupSkuId: String, val groupSkuAmount: Int) {
        var buyType: Int = 0
        var replacementType: Int = 0
        var preselectionItemId: String? = null
    }
}
