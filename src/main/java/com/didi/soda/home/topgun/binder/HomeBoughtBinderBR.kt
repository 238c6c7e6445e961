/*
 * Renders a HomeBrandRvModel as a HomeBoughtViewBR row in a recycler list, but only for items
 * whose showVersion is 1 while GlobalContext.isBrazil() is true. create builds the row view in
 * code, and bind hands it the binder's Logic and scope context, then fires a topic-show event once
 * per model object. Logic holds the actions the row can use: reporting shop shows, opening the
 * topic link through a "webPage" route with tracking parameters, and opening block pages through
 * CheckStatuOpenPageAction. getPreLoadImageModelList prepares rounded shop-image preloads for up
 * to the first six topic items.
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
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.style.DynamicContainerBinder
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.blocks.actions.CheckStatuOpenPageAction
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HomeBoughtViewBR
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

/**
 * mScopeContext is passed to the view on every bind and is the scope that routing from the row can
 * use.
 */
class HomeBoughtBinderBR(var mScopeContext: ScopeContext) : BaseBinder<HomeBoughtBinderBR.Companion.Logic, HomeBrandRvModel, HomeBoughtBinderBR.Companion.ViewHolder>() {

    companion object {
        class Logic : BaseBinderLogic<BinderLogicModel>() {
            /**
             * The parameters arrive as shop then model, but the tracker takes the model first.
             */
            fun showItemShop(shop: HomeBusinessInfoRvModel, model: HomeBrandRvModel) {
                HomeOmegaHelper.getInstance().trackBrandShopShow(model, shop)
            }

            /**
             * Navigation happens only when the link is non-empty and is not the literal text
             * "null". The click is tracked in every case, with isTitle passed through unchanged.
             */
            fun toMorePage(scopeContext: ScopeContext, model: HomeBrandRvModel, isTitle: Boolean) {
                if (!model.topicEntity?.link.isNullOrEmpty() && model.topicEntity?.link != "null") {

                    val params = HashMap<String, Any?>()
                    // scene goes through DimenUtil.safeInt and is then sent as a string, not
                    // as a number.
                    params["scene"] = "${DimenUtil.safeInt(model.topicEntity?.scene)}"
                    params["recid"] = model.mRecId
                    params["from_channel"] = "0"
                    // topictitle is added only when the title is non-empty, so the page receives
                    // no key at all rather than an empty value.
                    if (!TextUtils.isEmpty(model.topicEntity?.mTopicTitle)) {
                        params["topictitle"] = "${model.topicEntity?.mTopicTitle}"
                    }
                    params["homepage_source"] = "1"

                    // A HashMap is Serializable, which lets the whole parameter map travel through
                    // putSerializable alongside the "url" string.
                    AppRouter.build(scopeContext).path("webPage").putString("url", model.topicEntity?.link)
                            .putSerializable("params", params)
                            .open()
                }

                HomeOmegaHelper.getInstance().trackBrandTopicClick(model, isTitle)
            }

            /**
             * Each call builds a fresh CheckStatuOpenPageAction and DynamicContainerBinder, and
             * map supplies the action's arguments.
             */
            fun openPage(context: Context, scope: IBlockScope, map: HashMap<String, Any>) {
                CheckStatuOpenPageAction(null, context, null).doExcute(context, scope, map, DynamicContainerBinder(context))
            }

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }
        }

        class ViewHolder : ItemViewHolder<HomeBrandRvModel> {
            constructor(itemView: View?) : super(itemView)
        }
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        // The inflater is unused; the row view is constructed directly from the parent's context.
        return ViewHolder(HomeBoughtViewBR(context))
    }

    override fun bind(holder: ViewHolder, item: HomeBrandRvModel) {
        (holder.itemView as HomeBoughtViewBR).apply {
            // The Logic is set before bindData, so it is already in place while the data is being
            // bound.
            setLogic(binderLogic)
            bindData(mScopeContext, item)
            // isExpanded acts as a shown-once flag on the model. The first bind sets it and tracks
            // the show, so later rebinds of the same model object send no second event.
            if (!item.isExpanded) {
                item.isExpanded = true
                HomeOmegaHelper.getInstance().trackBrandTopicShow(item)
            }
        }
    }

    override fun bindDataType(): Class<HomeBrandRvModel> {
        return HomeBrandRvModel::class.java
    }

    override fun extraCanBindCondition(item: HomeBrandRvModel?): Boolean {
        // Yields true only when showVersion is 1 and isBrazil() is true. A null item has a null
        // showVersion and gives false. HomeBrandBinderBR takes the other showVersion values.
        return true.takeIf { item?.showVersion == 1 && GlobalContext.isBrazil() } ?: false
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeBrandRvModel?, position: Int): MutableList<FitUri> {
        // With no topic items, the base binder's default list is returned.
        if (preloadItem?.topicItems.isNullOrEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }
        val list = arrayListOf<FitUri>()
        // Width and height come from two separate dimension resources, so the preloaded images
        // need not be square.
        val width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208)
        val height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_158)
        // Only indices 0 to 5 are preloaded. For example, 10 items give at most 6 FitUris, and
        // fewer when some items lack businessInfo or mShopImg, because those are skipped.
        preloadItem?.topicItems?.filterIndexed { index, _ -> index < 6 }?.forEach {
            it.businessInfo?.mShopImg?.let { url ->
                val fitUri = FlyImageLoader.loadImage(context, url)
                        .preloadSize(width, height)
                        .transform(RoundedCornersTransformation(context
                                , ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32)
                                , 0, RoundedCornersTransformation.CornerType.ALL, true))
                        .intoPreload()
                list.add(fitUri)
            }
        }
        return list
    }
}
