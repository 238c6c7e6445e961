/*
 * Binds home feed shop items with component type "1" to HomeBusinessABView while disabled mode is
 * off, and preloads the shop image with rounded corners. The constructor passes the scope and the
 * two tracking interfaces into the logic and keeps the data callback. On bind, the view receives
 * the model and the logic, the callback runs, and an impression is recorded.
 * HomeBusinessBinderLogicImpl sends impressions and clicks to the ad tracker when the item carries
 * a non-empty ad tag, and to the business Omega interface otherwise. A click also opens the shop
 * page and tracks onBusinessClick.
 */
package com.didi.soda.home.topgun.binder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeCacheManager
import com.didi.soda.home.topgun.manager.HomeTrackManager
import com.didi.soda.home.topgun.widget.HomeBusinessABView
import com.didi.soda.home.topgun.model.ShopCardLineCounts
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeBusinessABBinder(scopeContext: ScopeContext?, impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?,
                           adOmegaInterface: AdOmegaInterface? = null,
                           onBinderDataCallback: ((HomeBusinessInfoRvModel) -> Unit)? = null) : BaseBinder<HomeBusinessABBinder.HomeBusinessBinderLogicImpl, HomeBusinessInfoRvModel, HomeBusinessABBinder.ViewHolder>() {

    /**
     * Optional hook that runs with each item after its view is bound; assigning it later replaces
     * the constructor value.
     */
    var binderDataCallback: ((HomeBusinessInfoRvModel) -> Unit)? = null

    /**
     * Copies the constructor arguments into the logic once; later changes go through scopeContext
     * and the setters.
     */
    init {
        binderLogic.setBusinessOmegaInterface(impl)
        binderLogic.setFeedADOmegaInterface(adOmegaInterface)
        binderLogic.scopeContext = scopeContext
        binderDataCallback = onBinderDataCallback
    }

    override fun bindDataType(): Class<HomeBusinessInfoRvModel> = HomeBusinessInfoRvModel::class.java

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        return ViewHolder(HomeBusinessABView(parent.context))
    }

    override fun extraCanBindCondition(item: HomeBusinessInfoRvModel?): Boolean {
        // Everything is rejected in disabled mode, and a null item fails because null never equals
        // "1".
        return !GlobalContext.isDisabledMode() && item?.mComponentType == "1"
    }

    /**
     * Without a shop image the base list is returned. Otherwise one preload entry is built at
     * go_dimen_290 × go_dimen_220 with a go_dimen_32 radius on all corners.
     */
    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeBusinessInfoRvModel?, position: Int): List<FitUri> {
        var url = preloadItem?.mShopImg
        if (url.isNullOrEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }
        val width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_290)
        val height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_220)
        val imgUris = ArrayList<FitUri>()
        val radius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32)
        url = preloadItem?.mShopImg
        imgUris.add(FlyImageLoader.loadImage(context, url).preloadSize(width, height)
                .transform(RoundedCornersTransformation(context, radius, 0,
                        RoundedCornersTransformation.CornerType.ALL, true)).intoPreload())

        return imgUris
    }

    override fun bind(holder: ViewHolder, item: HomeBusinessInfoRvModel?) {
        // A null item binds nothing, so it fires no callback and no impression.
        item?.let {
            (holder.itemView as HomeBusinessABView).bind(it, binderLogic)
            binderDataCallback?.invoke(item)
            // Each bind counts as a composed impression, sent to ad or business tracking by the
            // ad-tag rule.
            binderLogic.onOmegaBusinessSw(item, true)
        }
    }

    class ViewHolder(itemView: View?) : ItemViewHolder<HomeBusinessInfoRvModel>(itemView)

    override fun onCreateBinderLogic(): HomeBusinessABBinder.HomeBusinessBinderLogicImpl = HomeBusinessBinderLogicImpl()

    /**
     *按照是否展示AD 区分LOG
     */
    open class HomeBusinessBinderLogicImpl : BusinessLogicInterface() {

        private var mADOmegaImpl: AdOmegaInterface? = null
        private var mOmegaImpl: HomeBusinessItemBinder.HomeBusinessOmegaInterface? = null
        /**
         * Read by openBusinessHomePage when opening the shop; the binder sets it at construction.
         */
        var scopeContext: ScopeContext? = null

        override fun bindLogicRepoType(): Class<BinderLogicModel> = BinderLogicModel::class.java

        override fun setBusinessOmegaInterface(impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?) {
            this.mOmegaImpl = impl
        }

        override fun setFeedADOmegaInterface(impl: AdOmegaInterface?) {
            this.mADOmegaImpl = impl
        }

        override fun setOmegaGuideParam(businessInfoRvModel: HomeBusinessInfoRvModel?, searchFoodItemModel: SearchFoodItemView.SearchFoodItemModel?) {
            this.mOmegaImpl?.setOmegaGuideParam(businessInfoRvModel, searchFoodItemModel)
        }

        override fun getBusinessBiData(rvModel: HomeBusinessInfoRvModel?, foodItemModel: SearchFoodItemView.SearchFoodItemModel?): String {
            // Returns an empty string when no Omega interface is set or when it returns null.
            return mOmegaImpl?.getBusinessBiData(rvModel, foodItemModel) ?: ""
        }

        /**
         * Sets the guide param, with no food item, before click tracking, then opens the page,
         * which reads the bi data again through getBusinessBiData.
         */
        override fun onItemClick(rvModel: HomeBusinessInfoRvModel) {
            setOmegaGuideParam(rvModel, null)
            onOmegaBusinessCk(rvModel, true)
            openBusinessHomePage(rvModel)
        }

        override fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean) {
            rvModel?.let {
                // An ad item has a non-null mAdTag with non-empty content. Its clicks go only to
                // the ad tracker and are also reported through AdRpcHelper when adExt is present;
                // all other items go to the business interface.
                if (rvModel.mAdTag != null && !TextUtils.isEmpty(rvModel.mAdTag?.content)) {
                    mADOmegaImpl?.onAdClick(rvModel)

                    if (rvModel.adExt != null) {
                        AdRpcHelper.reportAdClick(rvModel)
                    }

                } else {
                    mOmegaImpl?.onOmegaBusinessCk(rvModel, isCompose)
                }
            }
        }

        override fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean) {
            rvModel?.let {
                // Follows the same ad-tag rule as clicks, but a show makes no AdRpcHelper report.
                if (rvModel.mAdTag != null && !TextUtils.isEmpty(rvModel.mAdTag?.content)) {
                    mADOmegaImpl?.onAdShow(rvModel)
                } else {
                    mOmegaImpl?.onOmegaBusinessSw(rvModel, isCompose)
                }
            }
        }

        override fun onOmegaGoodsClick(businessInfoRvModel: HomeBusinessInfoRvModel?, searchFoodItemModel: SearchFoodItemView.SearchFoodItemModel?,
                                       useDefaultTrace: Boolean, clickType: Int) {
        }

        override fun onOmegaGoodsShow(businessInfoRvModel: HomeBusinessInfoRvModel?, searchFoodItemModel: SearchFoodItemView.SearchFoodItemModel?, isSpuDefine: Boolean) {
        }

        override fun onRecTagClick(recTagInfoEntity: RecTagInfoEntity?) {
            // A null entity passes a null link to SchemeHelper.
            SchemeHelper.dispatch(recTagInfoEntity?.link)
        }

        override fun onTagContainerSw(businessInfoRvModel: HomeBusinessInfoRvModel, tags: List<RecTagTrackEntity>?) {
            // Replaces any earlier tag track list on the model; null clears it.
            businessInfoRvModel.recTagTrackInfoList = tags
        }

        override fun onRealLineCountsSw(businessInfoRvModel: HomeBusinessInfoRvModel, linesModel: ShopCardLineCounts) {
            // Forwarded only when the business Omega interface also implements LineCountListener;
            // otherwise the event is dropped.
            if (mOmegaImpl is LineCountListener) {
                (mOmegaImpl as LineCountListener).onRealLineCountsSw(businessInfoRvModel, linesModel)
            }
        }

        /**
         * Opens the shop with its cached status, bi data, business type, url and fulfillment mode.
         * isHomePage is true only when mPageId equals "homePage". It then tracks onBusinessClick
         * with the shop id, name and page id.
         */
        fun openBusinessHomePage(rvModel: HomeBusinessInfoRvModel) {
            val bizData = getBusinessBiData(rvModel, null)
            BusinessOpen
                    .create(scopeContext, rvModel.mShopId)
                    .setStatus(HomeCacheManager.getInstance().getStatus(rvModel.mShopId))
                    .setBiData(bizData)
                    .setIsHomePage(rvModel.mPageId == "homePage")
                    .setBusinessType(rvModel.businessType)
                    .setUrl(rvModel.url)
                    .fulfillmentMode(rvModel.fulfillmentMode)
                    .open()


            val bizMap = HashMap<String, Any?>()
            bizMap["shopId"] = rvModel.mShopId
            bizMap["shopName"] = rvModel.mShopName
            // A null pageId is stored as an empty string, so the tracked map always has a value
            // for that key.
            bizMap["pageId"] = rvModel.mPageId ?: ""
            HomeTrackManager.track("onBusinessClick", "c-act|", bizMap)
        }

    }
}
