/*
 * One choice row of a content group on the SKU page: what it shows (name, description, added price
 * with its promotion price, picture, tags) and its state in the group (selected, unselected, or
 * disabled once the group holds as many as it may, or when sold out).
 */
package com.didi.soda.goodsV2.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.goods.repo.SelectSubItemState;

import java.util.List;

public class GoodsPurchaseSubItemRvModel implements RecyclerModel {

    public String contentId;
    public String subItemId;
    public String name;
    public String desc;
    public long price;
    public long promotionPrice = -1;
    public String currency;
    public String headImg;
    public List<GoodsSubItemEntity.ItemTagEntity> tags;
    /** The group's minimum count: above 0 the group is required (GoodsDataHelper.isRequired). */
    public int selectRule;
    public boolean isMultiple;
    public boolean isMandatory;
    public boolean isFirstItem;
    public boolean isLastItem;
    public boolean hasSubLevel;
    public boolean skipBind;
    public int soldStatus;
    public List<SelectSubItemState.MultiSubItemDesc> multiLevelItems;
    public SelectionState selectionState = SelectionState.UNSELECTED;

    public boolean hasPromotionPrice() {
        return promotionPrice >= 0 && promotionPrice < price;
    }

    public void setSelected(boolean selected) {
        selectionState = selected ? SelectionState.SELECTED : SelectionState.UNSELECTED;
    }

    public boolean isSelected() {
        return selectionState == SelectionState.SELECTED;
    }

    public boolean isMultiLevel() {
        return hasSubLevel;
    }

    public boolean isSoldOut() {
        return soldStatus == 2;
    }

    public boolean isLargeImage() {
        return false;
    }

    /** What one of this choice adds to the item's price. */
    public long getActualPrice() {
        return hasPromotionPrice() ? promotionPrice : price;
    }

    public enum SelectionState {
        SELECTED, UNSELECTED, DISABLED
    }
}
