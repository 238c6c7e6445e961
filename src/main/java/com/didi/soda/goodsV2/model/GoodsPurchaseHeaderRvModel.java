/*
 * What the SKU page's header shows of the item: picture, name, price texts (the price with its
 * labels, sale and original prices, promotion and adjusted prices), the activity tag and its
 * description, the shop's and item's statuses, the praise and sales-rank lines, feature and parity
 * tags, the top tag or ribbons over the picture, the combo line, the spec-selection text and the
 * "as last time" check.
 */
package com.didi.soda.goodsV2.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.ItemFeatureTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;
import com.didi.soda.customer.widget.ribbon.RibbonEntity;

import java.util.List;

public class GoodsPurchaseHeaderRvModel implements RecyclerModel {

    public String shopId;
    public String itemId;
    public int shopBizStatus;
    public int itemStatus;
    public int soldStatus;
    public String goodsName;
    public String headImgUrl;
    public String price;
    public String currency;
    public List<String> priceLabels;
    public String priceTip;
    public String salePrice;
    public String originalPrice;
    public String promotionPrice;
    public String specialPrice;
    public boolean hasPromotion;
    public int priceIndex = -1;
    public int priceType;
    public int adjustPriceType;
    public String adjustPrice;
    public String adjustOriginalPrice;
    public String adjustPriceIcon;
    public String extraInfo;
    public ActTagModel actTag;
    public ActTagModel adjustActTag;
    public GoodsItemEntity.ActDesc actDesc;
    public GoodsInfoModel goodsInfo;
    public SalesRankModel salesRank;
    public List<ItemFeatureTagEntity> featureTags;
    public SuperScriptEntity parityTag;
    public SuperScriptEntity topTag;
    public List<RibbonEntity> ribbons;
    public ComboInfoModel comboInfo;
    public boolean showSpecSelection;
    public String specSelectionDesc;
    public boolean needBottomPadding;
    public LastPurchaseModel lastPurchase;

    /** priceType 1 is a special (fixed) price rather than a discount. */
    public boolean isSpecialPrice() {
        return priceType == 1;
    }

    /** The activity tag by the price: its text (or texts), style, colours, angle and picture. */
    public static class ActTagModel {
        public String content;
        public List<String> contentArray;
        public int style;
        public List<String> bgColor;
        public Integer angle;
        public String imgUrl;
    }

    /** The praise line: its icon's name and the rate text. */
    public static class GoodsInfoModel {
        public String icon;
        public String rate;
    }

    public static class SalesRankModel {
        public List<String> textList;
    }

    /** The combo line: its portion icon and text, the average price and the mark over the picture. */
    public static class ComboInfoModel {
        public String portionTagIcon;
        public String portionDesc;
        public String avgPriceDesc;
        public String imgMark;
    }

    /** The "as last time" check of an item bought before. */
    public static class LastPurchaseModel {
        public boolean isCheckedLastPurchase;
    }
}
