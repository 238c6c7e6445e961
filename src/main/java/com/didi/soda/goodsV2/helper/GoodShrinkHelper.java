/*
 * Whether the SKU page's content groups fold (a tap on a group's title folds or unfolds its
 * choices): the remote toggle "soda_c_sku_shrink".
 */
package com.didi.soda.goodsV2.helper;

import com.didichuxing.apollo.sdk.Apollo;

public final class GoodShrinkHelper {

    public static final GoodShrinkHelper INSTANCE = new GoodShrinkHelper();

    private GoodShrinkHelper() {
    }

    public boolean isOpen() {
        return Apollo.getToggle("soda_c_sku_shrink").allow();
    }
}
