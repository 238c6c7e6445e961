/*
 * The choice rows' logic: a multi-level choice opens its own page (goodsMultiLevelNewSkuPage) over
 * the page that shows the row (its scope), for that page's result: the choice's group, id and name,
 * its content groups and the sub-choices picked on it before.
 */
package com.didi.soda.goodsV2.binder.logic;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.goodsV2.component.multilevel.GoodsMultiLevelNewSkuPresenter;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.router.RouterBuilder;

import java.util.ArrayList;

public class SubItemBinderLogic {

    private final ScopeContext mScopeContext;

    public SubItemBinderLogic() {
        this(null);
    }

    public SubItemBinderLogic(ScopeContext scopeContext) {
        mScopeContext = scopeContext;
    }

    public void openMultiLevelPage(GoodsPurchaseSubItemRvModel item) {
        new RouterBuilder(mScopeContext).path("goodsMultiLevelNewSkuPage")
                .putString(GoodsMultiLevelNewSkuPresenter.KEY_CONTENT_ID, item.contentId)
                .putString(GoodsMultiLevelNewSkuPresenter.KEY_SUB_ITEM_ID, item.subItemId)
                .putString(GoodsMultiLevelNewSkuPresenter.KEY_NAME, item.name)
                .putSerializable(GoodsMultiLevelNewSkuPresenter.KEY_SUB_CONTENTS,
                        item.subContents == null ? new ArrayList<>() : new ArrayList<>(item.subContents))
                .putSerializable(GoodsMultiLevelNewSkuPresenter.KEY_SUB_NODES,
                        item.subNodes == null ? new ArrayList<>() : new ArrayList<>(item.subNodes))
                .openForResult();
    }
}
