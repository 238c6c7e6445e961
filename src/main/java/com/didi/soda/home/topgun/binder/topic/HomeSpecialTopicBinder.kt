/*
 * Binds home-feed topic cards to a custom dish-topic view and sends their taps to shop pages,
 * fast-buy, topic landing pages or web pages. bind hands the model and a shared Logic to the view,
 * and the view then calls back into Logic for good impressions, good clicks and "more" clicks.
 * Logic picks a route from the click's orderWay, adds tracking and the serialized activity info to
 * the request, and logs each action. Logic reads the scope context that bind stores on it, so bind
 * has to run before any callback that routes.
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
import com.didi.soda.business.GroceryHelper
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.helper.BindConditionHelper
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.manager.ActivityValidateCheckHelper
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.manager.HomeGoodsBuyHelper
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.manager.CustomerManagerLoader
import logging.AppLogger
import reporting.ExceptionReporter
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.customer.base.binder.BaseBinder
import permission.PermissionUtils

/**
 * One binder instance serves every topic card of this type, so all its cards share the single
 * Logic from onCreateBinderLogic.
 */
class HomeSpecialTopicBinder(mScopeContext: ScopeContext) : BaseBinder<HomeSpecialTopicBinder.Companion.Logic, HomeTopicRvModel, HomeSpecialTopicBinder.Companion.ViewHolder>() {

    /**
     * Taken from the constructor and copied onto binderLogic on every bind, because the nested
     * Logic class cannot reach the binder's own fields.
     */
    var scopeContext: ScopeContext = mScopeContext

    override fun create(inflater: LayoutInflater, parent: ViewGroup): Companion.ViewHolder {
        // The view is built in code from the parent's context, so the inflater goes unused.
        val holder = Companion.ViewHolder(HomeDishTopicView(parent.context))
        return holder;
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    override fun onCreateBinderLogic(): Companion.Logic {
        return Companion.Logic()
    }

    override fun bind(holder: Companion.ViewHolder, item: HomeTopicRvModel) {
        // This must come before bindData, because the view's click callbacks reach Logic methods
        // that open pages with this scope.
        binderLogic.scopeContext = scopeContext
        (holder.itemView as HomeDishTopicView).bindData(scopeContext, item, binderLogic)
        // Exposure is tracked on every bind, so a card that is recycled and bound again is tracked
        // again.
        HomeOmegaHelper.getInstance().trackTopicShow(item)
    }

    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        // The shared condition helper decides whether this item may bind, for example when its
        // data is incomplete.
        return BindConditionHelper.canBind(this, item)
    }

