/*
 * Renders home-feed shop cards as HomeBusinessBRView rows. It only claims items when the new home
 * is enabled and the component type is "1". The constructor arguments are pushed into the logic
 * object from getBinderLogic(), and that object is handed to the view on every bind so the view
 * can report impressions, clicks and tag events back through it. A shop whose ad tag has non-empty
 * content is tracked through the ad interface, and every other shop goes through the regular omega
 * interface. Shop images are preloaded at a fixed size with rounded corners.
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
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder.HomeBusinessInterface
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder.HomeBusinessOmegaInterface
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeTrackManager
import com.didi.soda.home.topgun.manager.HomeCacheManager
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HomeBusinessBRView
import com.didi.soda.home.topgun.binder.model.CollapsibleTagInfo
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeBusinessBRBinder(
    scopeContext: ScopeContext?,
    impl: HomeBusinessOmegaInterface?,
    adOmegaInterface: AdOmegaInterface? = null,
    onBinderDataCallback: ((HomeBusinessInfoRvModel) -> Unit)? = null,
    onBusinessInterfaceImpl: HomeBusinessInterface?,
    fromPage: ScopeContext? = null
) :
    BaseBinder<HomeBusinessBRBinder.HomeBusinessBRBinderLogicImpl, HomeBusinessInfoRvModel, HomeBusinessBRBinder.ViewHolder>() {

    /**
     * Holds the tracking interfaces and contexts that the binder's init sets. Every one starts as
     * null, so a call routed through an unset interface silently does nothing.
     */
    open class HomeBusinessBRBinderLogicImpl() : BusinessLogicBase() {

        private var mOmegaImpl: HomeBusinessOmegaInterface? = null

        private var mADOmegaImpl: AdOmegaInterface? = null

        /**
         * Used only as the source page when an item click opens the shop. scopeContext is what the
         * open request is created with.
         */
        private var fromPage: ScopeContext? = null

        var scopeContext: ScopeContext? = null

        /**
         * Same ad-tag split as the click path below. isCompose reaches only the regular interface,
         * and the ad interface gets just the model.
         */
        override fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean) {
            if (rvModel == null) {
                return
            }

            val adTag = rvModel?.mAdTag
            if (adTag != null && !TextUtils.isEmpty(adTag.content)) {
                mADOmegaImpl?.onAdShow(rvModel)
            } else {
                mOmegaImpl?.onOmegaBusinessSw(rvModel, isCompose)
            }
        }

        override fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean) {
            if (rvModel == null) {
                return
            }

            // shops carrying an ad tag are tracked through the ad omega interface
            val adTag = rvModel?.mAdTag
            if (adTag != null && !TextUtils.isEmpty(adTag.content)) {
                mADOmegaImpl?.onAdClick(rvModel)
                // When adExt is present, the ad click is also reported over RPC, in addition to
                // the ad omega event.
                if (rvModel.adExt != null) {
                    AdRpcHelper.Companion.reportAdClick(rvModel)
                }
            } else {
                mOmegaImpl?.onOmegaBusinessCk(rvModel, isCompose)
            }
        }

        override fun setOmegaGuideParam(rvModel: HomeBusinessInfoRvModel?, foodItem: SearchFoodItemView.SearchFoodItemModel?) {
            mOmegaImpl?.setOmegaGuideParam(rvModel, foodItem)
        }

        override fun getBusinessBiData(
            rvModel: HomeBusinessInfoRvModel?,
            foodItem: SearchFoodItemView.SearchFoodItemModel?
        ): String {
            // Falls back to an empty string when no omega interface has been set or it returns
            // null.
            return mOmegaImpl?.getBusinessBiData(rvModel, foodItem) ?: ""
        }

        override fun onOmegaGoodsShow(
            businessInfoRvModel: HomeBusinessInfoRvModel?,
            foodItem: SearchFoodItemView.SearchFoodItemModel?,
            isViewMore: Boolean
        ) {

        }

        override fun onOmegaGoodsClick(
            businessItem: HomeBusinessInfoRvModel?,
            goodsItem: SearchFoodItemView.SearchFoodItemModel?,
            isCompose: Boolean,
            clickType: Int
        ) {

        }

        override fun bindLogicRepoType(): Class<BinderLogicModel> {
            return BinderLogicModel::class.java
        }

        /**
         * Guide params are set with no food item before the click is reported, and the shop page
         * opens last. isCompose is always true on this path.
         */
        override fun onItemClick(rvModel: HomeBusinessInfoRvModel) {
            setOmegaGuideParam(rvModel, null)
            onOmegaBusinessCk(rvModel, true)
            openBusinessHomePage(rvModel, fromPage)
        }

        override fun onRecTagClick(rvModel: HomeBusinessInfoRvModel) {
            HomeOmegaHelper.getInstance().recordRecTagClick(rvModel)
        }

        override fun onTagContainerSw(
            businessInfoRvModel: HomeBusinessInfoRvModel,
            model: CollapsibleTagInfo?
        ) {
            // Only stores the tag info on the model; no event is sent from here.
            businessInfoRvModel.collapsibleTagTrackInfo = model
        }

        fun openBusinessHomePage(
            rvModel: HomeBusinessInfoRvModel, fromPage: ScopeContext?
        ) {
            // Taken without a food item, so it is the shop-level bi data, or "" when no omega
            // interface is set.
            val bizIdBiData = getBusinessBiData(rvModel, null)

            // Cached shop data from HomeCacheManager is passed along with the request. setHomePage
            // is true only for mPageId exactly "homePage", so a null or different page id gives
            // false.
            BusinessOpen.Companion
                .create(scopeContext, rvModel.mShopId)
                .withCacheData(HomeCacheManager.getInstance().getShopCache(rvModel.mShopId))
                .setBiData(bizIdBiData)
                .setIsHomePage(rvModel.mPageId == "homePage")
                .setBusinessType(rvModel.businessType)
                .setFromPage(fromPage)
                .setUrl(rvModel.url)
                .fulfillmentMode(rvModel.fulfillmentMode)
                .open()

            val trackParams = HashMap<String, Any?>()
            trackParams["shopId"] = rvModel.mShopId
            trackParams["shopName"] = rvModel.mShopName
            // A null page id is sent as "", while shopId and shopName go into the map as they are,
            // null included.
            trackParams["pageId"] = rvModel.mPageId ?: ""
            HomeTrackManager.track("onBusinessClick", "c-act|", trackParams)
        }

        override fun setBusinessOmegaInterface(impl: HomeBusinessOmegaInterface?) {
            this.mOmegaImpl = impl
        }

        override fun setFeedADOmegaInterface(impl: AdOmegaInterface?) {
            this.mADOmegaImpl = impl
        }

        override fun setFromPageContext(scopeContext: ScopeContext?) {
            this.fromPage = scopeContext
        }
    }

    var scopeContext: ScopeContext? = null

    var onBinderDataCallback: ((HomeBusinessInfoRvModel) -> Unit)? = null

    var businessInterface: HomeBusinessInterface? = null

    /**
     * Property initializers above run first, so the fields start as null here and are then
     * overwritten. The logic object receives its interfaces before any bind can use them.
     */
    init {
        getBinderLogic().setBusinessOmegaInterface(impl)
        getBinderLogic().setFeedADOmegaInterface(adOmegaInterface)
        getBinderLogic().setFromPageContext(fromPage)
        getBinderLogic().scopeContext = scopeContext
        this.onBinderDataCallback = onBinderDataCallback
        this.businessInterface = onBusinessInterfaceImpl
    }


    class ViewHolder : ItemViewHolder<HomeBusinessInfoRvModel> {
        constructor(itemView: View?) : super(itemView)
    }

    override fun bindDataType(): Class<HomeBusinessInfoRvModel> {
        return HomeBusinessInfoRvModel::class.java
    }

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder? {
        val view = HomeBusinessBRView(parent.context)
        return ViewHolder(view)
    }

    /**
     * A null item is skipped. Otherwise the view is bound first, then the data callback runs, then
     * an exposure is reported with isCompose true, so a recycled row reports again on each rebind.
     */
    override fun bind(holder: ViewHolder, item: HomeBusinessInfoRvModel?) {
        if (item == null) {
            return
        }
        (holder.itemView as HomeBusinessBRView).bind(item, getBinderLogic(), businessInterface)
        onBinderDataCallback?.invoke(item)
        getBinderLogic().onOmegaBusinessSw(item, true)
    }

    override fun extraCanBindCondition(item: HomeBusinessInfoRvModel?): Boolean {
        // Example: new home on with mComponentType "1" binds here, while "2", a null type, or new
        // home off leaves the item to other binders.
        return GlobalContext.isNewHomeEnabled() && item?.mComponentType == "1"
    }

    override fun getPreLoadImageModelList(
        context: Context,
        preloadItem: HomeBusinessInfoRvModel?,
        position: Int
    ): MutableList<FitUri> {
        // Only a non-empty image URL is preloaded; a null or "" mShopImg falls through to the base
        // list.
        preloadItem?.mShopImg?.takeIf { it.isNotEmpty() }?.let { url ->
            val list = mutableListOf<FitUri>()
            // Preload dimensions and the corner radius come from dimens, and rounding applies to
            // all corners with zero margin.
            val uri = FlyImageLoader.loadImage(context, url)
                .preloadSize(
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_158)
                )
                .transform(
                    RoundedCornersTransformation(context,
                        ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                        0,
                        RoundedCornersTransformation.CornerType.ALL,
                        true)
                )
                .intoPreload()

            list.add(uri)
            return list
        }

        return super.getPreLoadImageModelList(context, preloadItem, position)
    }

    /**
     * Returns a fresh logic object on every call.
     */
    override fun onCreateBinderLogic(): HomeBusinessBRBinderLogicImpl {
        return HomeBusinessBRBinderLogicImpl()
    }

}
