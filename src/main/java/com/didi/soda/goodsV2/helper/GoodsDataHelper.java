/*
 * The SKU page's rules on an item's data: whether a content group must be picked from (its
 * minimum count above 0), the item's sale state from its own, its sale and its shop's statuses
 * (1 is open, on sale and on the menu), and whether that state shows the placeholder picture.
 */
package com.didi.soda.goodsV2.helper;

import com.didi.soda.goods.contract.GoodsItemState;

public final class GoodsDataHelper {

    private GoodsDataHelper() {
    }

    public static boolean isRequired(int selectRule) {
        return selectRule > 0;
    }

    public static GoodsItemState getItemState(int itemStatus, int soldStatus, int shopBizStatus) {
        if (shopBizStatus != 1) {
            return GoodsItemState.SHOP_CLOSED;
        }
        if (itemStatus != 1) {
            return GoodsItemState.OFF_SHELF;
        }
        return soldStatus == 1 ? GoodsItemState.FOR_SALE : GoodsItemState.SOLD_OUT;
    }

    /** An item that cannot be bought shows the placeholder when it has no picture. */
    public static boolean needsPlaceholder(GoodsItemState state) {
        return state != GoodsItemState.FOR_SALE;
    }
}
