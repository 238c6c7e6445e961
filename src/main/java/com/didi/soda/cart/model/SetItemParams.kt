/*
 * Adds amount of an item, with its chosen sub-items (nodeList), to a shop's cart. revision is the
 * cart's revision that the caller holds; the answer goes to callback.
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

class SetItemParams(
    val shopId: String,
    val itemId: String?,
    val itemUniqKey: String?,
    val isMultiple: Boolean,
    val amount: Int,
    val nodeList: List<ItemNodeEntity>?,
    val cartId: String?,
    val mduId: String?,
    val wineConfirm: Int?,
    val revision: String?,
    val biData: String?,
    val actInfo: ActInfoEntity?,
    val cHasWine: Int?
) {
    var extraParams: MutableMap<String, Any>? = null
    var isUpdateSkuFromH5: Boolean = false
    var callback: CustomerRpcCallback<CartInfoEntity>? = null
}
