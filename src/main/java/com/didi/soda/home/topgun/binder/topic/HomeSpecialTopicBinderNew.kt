/*
 * Binds one home-feed topic row: a SpecialTopicView is built in code, and each bind hands it the
 * topic model plus a shared Logic object, then records a topic show event. Logic sizes every dish
 * card of the topic from dimension resources, scanning the topic's GoodsDishItem entries for
 * prices, name widths and fulfillment text. Logic also handles item exposure and clicks, routing
 * to goods pages, a native landing page or a web page, and reports tracking and ad clicks. bind
 * must set Logic.scopeContext before the view uses the logic, because toMorePage routes through
 * that field. Image preloading fetches up to four dish images at the card image size with rounded
 * corners.
 */
package com.didi.soda.home.topgun.binder.topic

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
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.helper.BindConditionHelper
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.manager.HomePaintProvider
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.component.feed.openGoods
import com.didi.soda.home.topgun.component.feed.openOrderGoods
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.specialtopic.SpecialTopicView
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeSpecialTopicBinderNew(var mScopeContext: ScopeContext) : BaseBinder<HomeSpecialTopicBinderNew.Companion.Logic, HomeTopicRvModel, HomeSpecialTopicBinderNew.Companion.ViewHolder>() {
    companion object {
        const val TAG = "HomeSpecialTopicBinderNew"

        /**
         * One instance is created per binder through onCreateBinderLogic and shared by every bound
         * row, so its only state is the scope context rewritten on each bind.
         */
        class Logic : BaseBinderLogic<BinderLogicModel>() {
            /**
             * Null until the first bind; toMorePage passes it to AppRouter.build, so navigation
             * before any bind has no scope.
             */
            var scopeContext: ScopeContext? = null

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            /**
             * Returns one size used for every card in the topic, so all cards line up. The height
             * is the image height plus margins, the price area, the name area and a fulfillment
             * row. The fulfillment row counts only when some dish has fulfillment text, but its
             * top margin is always added. A null item yields WRAP_CONTENT in both directions.
             */
            fun resetLayoutParams(item: HomeTopicRvModel?): ViewGroup.LayoutParams {
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (item == null) {
                    return layoutParams
                }
                var height: Int
                // TOPIC_202 uses the dish_topic dimensions and a single name line. Every other
                // type uses the time_topic dimensions with a computed name line count.
                if (item.topicType() == TopicModelType.TOPIC_202) {
                    height = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_image_height) +//食材图片高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_price_top_margin) +//价格距离图片高度
                            getPriceV2Height(item) +
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_dish_name_top_margin) +//菜品名距离价格高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_dish_name_height) +//菜品名高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_fulfillment_top_margin) +//即时配距离菜品名的高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_fulfillment_height)*(if (hasFulfillmentInfo(item)) 1 else 0)


                    layoutParams.width = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_dish_topic_image_width)//图片宽度
                } else {
                    // The name height is multiplied by the line count from
                    // getSpecialTopicNameLineCount. With no dish items that count is 0, so the
                    // name row vanishes while its top margin stays.
                    height = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_image_height) +//食材图片高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_price_top_margin) +//价格距离图片高度
                            getPriceHeight(item) +
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_dish_name_top_margin) +//菜品名距离价格高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_dish_name_height) * getSpecialTopicNameLineCount(item)+//菜品名高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_fulfillment_top_margin) +//即时配距离菜品名的高度
                            DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_fulfillment_height)*(if (hasFulfillmentInfo(item)) 1 else 0)
                    layoutParams.width = DimenUtil.getDimensionPixelSize(CustomerR.dimen.br_home_time_topic_image_width)//图片宽度
                }
                layoutParams.height = height
                return layoutParams
            }

            /**
             * The result is either one or two go_dimen_36 units. A second unit is added as soon as
             * any dish has a price or original price text together with a zeroPriceSplicing text.
             * The loop stops at the first match.
             */
            private fun getPriceV2Height(item: HomeTopicRvModel): Int {
                var height = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36)
                val disItemModels = getDisItemModels(item)
                if (disItemModels.isEmpty()) {
                    return height
                }
                for (disItemModel in disItemModels) {
                    val originPriceVisible = (!TextUtils.isEmpty(disItemModel.goodsModel()?.mPriceDesc) || !TextUtils.isEmpty(disItemModel.goodsModel()?.mOriginalPriceDesc)) &&
                            !TextUtils.isEmpty(disItemModel.goodsModel()?.zeroPriceSplicing)
                    if (originPriceVisible) {
                        height += DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36)
                        return height
                    }
                }
                return height
            }

            /**
             * Only TOPIC_208 can grow past go_dimen_68. It gains go_dimen_32 when some dish has
             * all three texts set: zeroPriceSplicing, original price and price. A dish with only
             * two of them does not count.
             */
            private fun getPriceHeight(item: HomeTopicRvModel): Int {
                if (TopicModelType.TOPIC_208 != item.topicType()) {
                    return DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_68)
                }
                val disItemModels = getDisItemModels(item)
                if (disItemModels.isEmpty()) {
                    return DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_68)
                }
                for (disItemModel in disItemModels) {
                    val originPriceVisible = !TextUtils.isEmpty(disItemModel.goodsModel()?.zeroPriceSplicing) &&
                            !TextUtils.isEmpty(disItemModel.goodsModel()?.mOriginalPriceDesc) &&
                            !TextUtils.isEmpty(disItemModel.goodsModel()?.mPriceDesc)
                    if (originPriceVisible) {
                        return DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_68) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
                    }
                }
                return DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_68)
            }

            /**
             * Measures each dish name with the shared goods-name paint against a go_dimen_208
             * width. The first name wider than that gives 2 lines. Otherwise the result is 1, and
             * 0 when there are no dish items. A missing name is measured as an empty string, so it
             * never forces two lines.
             */
            private fun getSpecialTopicNameLineCount(item: HomeTopicRvModel): Int {
                val disItemModels = getDisItemModels(item)

                if (disItemModels.isEmpty()) {
                    return 0
                }

                val maxWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208)
                val paint = HomePaintProvider.getGoodsNamePaint()
                for (disItemModel in disItemModels) {
                    val name = disItemModel.goodsModel()?.mGoodsName ?: ""
                    val nameW = paint.measureText(name)
                    if (nameW > maxWidth) {
                        return 2
                    }
                }
                return 1
            }

            /**
             * True when any dish has non-empty fulfillment text. A dish whose goodsModel() is null
             * counts as empty, because the safe call yields null and isNullOrEmpty treats null as
             * empty.
             */
            private fun hasFulfillmentInfo(model: HomeTopicRvModel): Boolean {
                val disItemModels = getDisItemModels(model)

                if (disItemModels.isEmpty()) {
                    return false
                }

                for (disItemModel in disItemModels) {
                    if (!disItemModel.goodsModel()?.mFulfillment.isNullOrEmpty()) {
                        return true
                    }
                }
                return false
            }

            /**
             * Builds a new list on each call, keeping only the GoodsDishItem entries in their
             * original order. A null model or null item list gives an empty list. Each sizing
             * helper calls this separately, so one resetLayoutParams call can scan the topic items
             * several times.
             */
            private fun getDisItemModels(model: HomeTopicRvModel?): MutableList<GoodsDishItem> {
                val list = mutableListOf<GoodsDishItem>()
                model?.topicItems()?.let {
                    for (rvModel in it) {
                        if (rvModel is GoodsDishItem) {
                            list.add(rvModel)
                        }
                    }
                }
                return list
            }

            /**
             * Records the exposure of one goods item twice, once in the shop activity log and once
             * through HomeOmegaHelper, both tied to the enclosing topic.
             */
            fun showItemGood(good: BusinessGoodsItemRvModel, model: HomeTopicRvModel) {
                ShopActiveLog.get().logGoodsShow(good, model)
                HomeOmegaHelper.getInstance().trackTopicGoodsShow(model, good)
            }

            /**
             * The more-click event is tracked first, even when an item click with order way 3
             * calls this method. An empty link, or the literal text "null", opens the native topic
             * landing page. Any other link opens in the web page with tracking params.
             */
            fun toMorePage(model: HomeTopicRvModel, goodItemEntity: BusinessGoodsItemRvModel? = null) {
                HomeOmegaHelper.getInstance().trackMoreClick(model, true)
                if (model.topicEntity()?.link.isNullOrEmpty() || model.topicEntity()?.link == "null") {
                    var actInfoEntity: ActInfoEntity? = null
                    // The scene goes through toIntOrZero, so a missing or non-numeric scene is
                    // sent as "0".
                    AppRouter.build(scopeContext).path("topicLandingPage")
                            .putString("componentid", model.mComponentId)
                            .putString("recid", model.mRecId)
                            .putString("scene", DimenUtil.safeInt(model.topicEntity()?.scene).toString())
                            .putString("topictitle", model.topicEntity()?.mTopicTitle)
                            .putString("homepage_source", "1")
                            .also {
                                // actInfo is captured first and then serialized only when it
                                // carries a non-null act id. Otherwise no "actinfo" extra is sent.
                                model.topicEntity()?.actInfo?.run {
                                    actInfoEntity = this
                                }
                                if (model.topicEntity()?.actInfo?.getActId() != null) {
                                    it.putString("actinfo", GsonUtil.toJson(actInfoEntity))
                                }
                            }
                            .open()
                } else {
                    val params = HashMap<String, String>()
                    // The scene is the integer form of the topic entity's scene. When
                    // topicEntity() is null, the template produces the text "null".
                    val scene = "${model.topicEntity()?.let { DimenUtil.safeInt(it.scene) }}"
                    params["scene"] = scene
                    params["from_channel"] = "0"
                    params["topic_id"] = model.mComponentId ?: ""
                    params["topic_title"] = model.topicEntity()?.mTopicTitle ?: ""
                    params["homepage_source"] = "1"
                    params["recid"] = model.mRecId
                    // Shop and item ids are only attached when this call comes from a goods item
                    // click. A plain more click passes no item.
                    if (null != goodItemEntity) {
                        params["shop_id"] = goodItemEntity.mBusinessId
                        params["item_id"] = goodItemEntity.mGoodsId
                    }
                    AppRouter.build(scopeContext).path("webPage")
                            .putString("url", model.topicEntity()?.link)
                            .putSerializable("params", params)
                            .open()
                }
            }

            /**
             * orderWay 1 opens the order-goods flow and tracks a shop button press as an order
             * shop click. orderWay 3 sends the user to the topic's more page with this item's ids.
             * Any other value opens the goods through openGoods. A null context skips both
             * navigation and click tracking, but the shop-enter log and the ad click report below
             * still run.
             */
            fun onGoodItemClick(
                    context: ScopeContext?,
                    isShopBtn: Boolean,
                    good: BusinessGoodsItemRvModel,
                    topic: HomeTopicRvModel,
                    orderWay: Int
            ) {
                if (context != null) {
                    when (orderWay) {
                        1 -> {
                            openOrderGoods(context, isShopBtn, good)

                            if (isShopBtn) {
                                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, good)
                            } else {
                                HomeOmegaHelper.getInstance().trackTopicGoodsClick(topic, good)
                            }
                        }
                        3 -> {
                            // toMorePage tracks its own more click, so a shop or goods click
                            // tracked here is a second event for the same tap.
                            toMorePage(topic, good)
                            if (isShopBtn) {
                                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, good)
                            } else {
                                HomeOmegaHelper.getInstance().trackTopicGoodsClick(topic, good)
                            }
                        }
                        else -> {
                            openGoods(context, isShopBtn, good, topic)
                            if (isShopBtn) {
                                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, good)
                            } else {
                                HomeOmegaHelper.getInstance().trackTopicGoodsClick(topic, good)
                            }
                        }
                    }
                }
                // Runs even when the context is null, so the shop-enter log is written without any
                // navigation.
                if (isShopBtn) {
                    ShopActiveLog.get().logShopEnter(good.mBusinessId, 3)
                }
                //上报广告点击
                if (good.adExt != null) {
                    // An ad click is reported only when the item has both ad extension data and ad
                    // tag content. The report model copies the topic's trace and recommendation
                    // ids, plus the item's position in the module, ad data and shop id.
                    if (good.adTag?.content != null) {
                        val homeBusinessInfoRvModel = HomeBusinessInfoRvModel()
                        homeBusinessInfoRvModel.apply {
                            mTraceId = topic.mTraceId
                            mRelativePosition = good.mIndexInModule
                            mRecId = topic.mRecId
                            adExt = good.adExt
                            mShopId = good.mBusinessId
                        }
                        AdRpcHelper.reportAdClick(homeBusinessInfoRvModel)
                    }
                }
            }
        }

        /**
         * Carries no fields of its own; all rendering happens inside SpecialTopicView.bindData.
         */
        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)
    }

    /**
     * The view is constructed directly instead of being inflated. It spans the parent's width, and
     * its height comes from its content.
     */
    override fun create(inflater: LayoutInflater, parent: ViewGroup): Companion.ViewHolder {
        val specialTopicView = SpecialTopicView(parent.context)
        specialTopicView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//宽度match，高度包裹
        return Companion.ViewHolder(specialTopicView)
    }

    override fun onCreateBinderLogic(): Companion.Logic {
        return Companion.Logic()
    }

    /**
     * The scope context is refreshed before bindData, because the view calls back into the shared
     * logic for navigation. A holder whose view is not a SpecialTopicView is skipped entirely,
     * including the show tracking. A show event is tracked on every bind, so rebinding the same
     * row records it again.
     */
    override fun bind(holder: Companion.ViewHolder, item: HomeTopicRvModel) {
        binderLogic.scopeContext = mScopeContext
        val specialTopicView = holder.itemView as? SpecialTopicView ?: return
        specialTopicView.bindData(mScopeContext, item, binderLogic)
        HomeOmegaHelper.getInstance().trackTopicShow(item)
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    /**
     * A null model, or a topic with no items, falls back to the base implementation. Otherwise
     * images are preloaded as squares: go_dimen_228 wide for TOPIC_202 and go_dimen_208 otherwise.
     */
    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeTopicRvModel?, position: Int): List<FitUri> {
        val preloadList = mutableListOf<FitUri>()
        if (preloadItem?.topicItems().isNullOrEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }
        //食材图片大小，高度为图片宽度
        val imageWH = if (preloadItem?.topicType() == TopicModelType.TOPIC_202) {
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_228)
        } else {
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208)
        }
        // Only the first four topic items are considered. Non-dish items and dishes without an
        // image are skipped without taking a later item in their place, so fewer than four images
        // may be preloaded.
        preloadItem?.topicItems()?.take(4)?.forEach eachDishPreload@ {
            val uriStr = (it as? GoodsDishItem)?.goodsModel()?.mItemImg ?: return@eachDishPreload
            val toPreLoad = FlyImageLoader.loadImage(context, uriStr)
                    .preloadSize(imageWH, imageWH)
                    .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .intoPreload()
            preloadList.add(toPreLoad)
        }

        return preloadList
    }

    /**
     * Whether a row may bind is decided by BindConditionHelper, given both this binder and the
     * item.
     */
    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        return BindConditionHelper.canBind(this, item);
    }
}
