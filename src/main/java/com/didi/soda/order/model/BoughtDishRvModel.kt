/*
 * Holds one row of a bought-dish list: either a last-order entry or a repurchasable past item,
 * each tied to an optional shop. The companion factories fill the entity that matches the type.
 * The other mutable fields carry list position and check or selection state, which callers set.
 * hasRestrictedItems reads the shop's business type through GroceryHelper to decide which item
 * flags count.
 */
package com.didi.soda.order.model

import com.didi.soda.business.GroceryHelper
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity

class BoughtDishRvModel(type: BoughtDishType) {
    var type = type
    var lastOrderInfo: OftenBuyEntity.LastOrderInfoEntity? = null
    var pastItem: OftenBuyEntity.RepurchaseItemEntity? = null
    var shopInfo: OftenBuyEntity.ShopListEntity? = null
    var rank = 0
    var text = ""  //绑定的文案
    /**
     * groupIndex and itemIndex start at -1 and stay there until a caller assigns a position.
     */
    var groupIndex = -1
    var itemIndex = -1

    var isChecked = false  //是否被勾选
    var isSelected = false
    /** A dish whose stepper stays folded to its plus until tapped. */
    var collapsed = false

    companion object {
        /**
         * Builds a lastOrder row; pastItem stays null, so hasRestrictedItems on this row falls
         * back to its null defaults.
         */
        fun convertToLastOrder(shopInfo: OftenBuyEntity.ShopListEntity?, lastOrderInfo: OftenBuyEntity.LastOrderInfoEntity): BoughtDishRvModel {
            val boughtDish = BoughtDishRvModel(BoughtDishType.lastOrder)
            boughtDish.lastOrderInfo = lastOrderInfo
            boughtDish.shopInfo = shopInfo
            return boughtDish
        }

        fun convertToPastItem(shopInfo: OftenBuyEntity.ShopListEntity?, entity: OftenBuyEntity.RepurchaseItemEntity): BoughtDishRvModel {
            val boughtDish = BoughtDishRvModel(BoughtDishType.pastItem)
            boughtDish.pastItem = entity
            boughtDish.shopInfo = shopInfo
            return boughtDish
        }
    }

    fun isCollapsed(): Boolean = collapsed

    fun isGroceryShop(): Boolean {
        return GroceryHelper.isGrocery(shopInfo?.businessType)
    }

    /**
     * Grocery shops count the wine, tobacco or sex-product flag being 1, or isMultiple(); other
     * shops count only the wine flag or isMultiple(). With no pastItem, the isMultiple default of
     * true makes the result true in both branches.
     */
    fun hasRestrictedItems(): Boolean {
        val isGrocery = GroceryHelper.isGrocery(shopInfo?.businessType)
        val pastItem = pastItem

        return if (isGrocery) {
            val hasWine = pastItem != null && pastItem.cHasWine == 1
            val hasTobacco = pastItem != null && pastItem.cHasTobacco == 1
            val hasSexProduct = pastItem != null && pastItem.cHasSexProduct == 1
            val isMultiple = pastItem?.isMultiple() ?: true
            hasWine || hasTobacco || hasSexProduct || isMultiple
        } else {
            val hasWine = pastItem != null && pastItem.cHasWine == 1
            val isMultiple = pastItem?.isMultiple() ?: true
            hasWine || isMultiple
        }
    }

}
