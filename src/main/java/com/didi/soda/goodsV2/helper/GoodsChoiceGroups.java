/*
 * The content groups of a SKU page (the item's, or those below a multi-level choice) with their
 * rows: a group's title row, then a row a choice. A group takes one choice, or several up to its
 * maxCount (0: all of them); once full its other choices are disabled, sold-out choices stay
 * disabled. A group with a minCount above 0 is required; its row plays the switch animation when it
 * becomes complete or incomplete, and the reminder when the user goes on before it is complete.
 * In a group whose choices each take an amount (isSelectAmount), a choice counts as often as its
 * amount, and a full group lets no choice add one more.
 */
package com.didi.soda.goodsV2.helper;

import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.entity.GoodsContentEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsChoiceGroups {

    private final Map<String, GoodsContentEntity> mContents = new LinkedHashMap<>();
    private final Map<String, GoodsPurchaseContentRvModel> mContentRows = new LinkedHashMap<>();
    private final Map<String, List<GoodsPurchaseSubItemRvModel>> mChoiceRows = new LinkedHashMap<>();

    /** Adds a group with its title row and a row a choice. */
    public void add(GoodsContentEntity content) {
        mContents.put(content.contentId, content);
        GoodsPurchaseContentRvModel row = new GoodsPurchaseContentRvModel();
        row.contentId = content.contentId;
        row.title = content.title;
        row.isObliged = GoodsDataHelper.isRequired(content.minCount);
        row.numRestriction = content.isMultiple
                ? ResourceUtils.getString(R.string.customer_goods_choose_up_to, maxCount(content))
                : ResourceUtils.getString(R.string.customer_goods_choose_one);
        mContentRows.put(content.contentId, row);
        List<GoodsPurchaseSubItemRvModel> choices = new ArrayList<>();
        List<GoodsSubItemEntity> subItems = content.subItems == null ? new ArrayList<>() : content.subItems;
        for (int i = 0; i < subItems.size(); i++) {
            choices.add(choiceRow(content, subItems.get(i), i == 0, i == subItems.size() - 1));
        }
        mChoiceRows.put(content.contentId, choices);
        update(content.contentId);
        row.resetAnimation();
    }

    private static GoodsPurchaseSubItemRvModel choiceRow(GoodsContentEntity content, GoodsSubItemEntity subItem,
                                                         boolean first, boolean last) {
        GoodsPurchaseSubItemRvModel row = new GoodsPurchaseSubItemRvModel();
        row.contentId = content.contentId;
        row.subItemId = subItem.subItemId;
        row.name = subItem.name;
        row.desc = subItem.desc;
        row.price = subItem.price;
        row.promotionPrice = subItem.promotionPrice;
        row.currency = subItem.currency;
        row.headImg = subItem.headImg;
        row.tags = subItem.tags;
        row.soldStatus = subItem.soldStatus;
        row.selectRule = content.minCount;
        row.isMultiple = content.isMultiple;
        row.isMandatory = GoodsDataHelper.isRequired(content.minCount);
        row.isFirstItem = first;
        row.isLastItem = last;
        row.canBind = content.isSelectAmount;
        row.skipBind = content.isSelectAmount;
        row.subContents = subItem.contents;
        row.hasSubLevel = subItem.contents != null && !subItem.contents.isEmpty();
        return row;
    }

    /** How many choices a group may hold: one, or up to its maxCount (0: all of them). */
    private static int maxCount(GoodsContentEntity content) {
        int all = content.subItems == null ? 0 : content.subItems.size();
        return !content.isMultiple ? 1 : content.maxCount > 0 ? content.maxCount : all;
    }

    public Collection<GoodsPurchaseContentRvModel> contentRows() {
        return mContentRows.values();
    }

    public GoodsPurchaseContentRvModel contentRow(String contentId) {
        return mContentRows.get(contentId);
    }

    public GoodsContentEntity content(String contentId) {
        return mContents.get(contentId);
    }

    public List<GoodsPurchaseSubItemRvModel> choices(String contentId) {
        List<GoodsPurchaseSubItemRvModel> rows = mChoiceRows.get(contentId);
        return rows == null ? new ArrayList<>() : rows;
    }

    /** The row of a choice, null when the group holds no such choice. */
    public GoodsPurchaseSubItemRvModel choice(String contentId, String subItemId) {
        for (GoodsPurchaseSubItemRvModel row : choices(contentId)) {
            if (TextUtils.equals(row.subItemId, subItemId)) {
                return row;
            }
        }
        return null;
    }

    /** The chosen rows of all groups, in their order. */
    public List<GoodsPurchaseSubItemRvModel> selected() {
        List<GoodsPurchaseSubItemRvModel> selected = new ArrayList<>();
        for (List<GoodsPurchaseSubItemRvModel> rows : mChoiceRows.values()) {
            for (GoodsPurchaseSubItemRvModel row : rows) {
                if (row.isSelected()) {
                    selected.add(row);
                }
            }
        }
        return selected;
    }

    /** How many of a choice are chosen: its amount, or one when it is picked. */
    public static int amountOf(GoodsPurchaseSubItemRvModel row) {
        return row.canBind ? row.getAmount() : row.isSelected() ? 1 : 0;
    }

    private int selectedCount(String contentId) {
        int count = 0;
        for (GoodsPurchaseSubItemRvModel row : choices(contentId)) {
            count += amountOf(row);
        }
        return count;
    }

    public boolean canSelect(String contentId) {
        GoodsContentEntity content = mContents.get(contentId);
        return content != null && selectedCount(contentId) < maxCount(content);
    }

    public void clear(String contentId) {
        for (GoodsPurchaseSubItemRvModel row : choices(contentId)) {
            row.unselect();
        }
    }

    /** A group's completion (and its switch animation when it changes) and its choices' states. */
    public void update(String contentId) {
        GoodsContentEntity content = mContents.get(contentId);
        GoodsPurchaseContentRvModel row = mContentRows.get(contentId);
        if (content == null || row == null) {
            return;
        }
        int count = selectedCount(contentId);
        boolean completed = count >= content.minCount;
        if (row.isObliged && completed != row.isCompleted) {
            row.animation = completed ? GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_SATISFIED
                    : GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_UNSATISFIED;
            row.obligedDone = row.obligedDone || completed;
        }
        row.isCompleted = completed;
        boolean full = content.isMultiple && count >= maxCount(content);
        for (GoodsPurchaseSubItemRvModel choice : choices(contentId)) {
            choice.isAddDisabled = full;
            if (!choice.isSelected()) {
                choice.selectionState = full || choice.isSoldOut() ? GoodsPurchaseSubItemRvModel.SelectionState.DISABLED
                        : GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED;
            }
        }
    }

    /** The list: each group's title row, then its choices unless folded. */
    public List<RecyclerModel> rows() {
        List<RecyclerModel> rows = new ArrayList<>();
        for (GoodsPurchaseContentRvModel row : mContentRows.values()) {
            rows.add(row);
            if (row.isExpanded) {
                rows.addAll(choices(row.contentId));
            }
        }
        return rows;
    }

    /** The list position of a group's title row, -1 when there is no such group. */
    public int positionOf(String contentId) {
        int position = 0;
        for (GoodsPurchaseContentRvModel row : mContentRows.values()) {
            if (TextUtils.equals(row.contentId, contentId)) {
                return position;
            }
            position += 1 + (row.isExpanded ? choices(row.contentId).size() : 0);
        }
        return -1;
    }

    /** The first required group not complete yet, which gets the reminder; null when all are. */
    public GoodsPurchaseContentRvModel remindUnsatisfied() {
        for (GoodsPurchaseContentRvModel row : mContentRows.values()) {
            if (row.isObliged && !row.isCompleted) {
                row.animation = GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND;
                return row;
            }
        }
        return null;
    }

    /** What the chosen rows add to the price: each its own price and its sub-choices', times its amount. */
    public long selectedPrice() {
        long price = 0;
        for (GoodsPurchaseSubItemRvModel row : selected()) {
            long one = row.getActualPrice();
            for (int i = 0; row.multiLevelItems != null && i < row.multiLevelItems.size(); i++) {
                one += row.multiLevelItems.get(i).price;
            }
            price += one * amountOf(row);
        }
        return price;
    }
}
