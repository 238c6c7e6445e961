/*
 * The logic a shop card binder hands its card view (also named BusinessBinderLogic): the card's taps (the shop, a recommendation
 * tag) and its tracking (shows, clicks, bi data, tags and line counts shown), with the trackers the
 * binder is given. A card with dishes also hands it the taps on a dish, the favourite and the dish
 * row's scrolls, which a card without them never sends.
 */
package com.didi.soda.home.topgun.binder

import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.model.ShopCardLineCounts

abstract class BusinessLogicInterface : BaseBinderLogic<BinderLogicModel>() {

    abstract fun setBusinessOmegaInterface(impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?)

    abstract fun setFeedADOmegaInterface(impl: AdOmegaInterface?)

    abstract fun setOmegaGuideParam(businessInfoRvModel: HomeBusinessInfoRvModel?, searchFoodItemModel: SearchFoodItemView.SearchFoodItemModel?)

    abstract fun getBusinessBiData(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?): String

    abstract fun onItemClick(rvModel: HomeBusinessInfoRvModel)

    abstract fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean)

    abstract fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean)

    abstract fun onOmegaGoodsClick(businessInfoRvModel: HomeBusinessInfoRvModel?, searchFoodItemModel: SearchFoodItemView.SearchFoodItemModel?,
                                   useDefaultTrace: Boolean, clickType: Int)

    abstract fun onOmegaGoodsShow(businessInfoRvModel: HomeBusinessInfoRvModel?, searchFoodItemModel: SearchFoodItemView.SearchFoodItemModel?, isSpuDefine: Boolean)

    abstract fun onRecTagClick(recTagInfoEntity: RecTagInfoEntity?)

    abstract fun onTagContainerSw(businessInfoRvModel: HomeBusinessInfoRvModel, tags: List<RecTagTrackEntity>?)

    abstract fun onRealLineCountsSw(businessInfoRvModel: HomeBusinessInfoRvModel, linesModel: ShopCardLineCounts)

    /** The page the card's taps open from, given again on each bind. */
    open fun bindScopeContext(scopeContext: ScopeContext?) {}

    /** A tap on a dish of the card (or on its "more" entry), with the dish list's click type. */
    open fun onFoodItemClick(rvModel: HomeBusinessInfoRvModel, item: SearchFoodItemView.SearchFoodItemModel?, clickType: Int) {}

    /** The card's heart: 1 made the shop a favourite, 0 took it out. */
    open fun onFavorClick(favorStatus: Int, rvModel: HomeBusinessInfoRvModel) {}

    open fun onContentScrolled(isTouch: Boolean, recyclerView: RecyclerView?, dx: Int, dy: Int) {}
}
