/*
 * The SKU page's presenter. It loads the shop that the page was opened with ("shopId") from the
 * shop's index and finds the item ("itemId") there: the header shows the item, the list its content
 * groups (a title row, then a row a choice), the counter its amount. A group takes one choice, or
 * several up to its maxCount; once full its other choices are disabled, and a single-choice group
 * swaps its choice. A group with a minCount above 0 is required: the add button first scrolls to
 * the first required group not yet complete and reminds of it; else it adds the amount of the item
 * with its choices (one node a choice) to the shop's cart (CartManager) and closes the page.
 */
package com.didi.soda.goodsV2.component.purchase;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsContentEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsSubItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.foundation.util.ToastUtil;
import com.didi.soda.customer.foundation.util.locale.LocalizationUtils;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalViewModel;
import com.didi.soda.customer.widget.goodsV2.PurchaseActionListener;
import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.goods.contract.GoodsItemState;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.manager.CustomerManagerLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cart.CartManager;
import goodsmodel.GoodsPurchaseItem;
import tab.TabGroup;
import tab.TabItem;

public class GoodsPurchasePresenter extends Contract.AbstractGoodsPurchasePresenter implements PurchaseActionListener {

    /** The bundle key of the page's close result: the item added to the cart. */
    public static final String RESULT_ADDED_ITEM_ID = "addedItemId";

    private ChildDataListManager<RecyclerModel> mList;
    private String mShopId;
    private String mItemId;
    private String mItemUniqKey;
    private GoodsItemEntity mItem;
    private final Map<String, GoodsContentEntity> mContents = new LinkedHashMap<>();
    private final Map<String, GoodsPurchaseContentRvModel> mContentRows = new LinkedHashMap<>();
    private final Map<String, List<GoodsPurchaseSubItemRvModel>> mChoiceRows = new LinkedHashMap<>();
    private final GoodsPurchaseItem mCounter = new GoodsPurchaseItem();

    @Override
    protected void initDataManagers() {
        super.initDataManagers();
        mList = createChildDataListManager();
        addDataManager(mList);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = getScopeContext().getBundle();
        mShopId = bundle.getString("shopId", "");
        mItemId = bundle.getString("itemId", "");
        mItemUniqKey = bundle.getString("itemUniqKey", mItemId);
        load();
    }

    private void load() {
        getLogicView().hideAbnormalView();
        getLogicView().hideGoodsContent();
        getLogicView().showLoadingView();
        CustomerRpcManagerProxy.getInstance().getBusinessIndex(mShopId, new CustomerRpcCallback<BusinessInfoEntity>() {
            @Override
            public void onRpcSuccess(BusinessInfoEntity shop, long serviceTime) {
                getLogicView().hideLoadingView();
                GoodsItemEntity item = null;
                for (int i = 0; shop.items != null && i < shop.items.size(); i++) {
                    item = TextUtils.equals(shop.items.get(i).itemId, mItemId) ? shop.items.get(i) : item;
                }
                if (item == null) {
                    getLogicView().showAbnormalView(new TopGunAbnormalViewModel(0,
                            ResourceUtils.getString(R.string.customer_goods_not_on_menu), null, null, null));
                    return;
                }
                showItem(shop, item);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                getLogicView().hideLoadingView();
                getLogicView().showAbnormalView(new TopGunAbnormalViewModel(0, exception.getMessage(), null,
                        ResourceUtils.getString(R.string.customer_goods_retry), v -> load()));
            }
        });
    }

