/*
 * Binds the home-feed dish topic card (model type TOPIC_206) into a HomeDishTopicView, preloads
 * its dish images and handles its clicks and exposures. The binder holds one Logic, gives it the
 * optional omega interface in init and its scopeContext on every bind. The view then calls back
 * into Logic for goods clicks, goods exposures, "more" navigation and card height. Logic builds
 * the navigation to the shop goods page, a web page or the topic landing page, and forwards
 * tracking to TopicOmegaInterface and ShopActiveLog. Logic's navigation reads scopeContext from
 * its own field, so a card must be bound before it can navigate.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.business.BusinessOpen
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.orZero
import com.didi.soda.customer.helper.BindConditionHelper
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.router.Router
import reporting.ExceptionReporter
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.max

/**
 * When omegaInterface is null, every mOmegaInterface?.… call in Logic is skipped, so no Omega
 * events are sent but navigation and ShopActiveLog records still happen.
 */
class HomeDishTopicBinder(var scopeContext: ScopeContext, omegaInterface: TopicOmegaInterface? = null) : BaseBinder<HomeDishTopicBinder.Companion.Logic, HomeTopicRvModel, HomeDishTopicBinder.Companion.ViewHolder>() {

    init {
        // The interface is stored once on the binder's Logic and shared by every card this binder
        // binds.
        binderLogic.setOmegaInterface(omegaInterface)
    }

    override fun bindDataType(): Class<HomeTopicRvModel> = HomeTopicRvModel::class.java

    override fun bind(holder: Companion.ViewHolder, model: HomeTopicRvModel) {
        // The field is refreshed on each bind because openPage and openLandingPage take their
        // scope context from Logic rather than from their parameters.
        binderLogic.scopeContext = scopeContext
        val topicView = holder.itemView as HomeDishTopicView
        topicView.bindData(scopeContext, model, binderLogic)
        // SW统计
        binderLogic.traceTopicSW(model)
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): Companion.ViewHolder {
        // The item view is built in code, which is why bind can cast holder.itemView to
        // HomeDishTopicView.
        val itemView = HomeDishTopicView(parent.context)
        return Companion.ViewHolder(itemView)
    }

