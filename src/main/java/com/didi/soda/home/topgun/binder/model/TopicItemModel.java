/*
 * One item of a topic row (a shop, a dish, a banner or the "view more" card), with the row's
 * tracking place. The shop and the dish go by several names in the cards that read them.
 */
package com.didi.soda.home.topgun.binder.model;

import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity;
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel;

public class TopicItemModel extends BaseTrackerModel {

    public static final int TYPE_SHOP = 1;
    public static final int TYPE_GOODS = 2;
    public static final int TYPE_VIEW_MORE = 3;

    public int itemType;
    public HomeBusinessInfoRvModel shopItem;
    public ViewMoreEntity viewMoreItem;
    /** The dish of a dish item (TYPE_GOODS). */
    public BusinessGoodsItemRvModel goodsItem;

    public static TopicItemModel buildBrandItemModel(HomeBusinessInfoRvModel shop) {
        TopicItemModel model = new TopicItemModel();
        model.itemType = TYPE_SHOP;
        model.shopItem = shop;
        return model;
    }

    public HomeBusinessInfoRvModel getBusinessInfo() {
        return shopItem;
    }

    public HomeBusinessInfoRvModel businessInfo() {
        return shopItem;
    }

    public HomeBusinessInfoRvModel getShopModel() {
        return shopItem;
    }

    public HomeBusinessInfoRvModel businessModel() {
        return shopItem;
    }

    public HomeBusinessInfoRvModel getBusinessInfoModel() {
        return shopItem;
    }

    /** The "view more" card of a TYPE_VIEW_MORE item. */
    public ViewMoreEntity getViewMoreEntity() {
        return viewMoreItem;
    }

    /** The item's type, as the row's adapter takes it for the view type. */
    public int getViewType() {
        return itemType;
    }

    public BusinessGoodsItemRvModel goodsItem() {
        return goodsItem;
    }

    public BusinessGoodsItemRvModel getDishModel() {
        return goodsItem;
    }

    public BusinessGoodsItemRvModel goodsModel() {
        return goodsItem;
    }

    public BusinessGoodsItemRvModel getGoods() {
        return goodsItem;
    }

    public BusinessGoodsItemRvModel getGoodsModel() {
        return goodsItem;
    }

    public BusinessGoodsItemRvModel getGoodsItem() {
        return goodsItem;
    }
}
