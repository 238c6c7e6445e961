/*
 * Binds business rows of component type "2" to a BusinessNewBrandHeaderView, but only while the
 * new-brand config check passes. The binder hands its optional tracking interface to
 * HomeBusinessItemBinderLogicNewImpl. That logic forwards exposure, click and bi-data calls to the
 * interface. On item click it records the click, opens the business page and, for ads, reports the
 * ad click.
 */
package com.didi.soda.search.component.result.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.brand.BusinessNewBrandHeaderView
import com.didi.soda.search.helper.SearchNewOmegaHelper
import com.didi.soda.search.helper.SearchOmegaLogger
import com.didi.soda.customer.base.binder.BaseBinder
import binderlogic.BinderLogicRepo

/**
 * impl may be null. In that case every forwarding call in the logic class does nothing, and
 * getBusinessBiData returns an empty string.
 */
class SearchNewBrandHeaderItemBinder(impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?) :
        BaseBinder<BusinessLogicInterface, HomeBusinessInfoRvModel, SearchNewBrandHeaderItemBinder.ViewHolder>() {

    init {
        binderLogic.setBusinessOmegaInterface(impl)
    }

    /**
     * A null model binds nothing. Each non-null bind sends one exposure call with isCompose set to
     * false, so rebinding the same row reports it again.
     */
    override fun bind(holder: ViewHolder, model: HomeBusinessInfoRvModel?) {
        // The cast only holds because create builds this view type directly.
        model?.apply {
            (holder.itemView as BusinessNewBrandHeaderView).bindView(this, binderLogic)
            binderLogic.onOmegaBusinessSw(this, false)

        }
    }

    override fun bindDataType(): Class<HomeBusinessInfoRvModel> {
        return HomeBusinessInfoRvModel::class.java
    }

    /**
     * Both tests must pass. A null model gives null == "2", which is false. A type of "2" with the
     * config off is also rejected.
     */
    override fun extraCanBindCondition(model: HomeBusinessInfoRvModel?): Boolean {
        return model?.mComponentType == "2" && Const.ABConfigName.isNewBrand()
    }

    /**
     * The view is built in code, not inflated, so the inflater argument is not read.
     */
    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        return ViewHolder(BusinessNewBrandHeaderView(parent.context))
    }

    override fun onCreateBinderLogic(): BusinessLogicInterface {
        return HomeBusinessItemBinderLogicNewImpl()
    }

    class ViewHolder(itemView: View?) : ItemViewHolder<HomeBusinessInfoRvModel>(itemView)

    class HomeBusinessItemBinderLogicNewImpl : BusinessLogicInterface() {
        /**
         * Stays null until setBusinessOmegaInterface runs, which the binder's init block does.
         */
        private var mOmegaImpl: HomeBusinessItemBinder.HomeBusinessOmegaInterface? = null

        override fun bindLogicRepoType(): Class<BinderLogicRepo> {
            return BinderLogicRepo::class.java
        }

        override fun setOmegaGuideParam(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?) {
            mOmegaImpl?.setOmegaGuideParam(rvModel, foodItemModel)
        }

        override fun getBusinessBiData(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?): String {
            return mOmegaImpl?.getBusinessBiData(rvModel, foodItemModel) ?: ""
        }

        override fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean) {
            mOmegaImpl?.onOmegaBusinessSw(rvModel, isCompose)
        }

        override fun onOmegaGoodsShow(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?, isViewMore: Boolean) {

        }

        override fun onOmegaGoodsClick(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?, isCompose: Boolean, clickType: Int) {

        }

        override fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean) {
            mOmegaImpl?.onOmegaBusinessCk(rvModel, isCompose)
        }

        override fun setBusinessOmegaInterface(impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?) {
            mOmegaImpl = impl
        }

        /**
         * Tracking runs before navigation. The guide parameters are set first, then the click is
         * reported, then the page opens. The ad click report needs both mAdTag and adExt to be
         * non-null. A row with only one of them opens the page with no ad report.
         */
        override fun onItemClick(rvModel: HomeBusinessInfoRvModel) {
            setOmegaGuideParam(rvModel, null)
            onOmegaBusinessCk(rvModel, false)
            openBusinessHomePage(rvModel)
            rvModel.mAdTag?.let {
                rvModel.adExt?.let {
                    AdRpcHelper.reportAdClick(rvModel)
                }
            }

        }

        fun openBusinessHomePage(rvModel: HomeBusinessInfoRvModel) {
            // The bi data comes from the SearchNewOmegaHelper singleton, not from mOmegaImpl. It
            // is filled in even when no tracking interface was injected.
            var biData: String = SearchNewOmegaHelper.getInstance().getBusinessBiData(rvModel, null)
            BusinessOpen.create(rvModel.mShopId)
                    .setTransitionNameSet(rvModel.mTransitionNameSet)
                    .source(rvModel.mSource)
                    .setBiData(biData)
                    .setBusinessType(rvModel.businessType)
                    .setUrl(rvModel.url)
                    .open()
            // A null transition name set or url is logged as an empty string. Shop id, shop name
            // and business type go into the map as they are, null included.
            val omegaMap = HashMap<String, Any?>()
            omegaMap.put("shopId", rvModel.mShopId)
            omegaMap.put("shopName", rvModel.mShopName)
            omegaMap.put("transitionName", rvModel.mTransitionNameSet ?: "")
            omegaMap.put("businessType", rvModel.businessType)
            omegaMap.put("url", rvModel.url ?: "")
            SearchOmegaLogger.log("SearchBusinessBrandHeaderItemBinder", "c-act|", omegaMap)
        }
    }
}