    override fun getPreLoadImageModelList(
            context: Context,
            preloadItem: HomeTopicRvModel?,
            position: Int): MutableList<FitUri> {
        // Only a model with at least one good preloads here; a null model or empty list falls
        // through to the base implementation.
        if (preloadItem?.goodsList()?.isNotEmpty() == true) {
            val list: ArrayList<FitUri> = ArrayList()
            // SSL-styled shops get the larger square (go_dimen_290) and all others go_dimen_260,
            // so the preload size matches what the card shows.
            val width: Int = if (BindConditionHelper.isSslStyle(preloadItem?.mSslShopTagStyle)) ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_290) else ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_260)
            // Only the first four goods are preloaded, and an entry that is not a GoodsDishItem or
            // has no image is skipped, so the list may hold fewer than four URIs.
            preloadItem?.goodsList()?.take(4)?.forEach {
                val goldItem = it as? GoodsDishItem
                val itemImg = goldItem?.goodsModel()?.mItemImg
                if (itemImg != null) {
                    // The rounded-corner transform matches the displayed image so the preloaded
                    // bitmap can be reused.
                    val preloadFitUri = FlyImageLoader.loadImage(context, itemImg).preloadSize(width, width)
                            .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0,
                                    RoundedCornersTransformation.CornerType.ALL, true))
                            .intoPreload()
                    list.add(preloadFitUri);
                }
            }
            return list
        }
        return super.getPreLoadImageModelList(context, preloadItem, position)
    }

    companion object {
        const val LOG_TAG = "HomeDishTopicBinder"

        /**
         * Concrete callbacks for the parent topic Logic: impressions, good clicks and topic "more"
         * clicks.
         */
        class Logic : HomeDishTopicBinder.Companion.Logic() {
            override fun showItemGood(good: BusinessGoodsItemRvModel, model: HomeTopicRvModel) {
                // Each good impression goes both to the shop activity log and to the home
                // analytics helper.
                ShopActiveLog.instance.get().logShow(good, model)
                HomeOmegaHelper.getInstance().trackTopicGoodsShow(model, good)
            }

            /**
             * 商品点击
             */
            override fun onGoodItemClick(
                    scopeContext: ScopeContext,
                    isBtn: Boolean, good:
                    BusinessGoodsItemRvModel,
                    topic: HomeTopicRvModel,
                    orderWay: Int) {
                // orderWay 1 goes to fast-buy, 3 to the topic's more page with this good attached,
                // and any other value to the good's own page. In every branch the button flag
                // chooses the tracking event, and only fast-buy tracks a button press as a
                // fast-buy event.
                when (orderWay) {
                    1 -> {
                        fastBuy(scopeContext, isBtn, good)
                        if (isBtn) {
                            HomeOmegaHelper.getInstance().trackBtnClick(topic, good)
                        } else {
                            HomeOmegaHelper.getInstance().trackTopicGoodsClick(topic, good)
                        }
                    }
                    3 -> {
                        toMorePage(topic, good)
                        if (isBtn) {
                            HomeOmegaHelper.getInstance().trackBtnClick(topic, good)
                        } else {
                            HomeOmegaHelper.getInstance().trackTopicGoodsClick(topic, good)
                        }
                    }
                    else -> {
                        openPage(scopeContext, isBtn, good, topic)
                        if (isBtn) {
                            HomeOmegaHelper.getInstance().trackBtnClick(topic, good)
                        } else {
                            HomeOmegaHelper.getInstance().trackTopicGoodsClick(topic, good)
                        }
                    }
                }
                //主页点击加购事件埋点
                if (isBtn) {
                    // This runs after the route, whatever the orderWay, so every button press logs
                    // a click for the good's business.
                    ShopActiveLog.instance.get().logClick(good.mBusinessId, 3)
                }
            }

            /**
             * @param scopeContext page Scope
             * @param isBtn        btn click or cart click
             * @param good         good data
             * @param topic        topic data
             */
            private fun openPage(scopeContext: ScopeContext, isBtn: Boolean, good: BusinessGoodsItemRvModel, topic: HomeTopicRvModel) {
                // This stays null when the good has no id or serialization fails, and the later
                // steps then leave out the action-info parameters.
                var itemIdActionInfo: String? = null
                if (!good.mGoodsId.isNullOrEmpty()) {
                    try {
                        val actionInfoEntity = ActionInfoEntity()
                        actionInfoEntity.itemId = good.mGoodsId ?: ""
                        // The action type records a button press as 3 and an item tap as 2.
                        actionInfoEntity.type = if (isBtn) 3 else 2
                        itemIdActionInfo = GsonUtil.toJson(actionInfoEntity)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                }
                // This stays null when the good has no activity info, so no actinfo parameter is
                // sent.
                var shopInfoJson: String? = null
                val shopInfo = good.mActinfo
                if (shopInfo != null) {
                    try {
                        shopInfoJson = GsonUtil.toJson(shopInfo)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                }

                val btnUrl = good.buttonUrl ?: "businessPage"
                var itemUrl = good.url ?: "businessPage"
                if (isBtn) {
                    itemUrl = btnUrl
                }

                // An explicitly empty URL from the server means the tap does nothing.
                if (itemUrl.isEmpty()) {
                    return
                }

                // For TOPIC_202 cards a logged-out user is sent to login instead of navigating,
                // and after login only the good's activity is checked, with no page opened.
                if (!LoginUtil.isLogin() && topic.modelType() == TopicModelType.TOPIC_202) {
                    LoginUtil.resetLoginState(false)
                    LoginUtil.loginWithCallback(scopeContext.context, 22) {
                        ActivityValidateCheckHelper.validate(good.mActinfo, scopeContext)
                    }
                } else if (itemUrl.contains("://")) {
                    try {
                        if (GroceryHelper.isGrocery(good.businessType)) {
                            // Grocery goods open the raw URL, so the shop, action and activity
                            // parameters are not added.
                            GroceryHelper.openGrocery(itemUrl)
                            return;
                        }
                        val groceryUrl = Uri.parse(itemUrl)
                        val builder = groceryUrl.buildUpon()
                        // Query parameters are appended and encoded by Uri.Builder, so the JSON
                        // values survive inside the URL.
                        builder.appendQueryParameter("shopid", good.mBusinessId)
                        if (itemIdActionInfo != null) {
                            builder.appendQueryParameter("actionInfoDict", itemIdActionInfo)
                        }
                        if (itemIdActionInfo != null) {
                            builder.appendQueryParameter(
                                    "actioninfodict",
                                    itemIdActionInfo)
                        }
                        if (shopInfoJson != null) {
                            builder.appendQueryParameter(
                                    "actinfo", shopInfoJson)
                        }
                        val url = builder.build().toString()
                        SchemeHelper.dispatch(url)
                    } catch (e: Exception) {
                        // A malformed URL or a failed open is reported and logged, and the tap
                        // then does nothing.
                        ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                        AppLogger.info(LOG_TAG, "跳转失败")
                    }

                } else {
                    // Router path: the same shop, action and activity values go in as string
                    // extras instead of query parameters.
                    val requestBuilder = AppRouter.build(scopeContext)
                            .path(itemUrl)
                            .putString("shopid", good.mBusinessId)
                    if (itemIdActionInfo != null) {
                        requestBuilder.putString("actionInfoDict", itemIdActionInfo)
                    }
                    if (itemIdActionInfo != null) {
                        requestBuilder.putString("actioninfodict", itemIdActionInfo)
                    }
                    if (shopInfoJson != null) {
                        requestBuilder.putString("actinfo", shopInfoJson)
                    }
                    requestBuilder.setFromPage(scopeContext)
                    requestBuilder.open()
                }
            }

            private fun fastBuy(scopeContext: ScopeContext, isBtn: Boolean, good: BusinessGoodsItemRvModel) {
                // The fromPage value is read from the scope's object store, and it is null if it
                // was never set.
                val fromPage: String? = scopeContext.getObject("fromPage") as String?
                var actInfoStr: String? = null
                val btnType: Int
                val actInfo = good.mActinfo
                if (actInfo != null) {
                    actInfoStr = GsonUtil.toJson(actInfo)
                }
                // Missing activity info becomes an empty string rather than null before it is
                // passed to the buy helper.
                actInfoStr = actInfoStr ?: ""
                btnType = if (!isBtn) 1 else 2
                // An item tap forces mMaxLevel to 2 on the shared model, and a button press leaves
                // it unchanged.
                good.mMaxLevel = if (!isBtn) 2 else good.mMaxLevel
                // Logged-out users go to login first, and the callback only validates the
                // activity, so the purchase is not resumed automatically.
                if (!LoginUtil.isLogin()) {
                    LoginUtil.resetLoginState(false)
                    LoginUtil.loginWithCallback(scopeContext.context, 22) {
                        val type: Int = btnType
                        if (type == 1) {
                            ActivityValidateCheckHelper.validate(actInfo, scopeContext)
                        } else if (type == 2) {
                            ActivityValidateCheckHelper.validate(actInfo, scopeContext)
                        }
                    }
                } else {
                    // A logged-in user buys straight away, with fromType 7 and source 1 fixed for
                    // this entry point.
                    doFastBuy(scopeContext, 7, 1, good, fromPage, actInfoStr)
                }
            }

            private fun doFastBuy(scopeContext: ScopeContext, fromType: Int, source: Int,
                                  businessRvModel: BusinessGoodsItemRvModel, fromPage: String?, actInfo: String?) {
                // The permission helper's callback is cleared before buying, so a callback left by
                // an earlier flow does not fire during this purchase.
                CustomerManagerLoader.getManager(PermissionUtils::class.java).setCallback(null)
                HomeGoodsBuyHelper.buy(scopeContext, fromType, source, businessRvModel, fromPage, actInfo)
            }

            /**
             * 专题更多点击
             */
            override fun toMorePage(model: HomeTopicRvModel, isTitleCK: Boolean) {
                // A "more" click from the title or the button navigates without a good and then
                // tracks with the title flag.
                toMorePage(model, null)
                HomeOmegaHelper.getInstance().trackMoreClick(model, isTitleCK)
            }

            /**
             * The good is present only when a good click asked for the more page, and it adds
             * shop_id and item_id to the web parameters.
             */
            private fun toMorePage(model: HomeTopicRvModel, good: BusinessGoodsItemRvModel? = null) {
                // Without a usable link, open the native topic landing page
                if (model.topicEntity()?.link.isNullOrEmpty() || model.topicEntity()?.link == "null") {
                    AppRouter.build(scopeContext)
                            .path("topicLandingPage")
                            .putString("componentid", model.mComponentId)
                            .putString("recid", model.mRecId)
                            .putString("scene", DimenUtil.safeInt(model.topicEntity()?.scene).toString())
                            .putString("topictitle", model.topicEntity()?.mTopicTitle)
                            .putString("homepage_source", "1")
                            .let {
                                // Activity info is attached only when it has an actId, and
                                // otherwise the builder passes through unchanged.
                                if (model.topicEntity()?.actInfo?.actId != null) {
                                    it.putString("actinfo", GsonUtil.toJson(model.topicEntity()?.actInfo))
                                } else {
                                    it
                                }
                            }
                            .open()
                } else {
                    // Venue topics open the link as a scheme, others in the built-in web page
                    if (model.topicEntity()?.isVenue == 1) {
                        SchemeHelper.dispatch(model.topicEntity()?.link)
                    } else {
                        val map: HashMap<String, Any?> = HashMap<String, Any?>().apply {
                            // With no topic entity the safe call yields null, whose toString gives
                            // the string "null" as the scene.
                            put("scene", model.topicEntity()?.let { DimenUtil.safeInt(it.scene) }.toString())
                            put("from_channel", "0")
                            // A null component id or title becomes an empty string, but recid may
                            // stay null in the map.
                            put("topic_id", model.mComponentId ?: "")
                            put("topic_title", model.topicEntity()?.mTopicTitle ?: "")
                            put("homepage_source", "1")
                            put("recid", model.mRecId)
                            if (good != null) {
                                put("shop_id", good.mBusinessId)
                                put("item_id", good.mGoodsId)
                            }
                        }
                        AppRouter.build(scopeContext)
                                .path("webPage")
                                .putString("url", model.topicEntity()?.link)
                                .putSerializable("params", map)
                                .open()
                    }
                }
            }
        }

        /**
         * A plain holder; all binding happens in HomeDishTopicView.bindData.
         */
        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)
    }
}
