/*
 * Binds home-feed topics whose model type is TOPIC_207 to a HomeGoodPriceZoneView. It reuses that
 * view and the good-price zone logic contract for a generic shop topic. The list uses bindDataType
 * and extraCanBindCondition to pick this binder. create builds the view in code, and bind hands
 * the view the scoped logic before its data. The logic turns shop and more-page clicks into
 * navigation plus tracking, while preloading warms the shop images of the first few items.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.goodprice.GoodPriceZoneBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.goodprice.HomeGoodPriceZoneView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeGenericShopTopicBinder(var mScopeContext: ScopeContext) : BaseBinder<HomeGenericShopTopicBinder.Companion.Logic, HomeTopicRvModel, HomeGenericShopTopicBinder.Companion.ViewHolder>() {
    companion object {

        /**
         * Extends the good-price zone logic, so HomeGoodPriceZoneView can call it through the same
         * callbacks it already uses.
         */
        class Logic : GoodPriceZoneBinder.Companion.Logic() {

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            /**
             * Opens the shop page first and only then tracks the click.
             */
            override fun onItemShopCK(topic: HomeTopicRvModel, model: HomeBusinessInfoRvModel) {
                openPage(model)
                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, model)
            }

            override fun toMorePage(model: HomeTopicRvModel) {

                // A null link does nothing, not even tracking. A non-null link is parsed, rebuilt,
                // opened as a scheme, and then the more-page click is tracked.
                val urlSchema = model.entity?.link
                urlSchema?.let {
                    val uri = Uri.parse(urlSchema).buildUpon().build()
                    SchemeHelper.dispatch(uri.toString())
                    HomeOmegaHelper.getInstance().trackMoreClick(model, true)
                }
            }

            override fun showItemShop(model: HomeTopicRvModel, shop: HomeBusinessInfoRvModel) {
                HomeOmegaHelper.getInstance().trackShopShow(model, shop)
            }
        }

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)

    }

    override fun bind(holder: ViewHolder, item: HomeTopicRvModel) {
        // Runs on every bind, before the view receives the logic, so callbacks fired from the view
        // see the current scope.
        binderLogic.scopeContext = mScopeContext
        val itemView = holder.itemView
        val genericShopTopicView = itemView as? HomeGoodPriceZoneView
        // If the item view is not a HomeGoodPriceZoneView, it is left unbound and untracked.
        genericShopTopicView ?: return
        genericShopTopicView.logic = binderLogic
        genericShopTopicView.bindData(mScopeContext, item)
        HomeOmegaHelper.getInstance().trackTopicShow(item)
    }

    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        return item?.modelType == TopicModelType.TOPIC_207
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder? {
        // The view is constructed directly with the parent's context; no layout is inflated.
        return ViewHolder(HomeGoodPriceZoneView(parent.context))
    }

    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeTopicRvModel?, position: Int): MutableList<FitUri> {
        val viewList = ArrayList<TopicItemModel>()
        // Null or empty items fall back to the base class's preload list.
        if (preloadItem?.items?.isNotEmpty() != true) return super.getPreLoadImageModelList(context, preloadItem, position)
        // Keeps at most the first four items. Six items leave four; if one of those lacks
        // businessInfo or a shop image, three URLs are preloaded.
        preloadItem?.items?.filterIndexed { index, _ -> index < 4 }?.forEach {
            viewList.add(it)
        }
        val preloadSizeArrays = ArrayList<FitUri>()
        val preloadShopImageWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_322)
        val preloadShopImageHeight = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_240)
        // Each shop image is preloaded at go_dimen_322 by go_dimen_240 with all corners rounded by
        // go_dimen_40. The collected FitUri handles are returned in item order.
        viewList.mapNotNull { it.businessInfo }
                .mapNotNull { it.mShopImg }
                .let { imgList ->
                    imgList.map { path ->
                        val fitUri = FlyImageLoader.loadImage(context, path)
                                .preloadSize(preloadShopImageWidth, preloadShopImageHeight)
                                .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40), 0, RoundedCornersTransformation.CornerType.ALL, true))
                                .intoPreload()
                        preloadSizeArrays.add(fitUri)
                    }
                }
        return preloadSizeArrays
    }

    /**
     * A new Logic is made for each call; bind later gives it the scope context.
     */
    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }
}
