/*
 * Renders home-feed topics of type 205 as a good-shops card and gives that card a shared logic
 * object for its actions. The list calls create for a holder wrapping a HomeGoodShopsTopicViewNew,
 * then bind, which hands the view the binder logic and the model and logs a topic exposure. The
 * view calls back into Logic for fast buy, page opening, per-shop exposure and the "more" jump.
 * getPreLoadImageModelList builds image requests ahead of display, sized to match how the card
 * shows its shop images.
 */
package com.didi.soda.home.topgun.binder.goodshop

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.style.DynamicContainerBinder
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.blocks.actions.CheckStatuOpenPageAction
import com.didi.soda.customer.blocks.actions.FastBuyAction
import com.didi.soda.customer.coordshop.CoordShopManager
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.topgun.binder.model.GoodShopsTopicItemModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.goodshop.HomeGoodShopsTopicViewNew

class GoodShopsTopicBinderNew(var mScopeContext: ScopeContext) : BaseBinder<GoodShopsTopicBinderNew.Companion.Logic, HomeTopicRvModel, GoodShopsTopicBinderNew.Companion.ViewHolder>() {

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        return ViewHolder(HomeGoodShopsTopicViewNew(parent.context))
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    /**
     * Accepts only TOPIC_205 models, so other HomeTopicRvModel types go to other binders; a null
     * item gives null, which never equals TOPIC_205, so it returns false.
     */
    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        return item?.topicType() == TopicModelType.TOPIC_205
    }

    override fun bind(holder: ViewHolder, item: HomeTopicRvModel) {
        val topicView = holder.itemView as HomeGoodShopsTopicViewNew
        // The logic is set before bindData, so the view already holds it when it binds; the
        // topic-show event fires on every bind, including rebinds of a recycled holder.
        topicView.logic = binderLogic
        topicView.bindData(mScopeContext, item)
        HomeOmegaHelper.getInstance().trackTopicShow(item)
    }

    companion object {
        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)

        class Logic : BaseBinderLogic<BinderLogicModel>() {
            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            /**
             * Each call builds a new FastBuyAction and DynamicContainerBinder from the given
             * context and runs it with the caller's params and block scope; nothing is cached
             * between calls.
             */
            fun fastBuy(context: Context, blockScope: IBlockScope, params: HashMap<String, Any?>) {
                val fastBuyAction = FastBuyAction(null, context, null)
                fastBuyAction.doExcute(context, blockScope, params, DynamicContainerBinder(context))
            }

            /**
             * Same pattern as fastBuy, using CheckStatuOpenPageAction; both pass null as the
             * action's first and third constructor arguments.
             */
            fun openPage(context: Context, blockScope: IBlockScope, params: HashMap<String, Any?>) {
                val checkStatuOpenPageAction = CheckStatuOpenPageAction(null, context, null)
                checkStatuOpenPageAction.doExcute(context, blockScope, params, DynamicContainerBinder(context))
            }

            /**
             * Runs three side effects in a fixed order for one shop shown inside the topic: it
             * records the shop in CoordShopManager, writes the active log, then sends the tracking
             * event.
             */
            fun showItemShop(model: HomeTopicRvModel, item: HomeBusinessInfoRvModel) {
                CoordShopManager.Companion.get().addShop(item)
                ShopActiveLog.get().logShopShow(item, model)
                HomeOmegaHelper.getInstance().trackShopShow(model, item)
            }

            /**
             * Does nothing if the topic entity or its link is null; otherwise it adds a shopId
             * parameter to the link, dispatches it, and logs the click with isLocalTitle.
             */
            fun toMorePage(model: HomeTopicRvModel, item: HomeBusinessInfoRvModel?, isLocalTitle: Boolean) {
                model.topicEntity()?.link?.let {
                    val uri = Uri.parse(it)?.buildUpon()
                    // A null item, or one without mShopId, still adds shopId, but with an empty
                    // value; any parameters already in the link stay as they are.
                    uri?.appendQueryParameter("shopId", item?.mShopId ?: "")
                    uri?.let {
                        SchemeHelper.dispatch(uri?.build().toString())
                        HomeOmegaHelper.getInstance().trackMoreClick(model, isLocalTitle)
                    }
                }
            }
        }
    }

    /**
     * Applies only when the topic has items: up to three shop images, at the sizes of go_dimen_454
     * by go_dimen_341 with rounded corners, are queued for preload.
     */
    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeTopicRvModel?, position: Int): MutableList<FitUri> {
        if (preloadItem?.topicItems()?.isNotEmpty() == true) {
            var imageList = mutableListOf<FitUri>();
            val width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_454)
            val height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_341)
            // only the first three shop images are preloaded
            preloadItem?.topicItems()?.filterIndexed { index, _ ->
                index < 3
            }?.forEach {
                // Items that are not GoodShopsTopicItemModel or lack mShopImg are skipped. With
                // items [A, B, C, D] and B having no image, only A and C are loaded.
                val goodItem = it as? GoodShopsTopicItemModel
                goodItem?.businessInfo()?.mShopImg?.let {
                    imageList.add(
                        FlyImageLoader.loadImage(context, it)
                            .preloadSize(width, height)
                            .transform(RoundedCornersTransformation(context,
                                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                                0, RoundedCornersTransformation.CornerType.ALL, true))
                            .intoPreload())
                }
            }
            // This list may hold fewer than three entries, or none, yet it is still returned here
            // rather than falling back to the default.
            return imageList
        }
        // Reached only for a null model or an empty item list.
        return super.getPreLoadImageModelList(context, preloadItem, position)
    }
}
