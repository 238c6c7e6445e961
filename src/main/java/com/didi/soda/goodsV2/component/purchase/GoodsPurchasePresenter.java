/*
 * The SKU page's presenter. It loads the shop that the page was opened with ("shopId") from the
 * shop's index and finds the item ("itemId") there: the header shows the item, the list its content
 * groups (a title row, then a row a choice), the counter its amount. A group takes one choice, or
 * several up to its maxCount; once full its other choices are disabled, and a single-choice group
 * swaps its choice (GoodsChoiceGroups). A group with a minCount above 0 is required: the add button
 * first scrolls to the first required group not yet complete and reminds of it; else it adds the
 * amount of the item with its choices (one node a choice, then one a sub-choice of a multi-level
 * choice, which its own page picks) to the shop's cart (CartManager) and closes the page. The item
 * is looked for among the shop's goods and its categories' goods.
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
import com.didi.soda.goods.repo.SelectSubItemState;
import com.didi.soda.goodsV2.component.multilevel.GoodsMultiLevelNewSkuPresenter;
import com.didi.soda.goodsV2.helper.GoodsChoiceGroups;
import com.didi.soda.goodsV2.helper.GoodsDataHelper;
import com.didi.soda.goodsV2.model.GoodsPurchaseContentRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseHeaderRvModel;
import com.didi.soda.goodsV2.model.GoodsPurchaseSubItemRvModel;
import com.didi.soda.manager.CustomerManagerLoader;

import java.util.ArrayList;
import java.util.List;

import cart.CartManager;
import goodsmodel.GoodsPurchaseItem;
import tab.TabGroup;
import tab.TabItem;

/**
 * All choice state lives in mGroups. Each user action changes it and then calls refresh, which
 * rebuilds the whole list and both prices; the counter's onAdd and onSubtract come in through
 * PurchaseActionListener.
 */
public class GoodsPurchasePresenter extends Contract.AbstractGoodsPurchasePresenter implements PurchaseActionListener {

    /** The bundle key of the page's close result: the item added to the cart. */
    public static final String RESULT_ADDED_ITEM_ID = "addedItemId";

