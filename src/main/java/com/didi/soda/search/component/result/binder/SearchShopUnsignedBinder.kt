/*
 * Binds HomeBusinessInfoRvModel items to an UnsignedShopView that is built in code, not inflated.
 * extraCanBindCondition claims only items whose mComponentType is "type_shop_unContracted", and
 * only while GlobalContext reports the feature enabled. Other binders handle the rest of the same
 * model class. bind hands the model to the view and then logs a shop exposure.
 */
package com.didi.soda.search.component.result.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.UnsignedShopView
import com.didi.soda.search.helper.SearchNewOmegaHelper

/**
 * 品牌店铺未入驻binder
 */
class SearchShopUnsignedBinder(
        private val scopeContext: ScopeContext?,
        omegaInterface: HomeBusinessItemBinder.HomeBusinessOmegaInterface?
) : ItemBinder<HomeBusinessInfoRvModel, SearchShopUnsignedBinder.ViewHolder>() {
    override fun bind(viewholder: ViewHolder?, searchShopUnsignedModel: HomeBusinessInfoRvModel?) {
        // create always builds an UnsignedShopView, so the cast holds. A null holder returns
        // early, and then no exposure is tracked.
        val shopView = (viewholder?.itemView ?: return) as UnsignedShopView
        // Exposure is tracked on every bind, including when a recycled row is bound again.
        shopView.bindData(searchShopUnsignedModel)
        // 埋点
        SearchNewOmegaHelper.getInstance().trackShopExposure(searchShopUnsignedModel, false)
    }

    override fun bindDataType(): Class<HomeBusinessInfoRvModel> {
        return HomeBusinessInfoRvModel::class.java
    }

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        val shopView = UnsignedShopView(parent.context)
        return ViewHolder(shopView)
    }

    /**
     * For example, when the flag is on and the type is "type_shop_unContracted", the result is
     * true. A null item gives a null type, so the result is false.
     */
    override fun extraCanBindCondition(item: HomeBusinessInfoRvModel?): Boolean {
       return if (GlobalContext.isUnsignedShopEnabled()
               && "type_shop_unContracted" == item?.mComponentType) {
           true
       } else {
           return false
       }
    }

    class ViewHolder(itemView: View) : ItemViewHolder<HomeBusinessInfoRvModel>(itemView)
}
