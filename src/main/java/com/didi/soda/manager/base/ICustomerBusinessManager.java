/*
 * Declares the customer business and cart contract: adding goods to the cart normally, silently or
 * as a tied item, reading the cart count, registering CartChangeListener observers, and checking
 * whether a business, its info or a goods state is usable. All three add methods take a
 * PerformGoodAddReachMaxListener, which is called back when an add reaches its limit or must go to
 * the sku instead.
 */
package com.didi.soda.manager.base;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.soda.cart.model.BusinessState;
import com.didi.soda.cart.model.CartItemModel;
import com.didi.soda.cart.model.CartTyingItemModel;
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;

import cart.CartChangeListener;

/**
 * Carries the same BinderLogic annotation and BaseManager parent as the address manager interface.
 */
@BinderLogic
public interface ICustomerBusinessManager extends BaseManager {

    /**
     * 加入购物车
     *
     * @param businessId   商家id
     * @param skuId        商品id
     * @param newItem      商品属性对象
     * @param cartSkuId    购物车中的skuId
     * @param isIncrease   是否增加
     * @param maxBuyCount  最大购买量
     */
    void addGoodToCart(ScopeContext scopeContext, String businessId, String skuId, CartItemModel
            newItem, String cartSkuId,
                       boolean isIncrease, int maxBuyCount, PerformGoodAddReachMaxListener listener);

    /**
     * 加入购物车 - 捆绑购
     */
    void addTyingGoodToCart(ScopeContext scopeContext, String businessId, String skuId, CartTyingItemModel
            newItem, String cartSkuId,
                            boolean isIncrease, String bindingSkuKey, PerformGoodAddReachMaxListener listener);

    /**
     * 静默加入购物车
     */
    void addGoodToCartSilently(ScopeContext scopeContext, String businessId, String skuId, CartItemModel newItem,
                               String cartSkuId, boolean isIncrease, int maxBuyCount, PerformGoodAddReachMaxListener
                                       listener);

    /**
     * 注册cart通知
     */
    void registerCartObserver(CartChangeListener listener);

    /**
     * 获取购物车数量
     */
    int getCartGoodsCount();

    /**
     * 商家是否可用
     */
    boolean isBusinessAvailable(@NonNull BusinessState customerBusinessState);

    /**
     * 判断数据是否有效
     *
     * @param customerBusinessInfo 商家信息
     */
    boolean isBusinessInfoValid(@NonNull BusinessInfoEntity customerBusinessInfo);

    /**
     * 商品是否可售
     *
     * @param skuState 商品状态
     */
    boolean isGoodsEnabled(int skuState);

    /**
     * 加购达到上限或需跳转sku时的回调
     */
    interface PerformGoodAddReachMaxListener {

        /**
         * Has a single method and no arguments, so callers can supply it as a lambda; it reports
         * neither the count reached nor which of the two cases occurred.
         */
        void reachMaxOrGoSku();
    }

}
