/*
 * Binds home feed topics of type TOPIC_204 into a good-price-zone view and preloads the images of
 * the first shop cards. On bind, the shared Logic gets the current scope context before the view
 * receives it, so that taps from the view can open pages. Logic handles exposure and click
 * tracking for shops and dishes. It also opens the shop page or the topic's "more" link. For
 * topics whose first item has no shop, it works out a fixed card size by adding up dimension
 * resources, including rows that appear only when some dish needs them.
 */
package com.didi.soda.home.topgun.binder.goodprice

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
import com.didi.soda.business.BusinessOpen
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.component.feed.addOrRemoveDish
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.goodprice.HomeGoodPriceZoneView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.soda.customer.R as CustomerR

class GoodPriceZoneBinder(var mScopeContext: ScopeContext) :
    BaseBinder<GoodPriceZoneBinder.Companion.Logic, HomeTopicRvModel, GoodPriceZoneBinder.Companion.ViewHolder>() {
    
    override fun create(inflater: LayoutInflater?, parent: ViewGroup): Companion.ViewHolder? {
        val view = HomeGoodPriceZoneView(parent.context)
        return Companion.ViewHolder(view)
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    /**
     * The scope context is stored on the logic on every bind, before the view gets the logic. If
     * the item view is not a HomeGoodPriceZoneView, nothing is bound or tracked. The topic show
     * event fires on each bind, not once per topic.
     */
    override fun bind(holder: Companion.ViewHolder, item: HomeTopicRvModel) {
        binderLogic.scopeContext = mScopeContext
        val view = holder.itemView as? HomeGoodPriceZoneView ?: return
        view.logic = binderLogic
        view.bindData(mScopeContext, item)
        HomeOmegaHelper.getInstance().trackTopicShow(item)
    }

    override fun onCreateBinderLogic(): Companion.Logic {
        return Companion.Logic()
    }

    /**
     * The index filter runs before shop images are pulled out. So at most the first four items are
     * looked at, and those without a shopModel or image are skipped rather than replaced by later
     * items. A null or empty topicItems falls back to the base implementation. The inner list
     * shadows the outer one, and only the inner one is returned.
     */
    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeTopicRvModel?, position: Int): List<FitUri> {
        val list = preloadItem?.topicItems
        if (!list.isNullOrEmpty()) {
            val list = mutableListOf<FitUri>()
            val width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_322)
            val height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_240)
            preloadItem?.topicItems
                ?.filterIndexed { index, item -> index < 4 }
                ?.mapNotNull { it.shopModel?.mShopImg }
                ?.forEach {
                    list.add(FlyImageLoader.loadImage(context, it)
                        .preloadSize(width, height)
                        .transform(RoundedCornersTransformation(
                            context,
                            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40),
                            0,
                            RoundedCornersTransformation.CornerType.ALL,
                            true))
                        .intoPreload())
                }
            return list
        }
        return super.getPreLoadImageModelList(context, preloadItem, position)
    }

    /**
     * Only TOPIC_204 models can bind here; a null model never does.
     */
    override fun extraCanBindCondition(model: HomeTopicRvModel?): Boolean {
        return model?.topicType == TopicModelType.TOPIC_204
    }

    companion object {

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)

        open class Logic : BaseBinderLogic<BinderLogicModel>() {

            /**
             * Null until the first bind sets it; openPage reads it from here.
             */
            var scopeContext: ScopeContext? = null

            open fun showItemShop(model: HomeTopicRvModel, shop: HomeBusinessInfoRvModel) {
                HomeOmegaHelper.getInstance().trackShopShow(model, shop)
            }

            /**
             * Opens the shop page first, then records the click.
             */
            open fun onItemShopCK(topic: HomeTopicRvModel, model: HomeBusinessInfoRvModel) {
                openPage(model)

                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, model)
            }

            open fun openPage(model: HomeBusinessInfoRvModel) {
                BusinessOpen.create(scopeContext, model.mShopId)
                    .setBusinessType(model.businessType)
                    .setUrl(model.url)
                    .open()
            }

            /**
             * A topic without a link does nothing, and no click is tracked. The link is parsed,
             * rebuilt through buildUpon and dispatched as a string.
             */
            open fun toMorePage(model: HomeTopicRvModel) {
                model.topicEntity?.link?.let {
                    val uri = Uri.parse(it).buildUpon().build()
                    SchemeHelper.dispatch(uri.toString())
                    HomeOmegaHelper.getInstance().trackMoreClick(model, true)
                }
            }

            fun showItemDish(model: HomeTopicRvModel, dish: BusinessGoodsItemRvModel) {
                HomeOmegaHelper.getInstance().trackTopicGoodsShow(model, dish)
            }

            /**
             * Uses the scopeContext argument, not the field set by bind.
             */
            fun onItemDishCK(scopeContext: ScopeContext, topic: HomeTopicRvModel, dish: BusinessGoodsItemRvModel, isAddBtn: Boolean) {
                addOrRemoveDish(scopeContext, isAddBtn, dish, topic)
                HomeOmegaHelper.getInstance().trackTopicDishClick(topic, dish, isAddBtn)
            }

            /**
             * Collects each item's dishModel and drops items without one. A null topicItems gives
             * an empty list.
             */
            private fun getDisItemModels(model: HomeTopicRvModel): MutableList<BusinessGoodsItemRvModel> {
                return (model.topicItems
                    ?.mapNotNull {
                        it.dishModel
                    } ?: listOf()).toMutableList()
            }

            /**
             * Starts from the base price height and adds the zero-price height at most once. It is
             * added when any dish has a non-blank zeroPriceSplicing together with a non-blank
             * mPriceDesc or mOriginalPriceDesc. Example: the first dish has only zeroPriceSplicing
             * and mOriginalPriceDesc, so the result is base plus zero-price height, and the loop
             * stops there.
             */
            private fun getPriceV2Height(model: HomeTopicRvModel): Int {
                var priceHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_price_height)

                val dishList = getDisItemModels(model)
                if (dishList.isEmpty()) {
                    return priceHeight
                }

                for (dish in dishList) {
                    val zeroSpliceDesc = dish.zeroPriceSplicing
                    val priceSpliceDesc = dish.mPriceDesc
                    val priceOriginDesc = dish.mOriginalPriceDesc

                    val isPriceSpliceNull = zeroSpliceDesc.isNullOrBlank()

                    val isPriceOriginNull = priceSpliceDesc.isNullOrBlank()

                    val isPriceEdit = priceOriginDesc.isNullOrBlank()
                    //价格和划线价只要有一个就会换行
                    if (((!isPriceOriginNull) || (!isPriceEdit)) && (!isPriceSpliceNull)) {
                        priceHeight += DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_zero_price_height)
                        break
                    }
                }

                return priceHeight
            }

            /**
             * True as soon as any dish has a non-empty mFulfillment. It is false for no dishes.
             */
            private fun hasFulfillmentInfo(model: HomeTopicRvModel): Boolean {
                val dishList = getDisItemModels(model)
                if (dishList.isEmpty()) {
                    return false
                }

                for (dish in dishList) {
                    val fulfillmentDesc = dish.mFulfillment
                    if (!fulfillmentDesc.isNullOrEmpty()) {
                        return true
                    }
                }

                return false
            }

            /**
             * Returns null for a null model or when the first item has a shopModel. When the first
             * item is missing or has no shopModel, the result is WRAP_CONTENT in both directions
             * for non-204 topics. For 204 topics it is a fixed width and a height summed from the
             * image, price top margin, price block, dish name margin and height, and the
             * fulfillment part.
             */
            fun resetLayoutParams(model: HomeTopicRvModel?): ViewGroup.LayoutParams? {
                if (model != null) {
                    val dis = model.topicItems?.getOrNull(0)

                    val disModel = dis?.shopModel

                    if (disModel == null) {
                        var height = ViewGroup.LayoutParams.WRAP_CONTENT
                        var width = ViewGroup.LayoutParams.WRAP_CONTENT
                        if (model.topicType == TopicModelType.TOPIC_204) {
                            width = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_image_width)
                            height = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_image_height)
                            height += DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_price_top_margin)
                            height += getPriceV2Height(model)
                            height += DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_dish_name_top_margin)
                            height += DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_dish_name_height)

                            // The fulfillment top margin is always added; only the fulfillment
                            // line height depends on whether any dish has fulfillment text.
                            val fulfillHeight = if (hasFulfillmentInfo(model)) {
                                DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_fulfillment_height).toInt()
                            } else {
                                0
                            } + DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_fulfillment_top_margin)

                            height += fulfillHeight
                        }
                        return ViewGroup.LayoutParams(width, height)
                    }
                }
                return null
            }

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }
        }
    }
}
