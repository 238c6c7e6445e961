/*
 * Loads the shop that the page was opened with (its "shopId") from the shop's index and shows its
 * name, line and goods: first the goods of the index's items, then each of its categories, a
 * category row followed by its goods' rows, or by one horizontal row of them (a topic). When the
 * index fails, the bottom row offers to try again, which loads it once more (showing loading until
 * it answers). A goods row's plus adds one of the item to the shop's cart, its minus
 * takes one off the cart line that holds it (CartManager, whose answers the rows' counts follow); a
 * tap opens the item's page. Over the rows the shop's header, when the index gives one; its ratings
 * and reviews entry open the shop's reviews.
 */
package com.didi.soda.business.component.home;

import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.business.BusinessOpen;
import com.didi.soda.business.model.BusinessBottomLoadingRvModel;
import com.didi.soda.business.model.BusinessCategoryRvModel;
import com.didi.soda.business.model.BusinessGoodsHorizontalRvModel;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.business.model.BusinessHeaderComponentModel;
import com.didi.soda.cart.model.SetItemAmountParams;
import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessCategoryEntity;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.GoodsItemEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartItemEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.manager.CustomerManagerLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cart.CartManager;

public class BusinessHomePresenter extends AbstractCustomerRecyclerPresenter<BusinessHomeView> {

    private ChildDataListManager<RecyclerModel> mGoodsList;
    private String mShopId;
    private CartInfoEntity mCart;

    @Override
    protected void initDataManagers() {
        super.initDataManagers();
        mGoodsList = createChildDataListManager();
        addDataManager(mGoodsList);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mShopId = getScopeContext().getBundle().getString(BusinessOpen.KEY_SHOP_ID, "");
        CustomerManagerLoader.getManager(CartManager.class).subscribeShopCart(getScopeContext(), mShopId,
                result -> mCart = result == null ? null : result.data);
        loadShop();
    }

    /** Asks the shop's index; when it fails, the bottom row offers to ask again. */
    void loadShop() {
        CustomerRpcManagerProxy.getInstance().getBusinessIndex(mShopId, new CustomerRpcCallback<BusinessInfoEntity>() {
            @Override
            public void onRpcSuccess(BusinessInfoEntity shop, long serviceTime) {
                showShop(shop);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                getLogicView().showShop("", exception.getMessage());
                mGoodsList.set(Collections.singletonList(
                        BusinessBottomLoadingRvModel.newInstance(BusinessBottomLoadingRvModel.STATUS_NONE)));
            }
        });
    }

    private void showShop(BusinessInfoEntity shop) {
        getLogicView().showShop(shop.shopName, shop.mainProductDesc);
        getLogicView().showHeader(shop.headerInfo == null ? null : new BusinessHeaderComponentModel(shop.headerInfo, shop));
        List<RecyclerModel> rows = new ArrayList<>(goods(shop, shop.items, null));
        for (int i = 0; shop.cateInfo != null && i < shop.cateInfo.size(); i++) {
            BusinessCategoryEntity category = shop.cateInfo.get(i);
            List<BusinessGoodsItemRvModel> goods = goods(shop, category.items, category.cateId);
            rows.add(BusinessCategoryRvModel.newInstance(category, i == 0, goods));
            if (category.showType == BusinessCategoryEntity.SHOW_TYPE_HORIZONTAL) {
                BusinessGoodsHorizontalRvModel topic = new BusinessGoodsHorizontalRvModel();
                topic.getHorizontalRvModel().addAll(goods);
                rows.add(topic);
            } else {
                rows.addAll(goods);
            }
        }
        mGoodsList.set(rows);
    }

    /** The rows of the shop's goods (of a category, cateId, or none). */
    private static List<BusinessGoodsItemRvModel> goods(BusinessInfoEntity shop, List<GoodsItemEntity> items, String cateId) {
        List<BusinessGoodsItemRvModel> goods = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            BusinessGoodsItemRvModel model = BusinessGoodsItemRvModel.newInstance(items.get(i), i, null);
            model.isNewModel = true;
            model.mBusinessId = shop.shopId;
            model.mShopId = shop.shopId;
            model.mCateId = cateId;
            model.cShopStatus = shop.cShopStatus;
            goods.add(model);
        }
        return goods;
    }

    /** One more (change 1) of the item in the shop's cart, or one less (-1) on the line holding it. */
    void changeAmount(BusinessGoodsItemRvModel item, int change) {
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        String revision = carts.getSessionId(mShopId);
        if (change > 0) {
            carts.setItem(new SetItemParams(mShopId, item.mGoodsId, item.mItemUniqKey, false, change, null,
                    null, null, null, revision, null, null, null));
            return;
        }
        for (CartItemEntity line : mCart == null || mCart.getItems() == null ? new ArrayList<CartItemEntity>() : mCart.getItems()) {
            if (TextUtils.equals(line.getItemUniqKey(), item.mItemUniqKey)) {
                carts.setItemAmount(new SetItemAmountParams(mShopId, item.mGoodsId, item.mItemUniqKey, mCart.getCartId(),
                        new SetItemAmountParams.Content(line.getMduId(), line.getAmount() + change), revision, null, null));
                return;
            }
        }
    }

    /** The shop's reviews. */
    void openReviews() {
        AppRouter.build(getScopeContext()).path("shopEvaluatePage").putString("shopId", mShopId).open();
    }

    /** The item's own page, with the shop and the item. */
    void openGoods(BusinessGoodsItemRvModel item) {
        AppRouter.build(getScopeContext()).path("skuPage").putString("shopId", mShopId)
                .putString("itemId", item.mGoodsId).putString("itemUniqKey", item.mItemUniqKey).open();
    }
}
