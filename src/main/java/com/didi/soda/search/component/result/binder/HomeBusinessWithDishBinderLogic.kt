/*
 * The logic of a shop card with dishes (BusinessWithDishBinderSSLNew, HomeBusinessBRWithDishNoPicBinder,
 * which names it BusinessBinderLogic): the shop card's own taps and tracking, plus the taps on its
 * dishes (the buy button opens the dish's own page to choose and add it, a dish opens the shop at
 * that dish, the "more" entry opens the shop), the heart (sent to the server) and the height the
 * dish row gives all its dishes.
 */
package com.didi.soda.search.component.result.binder

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.home.topgun.binder.HomeBusinessABBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.dish.BusinessDishItemAdapterSSLNew

open class HomeBusinessWithDishBinderLogic : HomeBusinessABBinder.HomeBusinessBinderLogicImpl() {

    override fun bindScopeContext(scopeContext: ScopeContext?) {
        this.scopeContext = scopeContext
    }

    override fun onFoodItemClick(rvModel: HomeBusinessInfoRvModel, item: SearchFoodItemModel?, clickType: Int) {
        val goodsId = item?.goodsId
        setOmegaGuideParam(rvModel, item)
        onOmegaGoodsClick(rvModel, item, false, clickType)
        when {
            clickType == BusinessDishItemAdapterSSLNew.CLICK_TYPE_MORE || goodsId.isNullOrEmpty() -> onItemClick(rvModel)
            clickType == BusinessDishItemAdapterSSLNew.CLICK_TYPE_BUY ->
                AppRouter.build(scopeContext).path("skuPage").putString("shopId", rvModel.mShopId)
                    .putString("itemId", goodsId).open()
            else -> BusinessOpen.create(scopeContext, rvModel.mShopId)
                .setActionInfo(GsonUtil.toJson(ActionInfoEntity().apply {
                    itemId = goodsId
                    type = 2
                }))
                .setBiData(getBusinessBiData(rvModel, item))
                .setBusinessType(rvModel.businessType)
                .setIsHomePage(rvModel.mPageId == "homePage")
                .open()
        }
    }

    override fun onFavorClick(favorStatus: Int, rvModel: HomeBusinessInfoRvModel) {
        CustomerRpcManagerProxy.getInstance().setShopFavor(rvModel.mShopId, favorStatus, object : CustomerRpcCallback<BusinessFavorResultEntity>() {
            override fun onRpcSuccess(result: BusinessFavorResultEntity?, timestamp: Long) {}
        })
    }

    /**
     * The one height of the row's dishes: the picture, the name and the price, and the original
     * price's line when any dish shows one; the "more" entry (no goods id) counts for nothing.
     */
    fun getDishItemHeight(items: List<SearchFoodItemModel>): Int {
        val dishes = items.filter { !it.goodsId.isNullOrEmpty() }
        var height = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_208) + 2 * DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_48)
        if (dishes.any { (it.priceInfo?.size ?: 0) > 1 }) {
            height += DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_40)
        }
        return height
    }

    fun getDishItemHeight(showVersion: Int, items: List<SearchFoodItemModel>): Int = getDishItemHeight(items)
}
