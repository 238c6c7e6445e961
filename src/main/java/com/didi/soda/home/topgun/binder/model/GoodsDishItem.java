/*
 * A dish of a topic row.
 */
package com.didi.soda.home.topgun.binder.model;

import com.didi.soda.business.model.BusinessGoodsItemRvModel;

public class GoodsDishItem extends TopicItemModel {

    public GoodsDishItem() {
        itemType = TYPE_GOODS;
    }

    /**
     * this() sets itemType to TYPE_GOODS before the dish is stored, so both constructors make a
     * dish item.
     */
    public GoodsDishItem(BusinessGoodsItemRvModel goodsItem) {
        this();
        this.goodsItem = goodsItem;
    }
}
