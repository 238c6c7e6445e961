/*
 * Binds one search-result sub-brand row, used only when the model's brand code equals the fixed
 * value checked below and the new-brand AB switch is on. Each holder gets a fresh
 * SearchNewSubBrandView, and bind hands it the model together with the binder's logic object. That
 * logic object gets its tracking delegate and scope context in init. It forwards shop tracking
 * calls to the delegate and, on a row tap, records the click, opens the shop page, writes a log
 * entry and may report an ad click.
 */
package com.didi.soda.search.component.result.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.BusinessBinderLogic2
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.brand.SearchNewSubBrandView
import com.didi.soda.search.component.result.BusinessNewSubBrandRvModel
import com.didi.soda.search.helper.SearchNewLogHelper
import com.didi.soda.search.helper.SearchNewOmegaHelper
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BinderLogicModel

class SearchNewBrandSubItemBinder(val scopeContext: ScopeContext?, impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?) : BaseBinder<SearchNewBrandSubItemBinder.SearchBusinessBrandSubItemBinderImpl, BusinessNewSubBrandRvModel, SearchNewBrandSubItemBinder.ViewHolder>(){

    /**
     * Every row this binder binds gets the same logic object, so this delegate and context apply
     * to all of them.
     */
    init {
        binderLogic.setBusinessOmegaInterface(impl)
        binderLogic.scopeContext = scopeContext
    }

    class ViewHolder(itemView: View?) : ItemViewHolder<BusinessNewSubBrandRvModel>(itemView) {

    }

    /**
     * A null model leaves the holder untouched; the cast holds because create always uses a
     * SearchNewSubBrandView as the item view.
     */
    override fun bind(viewHolder: ViewHolder, data: BusinessNewSubBrandRvModel?) {
        data?.let {
            val brandView = viewHolder.itemView as SearchNewSubBrandView
            brandView.bind(it, binderLogic)
        }
    }

    override fun bindDataType(): Class<BusinessNewSubBrandRvModel> {
        return BusinessNewSubBrandRvModel::class.java
    }

    override fun create(layoutInflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        val  brandView : SearchNewSubBrandView = SearchNewSubBrandView(parent.context)
        return ViewHolder(brandView);
    }

    /**
     * Both tests must pass: a null model makes the comparison false, so it is never bound here,
     * and a model with any other code does not match.
     */
    override fun extraCanBindCondition(data: BusinessNewSubBrandRvModel?): Boolean {
        return data?.brandCode == "80007" && Const.ABConfigName.isNewBrand()
    }

    override fun onCreateBinderLogic(): SearchBusinessBrandSubItemBinderImpl {
        return SearchBusinessBrandSubItemBinderImpl()
    }

    class SearchBusinessBrandSubItemBinderImpl: BusinessBinderLogic2(){
        /**
         * Stays null until setBusinessOmegaInterface is called; while null, the forwarding methods
         * do nothing and getBusinessBiData returns an empty string.
         */
        private var mOmegaImpl: HomeBusinessItemBinder.HomeBusinessOmegaInterface? = null

        /**
         * Handed to BusinessOpen when the shop page is opened; set from the outer binder's
         * constructor argument.
         */
        public var scopeContext: ScopeContext? = null

        override fun bindLogicRepoType(): Class<BinderLogicModel> {
            return BinderLogicModel::class.java
        }

        override fun setOmegaGuideParam(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?) {
            mOmegaImpl?.setOmegaGuideParam(rvModel, foodItemModel)
        }


        override fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isFoodClick: Boolean) {
            mOmegaImpl?.onOmegaBusinessCk(rvModel, isFoodClick)
        }

        override fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isFoodClick: Boolean) {
            mOmegaImpl?.onOmegaBusinessSw(rvModel, isFoodClick)
        }

        /**
         * Goods show and click events send no tracking from this logic; only shop-level events
         * reach the delegate.
         */
        override fun onOmegaGoodsClick(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?, isBusinessClick: Boolean, itemPosition: Int) {
        }

        override fun onOmegaGoodsShow(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?, isBusinessClick: Boolean) {
        }


        override fun getBusinessBiData(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?): String {
            return mOmegaImpl?.getBusinessBiData(rvModel, foodItemModel) ?: ""
        }

        open override fun setBusinessOmegaInterface(impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?) {
            this.mOmegaImpl = impl
        }

        /**
         * Guide parameters reach the delegate before the click event, with no food item and
         * isFoodClick false, because the whole shop row was tapped. The ad click is reported only
         * when both mAdTag and adExt are non-null.
         */
        override fun onItemClick(rvModel: HomeBusinessInfoRvModel) {
            setOmegaGuideParam(rvModel, null)
            onOmegaBusinessCk(rvModel, false)
            openBusinessHomePage(rvModel)

            if (rvModel.mAdTag != null && rvModel.adExt != null) {
                AdRpcHelper.helper.reportClick(rvModel)
            }
        }

        fun openBusinessHomePage(rvModel: HomeBusinessInfoRvModel) {
            // The BI string comes from SearchNewOmegaHelper, not from mOmegaImpl, so the page
            // still opens with BI data when no delegate was set.
            val biString = SearchNewOmegaHelper.getInstance().getBusinessBiData(rvModel, null)
            BusinessOpen.create(scopeContext, rvModel.mShopId)
                .setTransitionNameSet(rvModel.mTransitionNameSet)
                .source(rvModel.mSource)
                .setBiData(biString)
                .setBusinessType(rvModel.businessType)
                .setUrl(rvModel.url)
                .open()
            // A null transition-name set is logged as an empty string. Shop id and name are logged
            // as they are, even when null.
            val logMap: HashMap<String, Any?> = hashMapOf()
            logMap["shopId"] = rvModel.mShopId
            logMap["shopName"] = rvModel.mShopName
            logMap["transitionName"] = rvModel.mTransitionNameSet ?: ""
            SearchNewLogHelper.log("SearchBusinessBrandSubItemBinder", "c-act|", logMap)
        }

    }
}
