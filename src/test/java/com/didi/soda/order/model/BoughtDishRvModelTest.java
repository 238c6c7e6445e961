/*
 * Builds a past-item model from a shop of a given business type and an item flagged as tobacco,
 * then checks that the item is treated as restricted only when the shop counts as grocery.
 */
package com.didi.soda.order.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity;

import org.junit.Test;

public class BoughtDishRvModelTest {

    /**
     * Sets the tobacco flag to 1 and gives the item a node with `totalLevel` 1. The model is then
     * made through the Kotlin companion's `convertToPastItem`.
     */
    private static BoughtDishRvModel tobaccoItemOf(int businessType) {
        OftenBuyEntity.ShopListEntity shop = new OftenBuyEntity.ShopListEntity();
        shop.businessType = businessType;
        OftenBuyEntity.RepurchaseItemEntity item = new OftenBuyEntity.RepurchaseItemEntity();
        item.cHasTobacco = 1;
        item.node = new ItemNodeEntity();
        item.node.totalLevel = 1;
        return BoughtDishRvModel.Companion.convertToPastItem(shop, item);
    }

    @Test
    public void tobaccoRestrictsOnlyGroceryShopsItems() {
        // Business type 3 yields a grocery shop and a restricted item; type 1 yields neither.
        BoughtDishRvModel grocery = tobaccoItemOf(3);
        assertTrue(grocery.isGroceryShop());
        assertTrue(grocery.hasRestrictedItems());

        BoughtDishRvModel restaurant = tobaccoItemOf(1);
        assertFalse(restaurant.isGroceryShop());
        assertFalse(restaurant.hasRestrictedItems());
    }
}
