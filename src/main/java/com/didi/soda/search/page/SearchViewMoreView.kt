/*
 * View behind the view-more page. It adds a NovaRecyclerView to the given container and registers
 * binders for brand shop cards, brand sub-items and shop logo cards. Favorite taps on shop cards
 * first update FavoriteManager locally, then send the change to the server by RPC. The RPC
 * callback ignores the response. The logo card handler also logs a favor click.
 */
package com.didi.soda.search.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView
import com.didi.soda.customer.base.binder.CustomerLogicUnit
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.home.topgun.binder.BRShopLogoCardBinder
import com.didi.soda.home.topgun.binder.HomeBusinessABBinder
import com.didi.soda.home.topgun.binder.HomeBusinessBRBinder
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.FavoriteManager
import com.didi.soda.search.component.result.binder.BusinessWithDishBinderSSLNew
import com.didi.soda.search.component.result.binder.HomeBusinessBRWithDishNoPicBinder
import com.didi.soda.search.component.result.binder.HomeBusinessWithDishBinder
import com.didi.soda.search.component.result.binder.SearchBrandOmega
import com.didi.soda.search.component.result.binder.SearchBrandSubItemBinderBR
import com.didi.soda.search.helper.SearchNewOmegaHelper
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

class SearchViewMoreView  : Contract.AbsSearchViewMoreView() {

    /**
     * Assigned in inflateView. generateNovaRecyclerView returns it, so that call must come after
     * inflation.
     */
    private lateinit var recyclerView: NovaRecyclerView

    override fun generateNovaRecyclerView(): INovaRecyclerView {
        return recyclerView
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // The container is returned, not the recycler view, which is only added into it.
        recyclerView =  NovaRecyclerView(context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(recyclerView, layoutParams)
        return container
    }

    override fun initItemBinders() {
        // Favor handler for the brand shop binder. A null model is ignored entirely.
        val homeBusinessInterface: HomeBusinessItemBinder.HomeBusinessInterface = object : HomeBusinessItemBinder.HomeBusinessInterface {
            override fun onItemFavorCk(rvModel: HomeBusinessInfoRvModel?, favorStatus: Int) {
                if (rvModel != null) {
                    val favoriteManager: FavoriteManager = RepoFactory.getRepo(FavoriteManager::class.java)
                    favoriteManager.updateFavorStatus(rvModel.mShopId, favorStatus)
                    // Only the success callback is overridden, and its body is empty, so the
                    // server result is never read back.
                    CustomerRpcManagerProxy.getInstance().updateShopFavor(rvModel.mShopId, favorStatus, object : CustomerRpcCallback<BusinessFavorResultEntity?>() {
                        override fun onRpcSuccess(result: BusinessFavorResultEntity?, timestamp: Long) {}
                    })
                }
            }
        }

        // The omega helper singleton is passed in two argument slots. The favor handler is given
        // by parameter name.
        registerBinder(HomeBusinessBRBinder(scopeContext,  SearchNewOmegaHelper.getInstance(), SearchNewOmegaHelper.getInstance(), onBusinessInterfaceImpl = homeBusinessInterface))
        // Outside Brazil the shop card (type "1") is the home's.
        registerBinder(HomeBusinessABBinder(scopeContext, SearchNewOmegaHelper.getInstance(), SearchNewOmegaHelper.getInstance()))

        // The shop cards with dishes (types "4" and "6").
        registerBinder(BusinessWithDishBinderSSLNew(scopeContext, SearchNewOmegaHelper.getInstance()))
        registerBinder(HomeBusinessWithDishBinder(scopeContext, SearchNewOmegaHelper.getInstance()))
        registerBinder(HomeBusinessBRWithDishNoPicBinder(scopeContext, SearchNewOmegaHelper.getInstance(), object : CustomerLogicUnit() {
            override fun onBindLogic() {}
        }))

        // 品牌tab item binder
        registerBinder(SearchBrandSubItemBinderBR(scopeContext, SearchBrandOmega()))
        // The logo card has its own handler. It does the same local-then-RPC update as above, plus
        // click tracking.
        registerBinder(BRShopLogoCardBinder(scopeContext, SearchNewOmegaHelper.getInstance(), SearchNewOmegaHelper.getInstance(), object : HomeBusinessItemBinder.HomeBusinessInterface {
            override fun onItemFavorCk(rvModel: HomeBusinessInfoRvModel?, favorStatus: Int) {
                if (rvModel != null) {
                    val favoriteManager: FavoriteManager = RepoFactory.getRepo(FavoriteManager::class.java)
                    favoriteManager.updateFavorStatus(rvModel.mShopId, favorStatus)
                    CustomerRpcManagerProxy.getInstance().updateShopFavor(rvModel.mShopId, favorStatus, object : CustomerRpcCallback<BusinessFavorResultEntity?>() {
                        override fun onRpcSuccess(result: BusinessFavorResultEntity?, timestamp: Long) {}
                    })
                }
                // This is outside the null check, so the click is tracked even when rvModel is
                // null.
                SearchNewOmegaHelper.getInstance().trackFavorClick()
            }
        }))
    }

}
