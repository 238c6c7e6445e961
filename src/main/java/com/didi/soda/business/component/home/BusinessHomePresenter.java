/*
 * Loads the shop that the page was opened with (its "shopId") from the shop's index and shows its
 * name, line and goods. A goods row's plus adds one of the item to the shop's cart, its minus takes
 * one off the cart line that holds it (CartManager, whose answers the rows' counts follow); a tap
 * opens the item's page.
 */
package com.didi.soda.business.component.home;

import android.text.TextUtils;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager;
import com.didi.soda.business.BusinessOpen;
import com.didi.soda.business.model.BusinessGoodsItemRvModel;
import com.didi.soda.cart.model.SetItemAmountParams;
import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.customer.app.AppRouter;
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity;
import com.didi.soda.customer.foundation.rpc.entity.cart.CartItemEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.manager.CustomerManagerLoader;

import java.util.ArrayList;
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
        CustomerRpcManagerProxy.getInstance().getBusinessIndex(mShopId, new CustomerRpcCallback<BusinessInfoEntity>() {
            @Override
            public void onRpcSuccess(BusinessInfoEntity shop, long serviceTime) {
                showShop(shop);
            }

            @Override
            public void onRpcFailure(SFRpcException exception) {
                getLogicView().showShop("", exception.getMessage());
            }
        });
    }

    private void showShop(BusinessInfoEntity shop) {
        getLogicView().showShop(shop.shopName, shop.mainProductDesc);
        List<RecyclerModel> goods = new ArrayList<>();
        for (int i = 0; shop.items != null && i < shop.items.size(); i++) {
            BusinessGoodsItemRvModel model = BusinessGoodsItemRvModel.newInstance(shop.items.get(i), i, null);
            model.isNewModel = true;
            model.mBusinessId = shop.shopId;
            model.mShopId = shop.shopId;
            model.cShopStatus = shop.cShopStatus;
            goods.add(model);
        }
        mGoodsList.set(goods);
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

    /** The item's own page, with the shop and the item. */
    void openGoods(BusinessGoodsItemRvModel item) {
        AppRouter.build(getScopeContext()).path("skuPage").putString("shopId", mShopId)
                .putString("itemId", item.mGoodsId).putString("itemUniqKey", item.mItemUniqKey).open();
    }
}
