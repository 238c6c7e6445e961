/*
 * The logic a Brazil shop card binder (HomeBusinessBRBinder, BRShopLogoCardBinder) hands its card
 * view: the card's taps (the shop, a recommendation tag), the tag row's exposure and the tracking
 * of shows, clicks and bi data, with the trackers and source page the binder is given.
 */
package com.didi.soda.home.topgun.binder

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.model.CollapsibleTagInfo
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

abstract class BusinessLogicBase : BaseBinderLogic<BinderLogicModel>() {

    abstract fun setBusinessOmegaInterface(impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?)

    abstract fun setFeedADOmegaInterface(impl: AdOmegaInterface?)

    abstract fun setFromPageContext(scopeContext: ScopeContext?)

    abstract fun setOmegaGuideParam(rvModel: HomeBusinessInfoRvModel?, foodItem: SearchFoodItemView.SearchFoodItemModel?)

    abstract fun getBusinessBiData(rvModel: HomeBusinessInfoRvModel?, foodItem: SearchFoodItemView.SearchFoodItemModel?): String

    abstract fun onItemClick(rvModel: HomeBusinessInfoRvModel)

    abstract fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean)

    abstract fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean)

    abstract fun onOmegaGoodsClick(businessItem: HomeBusinessInfoRvModel?, goodsItem: SearchFoodItemView.SearchFoodItemModel?,
                                   isCompose: Boolean, clickType: Int)

    abstract fun onOmegaGoodsShow(businessInfoRvModel: HomeBusinessInfoRvModel?, foodItem: SearchFoodItemView.SearchFoodItemModel?, isViewMore: Boolean)

    abstract fun onRecTagClick(rvModel: HomeBusinessInfoRvModel)

    abstract fun onTagContainerSw(businessInfoRvModel: HomeBusinessInfoRvModel, model: CollapsibleTagInfo?)
}
