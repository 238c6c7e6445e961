/*
 * Connects best-seller topic models to BestSellerView in a RecyclerView: create makes a bare view,
 * and bind passes in the model together with one shared Logic. Before each bind, the binder's
 * ScopeContext is copied into Logic, because Logic's page navigation depends on it. Logic handles
 * the events the view raises. Title and view-more clicks open the topic's web link, a shop click
 * opens that business page, and binding a shop records an exposure. The binder also works out
 * which shop images to preload for the first few cards.
 */
package com.didi.soda.home.topgun.binder.bestseller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.helper.BindConditionHelper
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.topgun.binder.model.BestSellerItemModel
import com.didi.soda.home.topgun.binder.model.HomeBestSellerModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeTrackManager
import com.didi.soda.home.topgun.manager.HomeCacheManager
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import java.util.HashMap

class HomeBestSellerBinder(var scopeContext: ScopeContext?) : BaseBinder<HomeBestSellerBinder.Logic, HomeBestSellerModel, HomeBestSellerBinder.ViewHolder>() {
    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        val view = BestSellerView(parent.context)
        return ViewHolder(view)
    }

    override fun bindDataType(): Class<HomeBestSellerModel> {
        return HomeBestSellerModel::class.java
    }

    override fun bind(holder: ViewHolder?, item: HomeBestSellerModel?) {
        // This must happen before the view is bound, because any click handled by Logic routes
        // through this scope; until then the scope in Logic is null.
        binderLogic.scopeContext = scopeContext

        holder?.view?.bind(item, binderLogic)

        // The show event is logged on every bind, including binds that happen again when a view is
        // recycled.
        HomeOmegaHelper.getInstance().onOmegaBestSellerSw(item)
    }

    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeBestSellerModel?, position: Int): MutableList<FitUri> {
        // A null or empty item list falls back to the base class's preload list.
        if (preloadItem?.bestSellerItems.isNullOrEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        } else {
            val list = mutableListOf<FitUri>()

            // Only the first items of the list are preloaded
            val preloadSize: Int
            val preloadW: Int
            val preloadH: Int
            // Both styles preload four cards; only the target size changes, using the 290x220
            // dimensions for the large card and the 260x188 dimensions otherwise.
            if (BindConditionHelper.isLargeStyle(preloadItem?.mSslShopTagStyle)) {
                preloadSize = 4
                preloadW = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_290)
                preloadH = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_220)
            } else {
                preloadSize = 4
                preloadW = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_260)
                preloadH = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_188)
            }
            // Only indices 0 to 3 are kept, so a list of 10 shops preloads 4 images. Shops with no
            // businessInfo or no image are skipped, so the result can be shorter than that.
            preloadItem?.bestSellerItems?.filterIndexed { index, item -> index < preloadSize }?.forEach {
                val model = it.businessInfo
                model?.mShopImg?.let {
                    val fitUri = FlyImageLoader.loadImage(context, it)
                            .preloadSize(preloadW, preloadH)
                            .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
                            .intoPreload()
                    list.add(fitUri)
                }
            }
            return list
        }
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    inner class ViewHolder(val view: BestSellerView) : ItemViewHolder<HomeBestSellerModel>(view)

    /**
     * One instance is made by onCreateBinderLogic and shared by every view this binder binds.
     */
    inner class Logic : BaseBinderLogic<BinderLogicModel>() {

        var scopeContext: ScopeContext? = null
        override fun bindLogicRepoType(): Class<BinderLogicModel> {
            return BinderLogicModel::class.java
        }

        /**
         * The title click and the view-more click open the same page; the boolean passed to the
         * click log is the only thing that tells them apart.
         */
        fun onClickTitleAreaEvent(item: HomeBestSellerModel?) {
            openLandingPage(item)

            HomeOmegaHelper.getInstance().onOmegaBestSellerCk(true, item)
        }

        fun onClickViewMoreItemEvent(item: HomeBestSellerModel?, moreModel: BestSellerItemModel) {
            openLandingPage(item)

            HomeOmegaHelper.getInstance().onOmegaBestSellerCk(false, item)
        }

        fun onClickShopItemEvent(item: HomeBestSellerModel?, shopModel: BestSellerItemModel?) {
            // A missing businessInfo is replaced by an empty model, so the open and logging calls
            // below still run.
            var model = shopModel?.businessInfo ?: HomeBusinessInfoRvModel()

            // The guide param is set on the model before its bi data string is built.
            HomeOmegaHelper.getInstance().setOmegaGuideParam(model, null)
            val biData: String = HomeOmegaHelper.getInstance().getBusinessBiData(model, null)
            // Cached data for this shop id is attached to the business page it opens.
            BusinessOpen.create(scopeContext, model.mShopId)
                    .withCacheData(HomeCacheManager.getInstance().getShopCache(model.mShopId))
                    .setBiData(biData)
                    .setBusinessType(model.businessType)
                    .setUrl(model.url)
                    .fulfillmentMode(model.fulfillmentMode)
                    .open()

            HomeTrackManager.track("onBusinessClick", "c-act|", HashMap<String, Any?>().apply {
                put("shopId", model.mShopId)
                put("shopName", model.mShopName)
                // A null page id is sent as an empty string, whereas the shop id and name are sent
                // as they are, even if null.
                put("pageId", model.mPageId.orEmpty())
            })

            HomeOmegaHelper.getInstance().onOmegaBusinessCk(model, false)
        }

        fun onBindShopItemEvent(item: HomeBestSellerModel?, shopModel: BestSellerItemModel) {
            // One exposure is recorded in two places: the shop active log and the show log.
            val model = shopModel.businessInfo ?: HomeBusinessInfoRvModel()

            ShopActiveLog.get().recordShopExposure(model)
            HomeOmegaHelper.getInstance().onOmegaBusinessSw(model, true)
        }

        /**
         * Does nothing when the topic has no link. Otherwise it opens the web page with the card's
         * absolute feed position as a string parameter, so an mAbsoluteIndex of 5 is sent as "5".
         */
        private fun openLandingPage(item: HomeBestSellerModel?) {
            val link = item?.topicEntity?.link
            if (!link.isNullOrEmpty()) {
                val paramMap = HashMap<String, String>()
                paramMap["homepage_absolute_position"] = DimenUtil.safeInt(item?.mAbsoluteIndex).toString()
                AppRouter.build(scopeContext)
                        .path("webPage")
                        .putString("url", link)
                        .putSerializable("params", paramMap)
                        .open()
            }
        }
    }
}
