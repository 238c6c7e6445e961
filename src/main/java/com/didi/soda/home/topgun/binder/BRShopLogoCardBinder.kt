/*
 * Shows a business item as a shop logo card, but only in the BR version and only for items whose
 * component type is "7". The constructor gives the tracking interfaces and scope to the binder
 * logic, and keeps the business callback on the binder itself. On each bind, the item, the logic
 * and the callback go to the card view, and an exposure is then reported.
 */
package com.didi.soda.home.topgun.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BRShopLogoCardView
import com.didi.soda.customer.base.binder.BaseBinder

class BRShopLogoCardBinder(
        scopeContext: ScopeContext?,
        impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?,
        adOmegaInterface: AdOmegaInterface? = null,
        onBusinessInterfaceImpl: HomeBusinessItemBinder.HomeBusinessInterface?) : BaseBinder<BRShopLogoCardBinder.BinderLogicImpl, HomeBusinessInfoRvModel, BRShopLogoCardBinder.ViewHolder>() {

    var businessInterface: HomeBusinessItemBinder.HomeBusinessInterface? = null

    /**
     * The constructor arguments are copied onto the base class's binderLogic here, so the view and
     * the tracking calls in bind can read them.
     */
    init {
        binderLogic.setBusinessOmegaInterface(impl)
        binderLogic.setFeedADOmegaInterface(adOmegaInterface)
        binderLogic.scopeContext = scopeContext
        businessInterface = onBusinessInterfaceImpl
    }

    override fun bindDataType(): Class<HomeBusinessInfoRvModel> {
        return HomeBusinessInfoRvModel::class.java
    }

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): BRShopLogoCardBinder.ViewHolder {
        val context = parent.context
        val component = BRShopLogoCardView(context)
        return BRShopLogoCardBinder.ViewHolder(component)
    }

    override fun extraCanBindCondition(item: HomeBusinessInfoRvModel?): Boolean {
        // Both checks must pass; a null item gives null == "7", which is false, so null items are
        // refused.
        return GlobalContext.isBrazil() && item?.mComponentType == "7"
    }

    override fun bind(holder: ViewHolder, item: HomeBusinessInfoRvModel?) {
        item?.let {
            // The cast is safe, so if the view is some other type the view binding is skipped, but
            // the exposure below is still reported.
            val componentView = holder.itemView as? BRShopLogoCardView
            componentView?.bind2(it, binderLogic, businessInterface)
            // This runs on every bind with no guard, so each rebind of the same item reports
            // again.
            binderLogic.onOmegaBusinessSw(it, true)
        }
    }

    override fun onCreateBinderLogic(): BRShopLogoCardBinder.BinderLogicImpl {
        return BinderLogicImpl()
    }

    class BinderLogicImpl : HomeBusinessBRBinder.HomeBusinessBRBinderLogicImpl(){
    }

    class ViewHolder(itemView: View) : ItemViewHolder<HomeBusinessInfoRvModel>(itemView)
}
