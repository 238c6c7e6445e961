/*
 * Draws Brazil HomeBrandRvModel rows whose showVersion is not 1 with a HomeBrandViewBR, the
 * complement of HomeBoughtBinderBR. bind gives the view the binder's Logic and scope, binds the
 * data, and tracks a brand show once per model by using isExpanded as a flag. Logic reports shop
 * shows, opens the topic link as a "webPage" route with scene, recid and title parameters, and
 * opens block pages through CheckStatuOpenPageAction. getPreLoadImageModelList preloads square
 * rounded brand logos for at most the first six topic items.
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
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.blocks.actions.CheckStatuOpenPageAction
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HomeBrandViewBR
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeBrandBinderBR(var mScopeContext: ScopeContext) : BaseBinder<HomeBrandBinderBR.Companion.Logic, HomeBrandRvModel, HomeBrandBinderBR.Companion.ViewHolder>() {

    companion object {
        class Logic : BaseBinderLogic<BinderLogicModel>() {
            /**
             * Takes shop before model, while the tracker is called with model first.
             */
            fun showItemShop(shop: HomeBusinessInfoRvModel, model: HomeBrandRvModel) {
                HomeOmegaHelper.getInstance().trackBrandShopShow(model, shop)
            }

            /**
             * 去主题更多列表页
             */
            fun toMorePage(scopeContext: ScopeContext, model: HomeBrandRvModel) {
                // A link that is empty or the literal text "null" opens nothing.
                // trackBrandMoreClick still runs, so a tap on a linkless topic is still counted.
                if (!model.topicEntity?.link.isNullOrEmpty() && model.topicEntity?.link != "null") {

                    val params = HashMap<String, Any?>()
                    // scene is normalised through DimenUtil.safeInt and sent as a string.
                    params["scene"] = "${DimenUtil.safeInt(model.topicEntity?.scene)}"
                    params["recid"] = model.mRecId
                    params["from_channel"] = "0"
                    if (!TextUtils.isEmpty(model.topicEntity?.mTopicTitle)) {
                        // The title key is left out when the title is empty rather than being sent
                        // blank.
                        params["topictitle"] = "${model.topicEntity?.mTopicTitle}"
                    }
                    params["homepage_source"] = "1"

                    // The parameter map is a HashMap, which is Serializable, so it can be attached
                    // with putSerializable next to the "url" string.
                    AppRouter.build(scopeContext).path("webPage").putString("url", model.topicEntity?.link)
                            .putSerializable("params", params)
                            .open()
                }

                HomeOmegaHelper.getInstance().trackBrandMoreClick(model)
            }

            /**
             * Each call builds a new action and DynamicContainerBinder from the given context, and
             * map holds the action's arguments.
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
        // The row view is built in code from the parent's context; the inflater is not used.
        return ViewHolder(HomeBrandViewBR(context))
    }

    override fun bind(holder: ViewHolder, item: HomeBrandRvModel) {
        (holder.itemView as HomeBrandViewBR).apply {
            setLogic(binderLogic)
            bindData(mScopeContext, item)
            // The first bind of a model object sets isExpanded and sends trackBrandTopicShow. Later
            // rebinds of that same object skip the event.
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
        // Yields true only when isBrazil() is true and showVersion is anything but 1, including
        // null. For example, showVersion 2 or a null item in Brazil gives true, while showVersion
        // 1 goes to HomeBoughtBinderBR.
        return true.takeIf { item?.showVersion != 1 && GlobalContext.isBrazil() } ?: false
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeBrandRvModel?, position: Int): MutableList<FitUri> {
        // No topic items means the base binder's default preload list is used.
        if (preloadItem?.topicItems.isNullOrEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }
        val list = arrayListOf<FitUri>()
        // A single dimension serves as both width and height, so each logo is preloaded as a
        // square.
        val width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_128)
        // Only indices 0 to 5 are considered, and items without businessInfo or mBrandLogo are
        // skipped, so the list holds six entries or fewer.
        preloadItem?.topicItems?.filterIndexed { index, _ -> index < 6 }?.forEach {
            it.businessInfo?.mBrandLogo?.let { url ->
                val fitUri = FlyImageLoader.loadImage(context, url)
                        .preloadSize(width, width)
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