    /**
     * The presenter's only list manager; refresh replaces its whole content every time.
     */
    private ChildDataListManager<RecyclerModel> mList;
    private String mShopId;
    private String mItemId;
    /**
     * The cart key of the item, sent with the add request; it falls back to mItemId when the
     * bundle has no such key.
     */
    private String mItemUniqKey;
    /**
     * This stays null until showItem runs, and refresh and getTotalPrice read it, so neither may
     * be called before the shop has loaded.
     */
    private GoodsItemEntity mItem;
    private final GoodsChoiceGroups mGroups = new GoodsChoiceGroups();
    /**
     * Holds the counter's amount, sale state and shop; showItem sets the amount to 1 and onAdd and
     * onSubtract change it.
     */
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
        // Hiding the error and the content first means a retry from the error view shows only the
        // loading view.
        getLogicView().hideAbnormalView();
        getLogicView().hideGoodsContent();
        getLogicView().showLoadingView();
        CustomerRpcManagerProxy.getInstance().getBusinessIndex(mShopId, new CustomerRpcCallback<BusinessInfoEntity>() {
            @Override
            public void onRpcSuccess(BusinessInfoEntity shop, long serviceTime) {
                getLogicView().hideLoadingView();
                // The search list is a copy: the shop's top-level items, then each category's
                // items in order, with a null list counted as empty.
                List<GoodsItemEntity> menu = new ArrayList<>(shop.items != null ? shop.items : List.of());
                for (int i = 0; shop.cateInfo != null && i < shop.cateInfo.size(); i++) {
                    menu.addAll(shop.cateInfo.get(i).items != null ? shop.cateInfo.get(i).items : List.of());
                }
                GoodsItemEntity item = null;
                // The loop does not stop at a match, so the last entry with this id wins. For
                // example, top-level [A] and a category [B, A2], where A2 shares A's id, give A2.
                for (int i = 0; i < menu.size(); i++) {
                    item = TextUtils.equals(menu.get(i).itemId, mItemId) ? menu.get(i) : item;
                }
                if (item == null) {
                    // No button text and no action are given, so a missing item offers no retry,
                    // unlike the failure case below.
                    getLogicView().showAbnormalView(new TopGunAbnormalViewModel(0,
                            ResourceUtils.getString(R.string.customer_goods_not_on_menu), null, null, null));
                    return;
                }
                showItem(shop, item);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                getLogicView().hideLoadingView();
                // The retry action runs load again, which resets the views before a new request.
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
        // Groups become tabs in the same order they are added to mGroups, so a tab's index equals
        // the group's order; getTabIndexByNodeId relies on this.
        for (GoodsContentEntity content : item.contents == null ? new ArrayList<GoodsContentEntity>() : item.contents) {
            tabs.items.add(new TabItem(content.contentId, content.title));
            mGroups.add(content);
        }
        mCounter.amountModel.goodsId = mItemId;
        mCounter.amountModel.amount = 1;
        // The sale state is derived from the item's status, its sold status and the shop's status
        // together.
        mCounter.amountModel.goodsItemState = GoodsDataHelper.getItemState(item.status, item.soldStatus, shop.cShopStatus);
        mCounter.businessInfo = shop;
        getLogicView().showGoodsContent();
        getLogicView().updateHeaderView(header, tabs, 0);
        ((GoodsPurchaseViewV2) getLogicView()).bindGoodsPurchaseCounter(mCounter, this);
        // An item that is not for sale keeps its list and price but loses the add button.
        if (mCounter.amountModel.goodsItemState != GoodsItemState.FOR_SALE) {
            getLogicView().hideBottomButton();
        }
        refresh();
    }

    /** The list (each group's title row, then its choices unless folded) and the price. */
    private void refresh() {
        mList.set(mGroups.rows());
        long total = getTotalPrice();
        // The header takes an int, so the long total is narrowed here.
        getLogicView().updateHeaderPrice((int) total);
        getLogicView().setBottomPrice(LocalizationUtils.CurrencyUtils.getCurrency(total, mItem.currency));
    }

    /** The item's price with its chosen choices (and theirs), times the amount. */
    long getTotalPrice() {
        // For example, a price of 1000 and one chosen choice with an actual price of 200 plus a
        // sub-choice of 50 at amount 1 give a selectedPrice of 250. At an item amount of 2 the
        // total is (1000 + 250) × 2 = 2500.
        return (mItem.price + mGroups.selectedPrice()) * mCounter.amountModel.getAmount();
    }

    @Override
    public boolean canSubItemSelected(String contentId) {
        return mGroups.canSelect(contentId);
    }

    @Override
    public void resetSelectionState(String contentId, boolean isMultiLevel) {
        // A multi-level choice is only chosen once its page confirms it (onPageResult).
        if (!isMultiLevel) {
            // Clearing unselects every choice in the group. For a multi-level choice, onPageResult
            // decides later whether to clear, once the user confirms on that page.
            mGroups.clear(contentId);
        }
    }

    @Override
    public void showRemindAnimation(String contentId) {
        // An unknown group has no row, and then nothing is shown.
        GoodsPurchaseContentRvModel row = mGroups.contentRow(contentId);
        if (row != null) {
            row.animation = GoodsPurchaseContentRvModel.GoodsContentAnimation.ANIMATION_REMIND;
            refresh();
        }
    }

    @Override
    public void onSelectionStateChanged(String contentId, String subItemId, boolean selected, boolean fromUser) {
        // The binder has already changed the row's selection; update recounts the group so its
        // completion, its full state and the other choices' disabled states follow.
        mGroups.update(contentId);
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
        GoodsPurchaseContentRvModel row = mGroups.contentRow(contentId);
        if (row == null) {
            return false;
        }
        // The flag is stored on the row and read by rows(), so a folded group's choices drop out
        // of the list on refresh.
        row.isExpanded = expand;
        refresh();
        return true;
    }

    @Override
    public void onAddToCartClick() {
        // remindUnsatisfied sets the reminder animation but does not draw it; the refresh is what
        // draws it before the scroll.
        GoodsPurchaseContentRvModel unsatisfied = mGroups.remindUnsatisfied();
        if (unsatisfied != null) {
            refresh();
            // The position counts only visible rows, so the choices of folded groups before this
            // one are skipped.
            getLogicView().anchorToUnSatisfiedContent(mGroups.positionOf(unsatisfied.contentId), 0, null);
            return;
        }
        List<GoodsPurchaseSubItemRvModel> selected = mGroups.selected();
        // Each node gets the same level: 3 if any chosen choice has sub-nodes, else 2. For
        // example, chosen [size, sauce with sub-node x] give size, sauce and x, each at level 3.
        int levels = 2;
        for (GoodsPurchaseSubItemRvModel row : selected) {
            levels = row.subNodes != null && !row.subNodes.isEmpty() ? 3 : levels;
        }
        List<ItemNodeEntity> nodes = new ArrayList<>();
        for (GoodsPurchaseSubItemRvModel row : selected) {
            // A choice's node carries its amount in an amount group, else 1; each sub-choice node
            // that follows it always carries 1.
            nodes.add(new ItemNodeEntity(GoodsChoiceGroups.amountOf(row), levels, row.contentId, row.subItemId));
            for (int i = 0; row.subNodes != null && i < row.subNodes.size(); i++) {
                nodes.add(new ItemNodeEntity(1, levels, row.subNodes.get(i).contentId, row.subNodes.get(i).id));
            }
        }
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        // The request carries the counter's amount and the shop's cart session id from
        // CartManager.
        SetItemParams params = new SetItemParams(mShopId, mItemId, mItemUniqKey, false, mCounter.amountModel.getAmount(),
                nodes, null, null, null, carts.getSessionId(mShopId), null, null, null);
        params.setCallback(new CustomerRpcCallback<CartInfoEntity>() {
            @Override
            public void onRpcSuccess(CartInfoEntity cart, long serviceTime) {
                // On success the page closes and returns the item id under RESULT_ADDED_ITEM_ID.
                Bundle result = new Bundle();
                result.putString(RESULT_ADDED_ITEM_ID, mItemId);
                ((GoodsPurchaseViewV2) getLogicView()).closePage(result);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                // On failure only a toast is shown; the page stays open with its choices and
                // amount intact.
                ToastUtil.show(exception.getMessage());
            }
        });
        carts.setItem(params);
    }

    @Override
    public void onSubtract(String goodsId, String itemUniqKey) {
        // At the lowest amount the view is told instead, and the amount is left unchanged.
        if (mCounter.amountModel.isAtMinimum()) {
            getLogicView().exceedMinAmount();
            return;
        }
        // The counter is rebound before refresh so the count shown and the price change together.
        mCounter.amountModel.amount--;
        ((GoodsPurchaseViewV2) getLogicView()).bindGoodsPurchaseCounter(mCounter, this);
        refresh();
    }

    @Override
    public void onAdd(String goodsId, String itemUniqKey, String mduId) {
        // Either limit blocks the add, but the message always shows maxCount, even when stock is
        // the limit.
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
        // The position counts visible rows, unlike getTabIndexByNodeId below.
        return mGroups.positionOf(nodeId);
    }

    @Override
    public int getTabIndexByNodeId(String nodeId) {
        // This counts groups only, in the order they were added, so folding does not change the
        // result; it matches the tab order built in showItem.
        int index = 0;
        for (GoodsPurchaseContentRvModel row : mGroups.contentRows()) {
            if (TextUtils.equals(row.contentId, nodeId)) {
                return index;
            }
            index++;
        }
        return -1;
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

    /**
     * The multi-level page confirmed a choice with its sub-choices: the choice is chosen (a single
     * choice in place of the group's other; a full group reminds instead) and sums them up. Other
     * pages' results (the picture's preview) bring none.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onPageResult(Bundle bundle) {
        // A bundle without a content id, such as another page's result, is ignored, and so is a
        // choice that cannot be found.
        String contentId = bundle == null ? null : bundle.getString(GoodsMultiLevelNewSkuPresenter.KEY_CONTENT_ID);
        GoodsPurchaseSubItemRvModel row = contentId == null ? null
                : mGroups.choice(contentId, bundle.getString(GoodsMultiLevelNewSkuPresenter.KEY_SUB_ITEM_ID));
        if (row == null) {
            return;
        }
        // A choice not yet chosen in a full group is handled by group type. A multi-choice group
        // keeps its current choices and plays the reminder. A single-choice group is cleared so
        // the new choice replaces the old one. A choice already chosen skips this step and only
        // gets its new sub-choices.
        if (!row.isSelected() && !mGroups.canSelect(contentId)) {
            if (row.isMultiple) {
                showRemindAnimation(contentId);
                return;
            }
            mGroups.clear(contentId);
        }
        row.subNodes = (List<ItemNodeEntity>) bundle.getSerializable(GoodsMultiLevelNewSkuPresenter.KEY_SUB_NODES);
        // The descriptions are rebuilt from scratch on every confirm. They follow the order of the
        // sub-groups and their sub-choices, not the order of the returned nodes.
        row.multiLevelItems = new ArrayList<>();
        for (GoodsContentEntity content : row.subContents) {
            for (GoodsSubItemEntity subItem : content.subItems) {
                for (ItemNodeEntity node : row.subNodes) {
                    if (TextUtils.equals(node.contentId, content.contentId) && TextUtils.equals(node.id, subItem.subItemId)) {
                        SelectSubItemState.MultiSubItemDesc desc = new SelectSubItemState.MultiSubItemDesc();
                        desc.desc = subItem.name;
                        // The promotion price is used only when it is 0 or more and below the
                        // price. For example, a price of 300 and a promotion of 250 give 250,
                        // while a promotion of -1 gives 300.
                        desc.price = subItem.promotionPrice >= 0 && subItem.promotionPrice < subItem.price ? subItem.promotionPrice : subItem.price;
                        desc.currency = subItem.currency;
                        row.multiLevelItems.add(desc);
                    }
                }
            }
        }
        row.setSelected(true);
        // In an amount group the amount is raised to at least 1, so the choice counts toward the
        // group. For example, an amount of 0 becomes 1.
        row.amount = row.canBind ? Math.max(1, row.amount) : row.amount;
        // update runs after the choice is selected, so the group's count already includes it.
        mGroups.update(contentId);
        refresh();
    }
}