    private void showItem(BusinessInfoEntity shop, GoodsItemEntity item) {
        mItem = item;
        GoodsPurchaseHeaderRvModel header = new GoodsPurchaseHeaderRvModel();
        header.shopId = mShopId;
        header.itemId = mItemId;
        header.shopBizStatus = shop.cShopStatus;
        header.itemStatus = item.status;
        header.soldStatus = item.soldStatus;
        header.goodsName = item.itemName;
        header.headImgUrl = item.itemImg;
        header.currency = item.currency;
        header.price = LocalizationUtils.CurrencyUtils.getCurrency(item.price, item.currency);
        TabGroup tabs = new TabGroup();
        tabs.items = new ArrayList<>();
        for (GoodsContentEntity content : item.contents == null ? new ArrayList<GoodsContentEntity>() : item.contents) {
            mContents.put(content.contentId, content);
            tabs.items.add(new TabItem(content.contentId, content.title));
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
            updateGroup(content.contentId);
            row.resetAnimation();
        }
        mCounter.amountModel.goodsId = mItemId;
        mCounter.amountModel.amount = 1;
        mCounter.amountModel.goodsItemState = GoodsDataHelper.getItemState(item.status, item.soldStatus, shop.cShopStatus);
        mCounter.businessInfo = shop;
        getLogicView().showGoodsContent();
        getLogicView().updateHeaderView(header, tabs, 0);
        ((GoodsPurchaseViewV2) getLogicView()).bindGoodsPurchaseCounter(mCounter, this);
        if (mCounter.amountModel.goodsItemState != GoodsItemState.FOR_SALE) {
            getLogicView().hideBottomButton();
        }
        refresh();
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
        return row;
    }

    /** How many choices a group may hold: one, or up to its maxCount (0: all of them). */
    private static int maxCount(GoodsContentEntity content) {
        int all = content.subItems == null ? 0 : content.subItems.size();
        return !content.isMultiple ? 1 : content.maxCount > 0 ? content.maxCount : all;
    }

    private int selectedCount(String contentId) {
        int count = 0;
        for (GoodsPurchaseSubItemRvModel row : choices(contentId)) {
            count += row.isSelected() ? 1 : 0;
        }
        return count;
    }

    private List<GoodsPurchaseSubItemRvModel> choices(String contentId) {
        List<GoodsPurchaseSubItemRvModel> rows = mChoiceRows.get(contentId);
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * A group's completion (and its switch animation when it changes) and its choices' states: a
     * full multiple-choice group disables its other choices, sold-out choices stay disabled.
     */
    private void updateGroup(String contentId) {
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
            if (!choice.isSelected()) {
                choice.selectionState = full || choice.isSoldOut() ? GoodsPurchaseSubItemRvModel.SelectionState.DISABLED
                        : GoodsPurchaseSubItemRvModel.SelectionState.UNSELECTED;
            }
        }
    }

    /** The list (each group's title row, then its choices unless folded) and the price. */
    private void refresh() {
        List<RecyclerModel> rows = new ArrayList<>();
        for (GoodsPurchaseContentRvModel row : mContentRows.values()) {
            rows.add(row);
            if (row.isExpanded) {
                rows.addAll(choices(row.contentId));
            }
        }
        mList.set(rows);
        long total = getTotalPrice();
        getLogicView().updateHeaderPrice((int) total);
        getLogicView().setBottomPrice(LocalizationUtils.CurrencyUtils.getCurrency(total, mItem.currency));
    }

    /** The item's price with its chosen choices, times the amount. */
    long getTotalPrice() {
        long one = mItem.price;
        for (List<GoodsPurchaseSubItemRvModel> rows : mChoiceRows.values()) {
            for (GoodsPurchaseSubItemRvModel row : rows) {
                one += row.isSelected() ? row.getActualPrice() : 0;
            }
        }
        return one * mCounter.amountModel.getAmount();
    }

    @Override
    public boolean canSubItemSelected(String contentId) {
        GoodsContentEntity content = mContents.get(contentId);
        return content != null && selectedCount(contentId) < maxCount(content);
    }

    @Override
    public void resetSelectionState(String contentId, boolean isMultiLevel) {
        for (GoodsPurchaseSubItemRvModel row : choices(contentId)) {
            row.setSelected(false);
        }
    }

    @Override
    public void showRemindAnimation(String contentId) {
        GoodsPurchaseContentRvModel row = mContentRows.get(contentId);
        if (row != null) {
            row.animation = GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND;
            refresh();
        }
    }

    @Override
    public void onSelectionStateChanged(String contentId, String subItemId, boolean selected, boolean fromUser) {
        updateGroup(contentId);
        refresh();
    }

