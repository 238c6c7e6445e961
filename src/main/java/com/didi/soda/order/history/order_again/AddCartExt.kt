/*
 * Adds past-order items back to the cart and opens their detail pages, as extension functions on
 * OrderAgainPresenterV2. Each add path first returns early when the shop id or item is null.
 * Otherwise it hands the amount and max count to CartRepository.checkAddCartLimit, and only inside
 * that callback builds the request params and sends them through the cart manager.
 * addCartBySetItem sends the item with one node, while addCartBySetItemsAmount sets a group amount
 * keyed by mduId within a cart. Failures are only reported to OrderAgainOmegaHelper with a numeric
 * code, and success handlers do nothing. openOrderAgainItem sends grocery shops through a scheme
 * URL and all other shops to the skuPage route.
 */
package com.didi.soda.order.history.order_again

import android.net.Uri
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.GroceryHelper
import com.didi.soda.cart.model.SetItemAmountParams
import com.didi.soda.cart.model.SetItemParams
import com.didi.soda.cart.repo.CartRepository
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.order.history.omega.OrderAgainOmegaHelper
import com.didi.soda.order.history.order_again.binder.BoughtItemModel
import com.didi.soda.order.model.BoughtDishRvModel
import com.didi.soda.router.Router
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

/**
 * Re-adds a single item; fulfillmentMode is forwarded into the request's extra params.
 */
fun OrderAgainPresenterV2.addCartBySetItem(
    scopeContext: ScopeContext,
    shopId: String?,
    pastItem: OftenBuyEntity.RepurchaseItemEntity?,
    amount: Int,
    maxNum: Long?,
    revision: String,
    fulfillmentMode: Int
) {
    // A null shop or item ends the call silently, with no limit check and no error tracking.
    if (shopId == null || pastItem == null) return
    // Passes null where the group path passes mduId; nothing is sent unless checkAddCartLimit
    // invokes this lambda.
    CartRepository.checkAddCartLimit(scopeContext, shopId, pastItem.itemUniqKey, null, amount, maxNum) {
        sendSetItem(pastItem, shopId, amount, revision, fulfillmentMode)
    }

}

private fun OrderAgainPresenterV2.sendSetItem(
    entity: OftenBuyEntity.RepurchaseItemEntity,
    shopId: String,
    amount: Int,
    revision: String,
    fulfillmentMode: Int,
) {
    val nodeUpload = arrayListOf<ItemNodeEntity>()
    // Uses the entity's node when present, otherwise a new ItemNodeEntity. The single uploaded
    // node gets amount 1, while the requested amount goes into the params separately.
    val node = entity.node?.copy() ?: ItemNodeEntity()
    node.amount = 1
    nodeUpload.add(node)

    val params = SetItemParams(
        shopId,
        entity.itemId,
        entity.itemUniqKey,
        entity.isMultiple(),
        amount,
        nodeUpload,
        null,
        null,
        0,
        revision,
        "",
        entity.actInfo,
        entity.cHasWine
    )
    // fulfillmentMode travels as an extra parameter rather than as a constructor argument.
    params.extraParams = mutableMapOf("fulfillmentMode" to fulfillmentMode)
    params.callback = object : CustomerRpcCallback<CartInfoEntity>() {
        override fun onRpcSuccess(cartInfoEntity: CartInfoEntity, timestamp: Long) {
        }

        // Logs code 6 with the exception message (the text "null" when ex is null), the shop id
        // and the item id.
        override fun onRpcFailure(ex: SFRpcException?) {
            OrderAgainOmegaHelper.getInstance().trackListError(
                6,
                "${ex?.message}，shopId:$shopId,itemId:${entity.itemId}"
            )
        }
    }
    // The result is delivered only through params.callback.
    CustomerManagerLoader.getManager(cart.CartManager::class.java).setItem(params)
}

fun OrderAgainPresenterV2.addCartBySetItemsAmount(
    scopeContext: ScopeContext,
    shopId: String?,
    mduId: String,
    cartId: String?,
    pastItem: OftenBuyEntity.RepurchaseItemEntity?,
    amount: Int,
    maxNum: Long?,
    revision: String
) {

    // Same early return as the single-item path; mduId is also forwarded to the limit check.
    if (shopId == null || pastItem == null) return
    CartRepository.checkAddCartLimit(scopeContext, shopId, pastItem.itemUniqKey, mduId, amount, maxNum) {
        sendSetItemsAmount(mduId, amount, shopId, pastItem, cartId, revision)
    }
}

private fun OrderAgainPresenterV2.sendSetItemsAmount(
    mduId: String,
    amount: Int,
    shopId: String,
    entity: OftenBuyEntity.RepurchaseItemEntity,
    cartId: String?,
    revision: String,
) {
    // The content carries the group id and the requested amount; no item node is sent on this
    // path.
    val content = SetItemAmountParams.Content(
        groupSkuId = mduId,
        groupSkuAmount = amount
    )

    // A null cartId is sent as an empty string.
    val params = SetItemAmountParams(
        shopId,
        entity.itemId,
        entity.itemUniqKey,
        cartId ?: "",
        content,
        revision,
        "",
        entity.actInfo
    )

    params.callback = object : CustomerRpcCallback<CartInfoEntity>() {
        override fun onRpcSuccess(cartInfoEntity: CartInfoEntity, timestamp: Long) {
        }

        // Logs code 4 with the message, the shop id and the cartId, which may print as "null".
        override fun onRpcFailure(ex: SFRpcException?) {
            OrderAgainOmegaHelper.getInstance().trackListError(
                4,
                "${ex?.message}，shopId:$shopId,cartId:$cartId"
            )
        }
    }
    CustomerManagerLoader.getManager(cart.CartManager::class.java).setItemAmount(params)
}


fun OrderAgainPresenterV2.openOrderAgainItem(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
    // The shop type, taken from shopList.businessType, decides between the scheme route and the
    // native sku page.
    if (GroceryHelper.isGrocery(item.shopList?.businessType)) {
        try {
            // Parses the "url" query parameter of the past item's url as the target, then appends
            // mduId (from dishModel.text) and cartId. Any exception while parsing or dispatching
            // is logged, not rethrown.
            val uri = Uri.parse(
                Uri.parse(dishModel.pastItem?.url).getQueryParameter("url")
            )
                    .buildUpon()
                    .appendQueryParameter("mduId", dishModel.text)
                    .appendQueryParameter("cartId", item.cartId)
                    .build()
            SchemeHelper.dispatch(uri.toString())
        } catch (e: Exception) {
            LogErrorHelper.logException(DimenUtil.getContext(), e)
        }
    } else {
        // A missing shop id, item id or item key becomes an empty string; dishModel.rank is passed
        // as the in-cart amount.
        Router.build().path("skuPage")
                .putString("shopId", dishModel.shopInfo?.shopId ?: "")
                .putString("itemId", dishModel.pastItem?.itemId ?: "")
                .putString("itemUniqKey", dishModel.pastItem?.itemUniqKey ?: "")
                .putInt("from", 3)
                .putString("cartId", item.cartId)
                .putString("mduId", dishModel.text)
                .putInt("itemInCartAmount", dishModel.rank)
                .putInt("downToZero", if (dishModel.text.isNotEmpty()) 1 else 0)
                .putInt(
                    "fulfillmentMode",
                    if (item.fulfillmentMode != -1) item.fulfillmentMode else 0
                )
                .putString("bi_data", "")
                .open()
    }
}