    override fun extraCanBindCondition(model: HomeTopicRvModel?): Boolean {
        // Only TOPIC_206 models are claimed by this binder, and a null model gives false.
        return model?.getModelType() == TopicModelType.TOPIC_206
    }
    /**
     * 图片预加载逻辑，取前4个商品的图片
     */
    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeTopicRvModel?, position: Int): List<FitUri> {
        val dataList = preloadItem?.getItemList()
        // With no items there is nothing of this card's own to preload, so the base behaviour is
        // used.
        if (dataList.isNullOrEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }
        val fitUris = mutableListOf<FitUri>()
        // The preload is square, with side go_dimen_290 for the large shop tag style and
        // go_dimen_260 otherwise.
        val width = if (BindConditionHelper.isLargeShopTagStyle(preloadItem?.mSslShopTagStyle)) {
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_290)
        } else {
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_260)
        }
        // Only the first four items are used. Non-dish items and dishes without an image map to
        // null and are dropped below, so fewer than four URIs can be returned.
        val imgUrls = preloadItem?.getItemList()?.filterIndexed { index, _ -> index < 4 }?.map { (it as? GoodsDishItem)?.getGoods()?.mItemImg}

        imgUrls?.forEach {
            if (it != null) {
                // Rounded corners of go_dimen_32 are applied on all corners, and the image is
                // loaded at the square width chosen above.
                fitUris.add(FlyImageLoader.loadImage(context, it).preloadSize(width, width).transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true)).intoPreload())
            }
        }
        return fitUris
    }

    override fun onCreateBinderLogic(): Companion.Logic {
        return Companion.Logic()
    }

    companion object {
        const val TAG = "HomeDishTopicBinder"
        /**
         * Read once when the companion is initialised, and shared by all binder instances.
         */
        var originPriceHeight: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        /**
         * 菜品专题业务逻辑
         */
        open class Logic : BaseBinderLogic<BinderLogicModel>() {
            // Stays null until the first bind sets it.
            var scopeContext: ScopeContext? = null
            private var mOmegaInterface: TopicOmegaInterface? = null


            override fun bindLogicRepoType(): Class<BinderLogicModel> = BinderLogicModel::class.java


            // The page opens before tracking is sent. A template-button click also records shop
            // action 3 for the business, while a whole-goods click does not.
            open fun onGoodItemClick(scopeContext: ScopeContext, isTemplateBtn: Boolean, itemShopGoods: BusinessGoodsItemRvModel, topic: HomeTopicRvModel, goodPosition: Int) {
                // 跳转
                openPage(isTemplateBtn, itemShopGoods)
                // 埋点
                if (isTemplateBtn) {
                    mOmegaInterface?.onGoodsButtonClick(topic, itemShopGoods)
                } else {
                    mOmegaInterface?.onGoodsClick(topic, itemShopGoods)
                }
                // SW
                if (isTemplateBtn) {
                    ShopActiveLog.get().logShopEnter(itemShopGoods.mBusinessId, 3)
                }
            }


            open fun showItemGood(itemShopGoods: BusinessGoodsItemRvModel, topic: HomeTopicRvModel) {
                // SW
                ShopActiveLog.get().logGoodsShow(itemShopGoods, topic)
                // 上报Omega
                mOmegaInterface?.onGoodsShow(topic, itemShopGoods)
            }

            fun setOmegaInterface(omegaInterface: TopicOmegaInterface?) {
                mOmegaInterface = omegaInterface
            }

            /**
             * 跳转
             * @param isTemplateBtn true-点的是模板，false-点的是整个商品
             */
            private fun openPage(isTemplateBtn: Boolean, itemShopGoods: BusinessGoodsItemRvModel) {
                // 跳转普通店内商品页
                val realActionInfo = if (itemShopGoods.mGoodsId.isNullOrEmpty()) {
                    // Without a goods id no action info is built, and an empty string is passed to
                    // BusinessOpen.
                    null
                } else {
                    try {
                        ActionInfoEntity().apply {
                            setItemId(itemShopGoods.mGoodsId ?: "")
                            // Type 3 marks a template-button click and type 2 a click on the whole
                            // goods item.
                            setType(if (isTemplateBtn) 3 else 2)
                        }.let { GsonUtil.toJson(it) }
                    } catch (e: Exception) {
                        // If serialisation fails, the failure is reported as expected and the
                        // action info falls back to an empty string.
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                        null
                    }
                }

                var lxAct: String? = null

                // mActinfo is serialised only when present. If that fails, lxAct stays null and is
                // sent as an empty string.
                itemShopGoods.mActinfo?.apply {
                    try {
                        lxAct = GsonUtil.toJson(this)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                }
                // A template button opens buttonUrl and a whole-goods click opens url; a missing
                // value becomes an empty string.
                var realGoodsLink = itemShopGoods.buttonUrl ?: ""
                if (!isTemplateBtn) {
                    realGoodsLink = itemShopGoods.url ?: ""
                }
                val builder = BusinessOpen.create(scopeContext, itemShopGoods.mBusinessId)
                        .setActionInfo(realActionInfo ?: "")
                        .setActInfo(lxAct ?: "")
                        .setBusinessType(itemShopGoods.businessType)
                        .setGoodsLink(realGoodsLink)
                builder.open()
            }


            // Estimates each dish cell's height from fixed dimensions plus the optional rows its
            // data needs, and returns the largest. Non-dish items are skipped and an empty list
            // yields 0. Example: a dish with a bottom tag, a coupon text under style 2 and nothing
            // else gives image + tag + tag margin + name + name margin + price + price margin +
            // origin-price margin + origin-price height + coupon bottom margin.
            fun findItemMaxHeight(topicModel: HomeTopicRvModel, contentList: ArrayList<TopicItemModel>): Int? {
                var maxHeight = 0
                val dishImgHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_image_height)
                val dishTagHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_tag_height)
                val dishTagTopMargin = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_tag_top_margin)
                val dishNameHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_dish_name_height)
                val dishNameTopMargin = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_dish_name_top_margin)
                val dishPriceHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_price_height)
                val dishPriceTopMargin = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_price_top_margin)
                val dishOriginPriceTopMargin = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_origin_price_top_margin)
                val dishOriginPriceHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_origin_price_height)
                val dishCouponPriceBottomMargin = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_coupon_price_bottom_margin)
                val dishSpecificationTopMargin = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_specification_top_margin)
                val dishSpecificationHeight = DimenUtil.getDimensionPixelSize(CustomerR.dimen.ssl_home_dish_topic_specification_height)
                for (item in contentList) {
                    val dishItem = item as? GoodsDishItem ?: continue
                    val data = dishItem.getGoods()
                    var currentHeight = 0

                    // 图片
                    currentHeight += dishImgHeight
                    // 底标
                    val tagEntity = data?.mBottomTagEntity
                    // The tag row counts only when the bottom tag has non-empty content.
                    if (!tagEntity?.getContent().isNullOrEmpty()) {
                        currentHeight += (dishTagHeight + dishTagTopMargin)
                    }
                    //商品名
                    currentHeight += (dishNameHeight + dishNameTopMargin)
                    // 商品价格
                    currentHeight += (dishPriceHeight + dishPriceTopMargin + dishOriginPriceTopMargin)
                    // 劵后价
                    if (!data?.mCouponDesc.isNullOrEmpty() && topicModel.mCouponDescStyle == 2) {
                        currentHeight += (dishOriginPriceHeight + dishCouponPriceBottomMargin)
                    }
                    // 原价
                    if (!data?.mOriginalPriceDesc.isNullOrEmpty() || !data?.mCouponDesc.isNullOrEmpty() && topicModel.mCouponDescStyle != 2) {
                        currentHeight += dishOriginPriceHeight
                    }
                    // 套餐说明
                    if (!data?.comboInfo?.portionDesc.isNullOrEmpty()) {
                        currentHeight += (dishSpecificationTopMargin + dishSpecificationHeight)
                    }
                    // Each item is measured independently, so one tall dish sets the height for
                    // the whole list.
                    maxHeight = max(maxHeight, currentHeight)
                }
                return maxHeight
            }

            /**
             * 更多页面
             */
            open fun toMorePage(topicModel: HomeTopicRvModel, isFromTitle: Boolean) {
                // isFromTitle is only passed through to tracking and does not change where
                // navigation goes.
                openLandingPage(topicModel)
                mOmegaInterface?.onMoreClick(topicModel, isFromTitle)
            }

            /**
             * 专题落地页，有链接时打开H5页
             */
            private fun openLandingPage(topicModel: HomeTopicRvModel?) {
                // A non-empty topic link takes priority and opens the web page with recid and
                // homepage_source "1"; the landing-page route is then skipped.
                val linkWeb = topicModel?.getTopicEntity()?.link ?: ""
                if (linkWeb.isNotEmpty()) {
                    val params = HashMap<String, Any>()
                    params.put("recid", topicModel?.mRecId ?: "")
                    params.put("homepage_source", "1")
                    AppRouter.build(scopeContext).path("webPage").putString("url", linkWeb)
                            .putSerializable("params", params)
                            .open()
                    return
                }
                // A null model with no link leads to no navigation.
                topicModel ?: return
                Router.build().path("topicLandingPage")
                        .putString("componentid", topicModel.mComponentId)
                        .putString("recid", topicModel.mRecId)
                        .putString("scene", topicModel.getTopicEntity()?.scene.orZero().toString())
                        .putString("topictitle", topicModel.getTopicEntity()?.mTopicTitle)
                        .putString("homepage_source", "1")
                        .putString("homepage_category_id", topicModel.getCategoryId())
                        .run {
                                    // actinfo is attached only when it carries an act id, and it
                                    // is serialised whole as JSON.
                                    if (null != topicModel.getTopicEntity()?.actInfo?.getActId()) {
                                        this.putString("actinfo", GsonUtil.toJson(topicModel.getTopicEntity()?.actInfo))
                                    }
                                    this
                                }
                        .open()
            }

            fun traceTopicSW(item: HomeTopicRvModel?) {
                mOmegaInterface?.onTopicShow(item)
            }
        }

        /**
         * ItemViewHolder holds the view created in create; all binding work happens in
         * HomeDishTopicView.
         */
        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)
    }
}