    @Override
    public void onGoMultiLevelPageEvent() {
    }

    @Override
    public void trackRecommondTagShow(String contentId, String subItemId) {
    }

    @Override
    public boolean onContentExpand(String contentId, boolean expand) {
        GoodsPurchaseContentRvModel row = mContentRows.get(contentId);
        if (row == null) {
            return false;
        }
        row.isExpanded = expand;
        refresh();
        return true;
    }

    @Override
    public void onAddToCartClick() {
        int position = 0;
        for (GoodsPurchaseContentRvModel row : mContentRows.values()) {
            if (row.isObliged && !row.isCompleted) {
                row.animation = GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND;
                refresh();
                getLogicView().anchorToUnSatisfiedContent(position, 0, null);
                return;
            }
            position += 1 + (row.isExpanded ? choices(row.contentId).size() : 0);
        }
        List<ItemNodeEntity> nodes = new ArrayList<>();
        for (List<GoodsPurchaseSubItemRvModel> rows : mChoiceRows.values()) {
            for (GoodsPurchaseSubItemRvModel row : rows) {
                if (row.isSelected()) {
                    nodes.add(new ItemNodeEntity(1, 2, row.contentId, row.subItemId));
                }
            }
        }
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        SetItemParams params = new SetItemParams(mShopId, mItemId, mItemUniqKey, false, mCounter.amountModel.getAmount(),
                nodes, null, null, null, carts.getSessionId(mShopId), null, null, null);
        params.setCallback(new CustomerRpcCallback<CartInfoEntity>() {
            @Override
            public void onRpcSuccess(CartInfoEntity cart, long serviceTime) {
                Bundle result = new Bundle();
                result.putString(RESULT_ADDED_ITEM_ID, mItemId);
                ((GoodsPurchaseViewV2) getLogicView()).closePage(result);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                ToastUtil.show(exception.getMessage());
            }
        });
        carts.setItem(params);
    }

    @Override
    public void onSubtract(String goodsId, String itemUniqKey) {
        if (mCounter.amountModel.isAtMinimum()) {
            getLogicView().exceedMinAmount();
            return;
        }
        mCounter.amountModel.amount--;
        ((GoodsPurchaseViewV2) getLogicView()).bindGoodsPurchaseCounter(mCounter, this);
        refresh();
    }

    @Override
    public void onAdd(String goodsId, String itemUniqKey, String mduId) {
        if (mCounter.amountModel.reachedMaxCount() || mCounter.amountModel.reachedStockLimit()) {
            getLogicView().exceedMaxAmount(mCounter.amountModel.maxCount);
            return;
        }
        mCounter.amountModel.amount++;
        ((GoodsPurchaseViewV2) getLogicView()).bindGoodsPurchaseCounter(mCounter, this);
        refresh();
    }

    @Override
    public int getCategoryIndexRvNodeId(String nodeId) {
        int position = 0;
        for (GoodsPurchaseContentRvModel row : mContentRows.values()) {
            if (TextUtils.equals(row.contentId, nodeId)) {
                return position;
            }
            position += 1 + (row.isExpanded ? choices(row.contentId).size() : 0);
        }
        return -1;
    }

    @Override
    public int getTabIndexByNodeId(String nodeId) {
        return new ArrayList<>(mContentRows.keySet()).indexOf(nodeId);
    }

    @Override
    public void trackCloseClicked() {
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onTabItemExposure(int index, TabItem item) {
    }

    @Override
    public void onTabItemSelect(int index, TabItem item) {
    }

    @Override
    public void onTagInfoIconClick(String banner, GoodsPurchaseHeaderRvModel rvModel) {
    }

    @Override
    public void onParityTagSw(GoodsPurchaseHeaderRvModel rvModel) {
    }

    @Override
    public void onPurchasedCheckedClick(boolean checked) {
    }

    @Override
    public void setFeatureTagSw(List<String> tabIds) {
    }

    @Override
    public void onPageResult(Bundle bundle) {
    }
}
