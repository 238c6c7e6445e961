/*
 * Builds one list-row model per shop for the order-again history screen. convert turns a
 * ShopListEntity into a BoughtItemModel whose dishModels hold an optional last-order entry
 * followed by the repurchase items, each tagged with the shop's group index and its own item
 * index. applyCartItems is then called with the cart contents to stamp each dish with its cart
 * amount and mduId, clearing dishes not in the cart. hasLastOrder depends on convert placing the
 * last-order entry first, and toHomeBusinessInfo copies shop fields plus traceId and recId into a
 * HomeBusinessInfoRvModel.
 */
package com.didi.soda.order.history.order_again.binder

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.foundation.rpc.entity.HistoryGuideStorageEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartItemEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity.LastOrderInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity.RepurchaseItemEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity.ShopListEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.order.history2.storage.HistoryGuideStorage
import com.didi.soda.order.model.BoughtDishRvModel
import com.didi.soda.order.model.BoughtDishType
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

/**
 * 一店铺一个ItemModel
 */
class BoughtItemModel : RecyclerModel {

    /**
     * Filled by convert: index 0 holds the last-order entry when there is one, then the repurchase
     * items in entity order. applyCartItems changes these entries in place.
     */
    var dishModels: MutableList<BoughtDishRvModel> = mutableListOf()

    var shopList: ShopListEntity? = null

    /**
     * The shop's index as passed to convert, also written into every dish's groupIndex.
     */
    var absoluteIndex: Int = 0

    var traceId: String = ""

    var recId: String? = null

    var cartId: String = ""

    /**
     * Stays -1 until applyCartItems stores the cart's fulfillment mode.
     */
    var fulfillmentMode: Int = -1

    /**
     * Overwritten with the entity's cartRevision in convert.
     */
    var cartRevision: String = "0"

    var position: Int = 0

    var repurchaseItems: List<RepurchaseItemEntity>? = null

    /**
     * 上次点餐
     */
    var lastOrderInfo: LastOrderInfoEntity? = null

    /** How far the card's dish row is scrolled, kept while the card is recycled. */
    var itemCount: Int = 0



    companion object {

        /**
         * 外部数据 转换 成 Model
         *  非真正数据转换，ui依赖数据
         */
        fun convert(index: Int, entity: ShopListEntity, traceId: String?): BoughtItemModel {
            val model = BoughtItemModel()
            model.absoluteIndex = index
            model.shopList = entity
            model.cartRevision = entity.cartRevision

            // 上次点餐
            var itemIndex = 0
            // The last-order entry always gets itemIndex 0.
            entity.lastOrderInfo?.let {
                val lastOrderDishModel = BoughtDishRvModel.convertToLastOrder(entity, it)
                lastOrderDishModel.groupIndex = index
                lastOrderDishModel.itemIndex = itemIndex

                //交互逻辑
                //支持导流默认选中态
                //在导流显示过一次后，不再显示
                val storage: HistoryGuideStorage = ServiceLocator.getService(HistoryGuideStorage::class.java)
                // The guide flag is stored globally, so only the first last-order entry converted
                // after the flag is cleared starts checked. The flag is saved at once, so later
                // shops in the same list and later conversions leave their entries unchecked.
                var guideEntity = storage.getGuideEntity()
                if (guideEntity == null) {
                    // A missing stored entity is treated as the guide never having been shown.
                    guideEntity = HistoryGuideStorageEntity()
                }
                if (!guideEntity.isShowedOrderAgain) {
                    lastOrderDishModel.isChecked = true
                    guideEntity.isShowedOrderAgain = true
                    storage.setGuideEntity(guideEntity)
                }
                model.dishModels.add(lastOrderDishModel)
            }

            // 常买清单
            entity.repurchaseItem?.let {
                // An empty list is only reported and adds no dishes. A null traceId is sent as
                // "null" because of Kotlin's nullable toString.
                if (it.isEmpty()) {
                    ErrorTracker.track("RepurchaseEmpty", traceId.toString())
                }
                it.mapTo(model.dishModels) { pastItem ->
                    val dishModel = BoughtDishRvModel.convertToPastItem(entity, pastItem)
                    dishModel.groupIndex = index
                    // Pre-increment makes repurchase items start at 1 whether or not a last-order
                    // entry took 0, e.g. three items get 1, 2, 3.
                    dishModel.itemIndex = ++itemIndex
                    dishModel
                }
            }
            return model
        }
    }

    /**
     * 购物单更新回调
     *
     * @param cartId          购物车 ID
     * @param fulfillmentMode 履约方式
     * @param cartItemList    购物车中的商品
     */
    fun applyCartItems(cartId: String?, fulfillmentMode: Int, cartItemList: List<CartItemEntity>?) {
        this.fulfillmentMode = fulfillmentMode
        this.cartId = cartId ?: ""

        // Each dish takes the first cart item whose itemId equals its pastItem's itemId, so the
        // cost is dishes times cart items.
        for (dishModel in dishModels) {
            val itemEntity: CartItemEntity? = cartItemList?.firstOrNull {
                val spuId = it.itemId
                spuId == dishModel.pastItem?.itemId
            }

            // A null cart list or no match resets rank and text, so cart values from an earlier
            // call do not linger.
            if (itemEntity == null) {
                dishModel.rank = 0
                dishModel.text = ""
                continue
            }

            // rank carries the cart amount and text carries the cart item's mduId.
            dishModel.rank = itemEntity.amount
            dishModel.text = itemEntity.mduId
        }
    }

    fun hasLastOrder(): Boolean {
        // Only correct because convert puts the last-order entry at index 0.
        return dishModels.size > 0 && dishModels[0].type == BoughtDishType.lastOrder
    }

    fun getShopCartCount(): Int {
        // A null shop falls back to an empty shop id.
        return RepoFactory.getRepo(CartItemStateRepo::class.java).getShopItemCount(shopList?.shopId ?: "")
    }


    fun getPriceKey(): String {
        // For example, currency USD with original 500 and actual 300 gives "USD_500_300". Null
        // fields appear as "null" in the template.
        return "${shopList?.currency}_${shopList?.deliveryPriceOri}_${shopList?.deliveryPriceAct}"
    }

    fun toHomeBusinessInfo(): HomeBusinessInfoRvModel {
        val model = HomeBusinessInfoRvModel()
        model.mShopId = shopList?.shopId
        model.mShopStatus = DimenUtil.safeInt(shopList?.cShopStatus)
        model.mAbsoluteIndex = absoluteIndex
        model.mTraceId = traceId
        model.mRecId = recId
        model.deliveryFee = getPriceKey()
        model.eta = shopList?.deliveryPoint ?: ""
        // The repurchase count is passed on as a string.
        model.orderTimes = DimenUtil.safeInt(shopList?.repurchaseTimes?.num).toString()
        return model
    }

}
