/*
 * The shop pages' rules on a shop's data: goods can be bought only while the shop is open
 * (cShopStatus 1); prices show their labels in the new style.
 */
package com.didi.soda.business.manager;

import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;

public final class BusinessDataHelper {

    private static final int SHOP_STATUS_OPEN = 1;

    private BusinessDataHelper() {
    }

    public static boolean isPurchasable(BusinessInfoEntity shop) {
        return shop != null && shop.cShopStatus == SHOP_STATUS_OPEN;
    }

    public static boolean isNewPriceStyle() {
        return true;
    }
}
