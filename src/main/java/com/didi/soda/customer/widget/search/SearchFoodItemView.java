/*
 * The dish rows shown under a shop in the feed and in search results; the rows' adapters bind
 * its SearchFoodItemModel.
 */
package com.didi.soda.customer.widget.search;

import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity;
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity;

import java.io.Serializable;
import java.util.List;

public final class SearchFoodItemView {

    private SearchFoodItemView() {
    }

    /**
     * One dish of a shop row. A model with no goodsId is the row's trailing "more" cell. priceInfo
     * holds the price lines: the price, then the original price, then (for a zero-price main
     * item) the price of the cheapest choice.
     */
    public static class SearchFoodItemModel implements Serializable {

        private static final long serialVersionUID = -6902117623481932251L;

        public String goodsId;
        public String itemName;
        public String itemImg;
        public String buyDesc;
        public String priceThreshold;
        public List<PromptEntity> priceInfo;
        public ImageBottomTagEntity imgBottomTag;
        public SuperScriptEntity superscript;
        public boolean isZeroMainItem;

        public static SearchFoodItemModel convert(GoodsItemEntity entity) {
            SearchFoodItemModel model = new SearchFoodItemModel();
            model.goodsId = entity.itemId;
            model.itemName = entity.itemName;
            model.itemImg = entity.itemImg;
            model.buyDesc = entity.buyDesc;
            model.priceThreshold = entity.priceThreshold;
            model.priceInfo = entity.priceInfo;
            model.imgBottomTag = entity.imgBottomTag;
            model.superscript = entity.superscript;
            model.isZeroMainItem = entity.isZeroMainItem;
            return model;
        }
    }
}
