/*
 * The choice rows' logic: a multi-level choice opens its own page (goodsMultiLevelNewSkuPage) with
 * the choice's group and id.
 */
package com.didi.soda.goodsV2.binder.logic;

import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.router.RouterBuilder;

public class SubItemBinderLogic {

    public void openMultiLevelPage(GoodsPurchaseSubItemRvModel item) {
        RouterBuilder.newRequest().path("goodsMultiLevelNewSkuPage").putString("contentId", item.contentId)
                .putString("subItemId", item.subItemId).open();
    }
}
