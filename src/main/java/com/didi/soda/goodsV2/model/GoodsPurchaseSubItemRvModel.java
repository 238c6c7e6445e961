/*
 * One choice row of a content group on the SKU page: what it shows (name, description, added price
 * with its promotion price, picture, tags) and its state in the group (selected, unselected, or
 * disabled once the group holds as many as it may, or when sold out). A multi-level choice holds
 * its own content groups (subContents) and the sub-choices picked on its page (subNodes), which
 * multiLevelItems sums up under the row. A choice of a group whose choices each take an amount
 * (canBind: the stepper row binds it, skipBind: the plain row does not) holds its amount, and
 * whether its plus may add one more (not once its group is full).
 */
package com.didi.soda.goodsV2.model;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.foundation.rpc.entity.GoodsContentEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.widget.goodsV2.stepper.StepperData;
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
    public List<GoodsContentEntity> subContents;
    public List<ItemNodeEntity> subNodes;
    public SelectionState selectionState = SelectionState.UNSELECTED;
    public boolean canBind;
    public int amount;
    public boolean isAddDisabled;
    private boolean mAddEnabled = true;

    public boolean hasPromotionPrice() {
        return promotionPrice >= 0 && promotionPrice < price;
    }

    public void setSelected(boolean selected) {
        selectionState = selected ? SelectionState.SELECTED : SelectionState.UNSELECTED;
    }

    public boolean isSelected() {
        return selectionState == SelectionState.SELECTED;
    }

    public void unselect() {
        amount = 0;
        setSelected(false);
    }

    public int getAmount() {
        return amount;
    }

    public void increaseAmount() {
        amount++;
    }

    public void decreaseAmount() {
        amount = Math.max(0, amount - 1);
    }

    /** How many of this choice are chosen. */
    public int getSelectedTotal() {
        return amount;
    }

    public void setAddEnabled(boolean enabled) {
        mAddEnabled = enabled;
    }

    public StepperData getStepperModel() {
        return new StepperData(amount, mAddEnabled);
    }

    public boolean hasSelectedMultiLevel() {
        return subNodes != null && !subNodes.isEmpty();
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
