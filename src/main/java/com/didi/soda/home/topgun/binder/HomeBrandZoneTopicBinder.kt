/*
 * Binds home topic models of type TOPIC_209 to a HomeBrandZoneTopicView and gives the view a Logic
 * object that it calls back for shop clicks, shop impressions and "more" navigation. On each bind
 * the binder copies its scopeContext into the logic before binding the view, and then tracks the
 * topic show. The navigation calls in Logic depend on that scope. Logic also estimates an item
 * height from dimension resources: a base height chosen by showVersion, plus the tag area,
 * shop-name text and fulfillment row.
 */
package com.didi.soda.home.topgun.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.manager.HomePaintProvider
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.soda.home.topgun.widget.brandzone.HomeBrandZoneTopicView

/**
 * Accepts HomeTopicRvModel items and draws them with HomeBrandZoneTopicView; the scopeContext is
 * public and is read again on every bind.
 */
class HomeBrandZoneTopicBinder(var scopeContext: ScopeContext?) : BaseBinder<HomeBrandZoneTopicBinder.Companion.Logic, HomeTopicRvModel, HomeBrandZoneTopicBinder.Companion.ViewHolder>() {

    override fun bindDataType(): Class<HomeTopicRvModel> = HomeTopicRvModel::class.java

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(HomeBrandZoneTopicView(parent.context))
    }

    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        // A null item, or a topic of any type other than TOPIC_209, is rejected by this binder.
        return item != null && item.topicType() == TopicModelType.TOPIC_209
    }

    override fun bind(holder: ViewHolder, item: HomeTopicRvModel) {
        // Set before the view binds, so any openPage or toMorePage call fired from the bound view
        // uses this binder's current scopeContext.
        binderLogic.scopeContext = scopeContext
        (holder.itemView as? HomeBrandZoneTopicView)?.let {
            it.bind(item, binderLogic)
            HomeOmegaHelper.getInstance().trackTopicShow(item)
        }
    }

    override fun onCreateBinderLogic(): Logic = Logic()

    companion object {
        class Logic : BaseBinderLogic<BinderLogicModel>() {

            /**
             * Stays null until the first bind assigns it, and navigation then runs with a null
             * scope.
             */
            var scopeContext: ScopeContext? = null

            override fun bindLogicRepoType(): Class<BinderLogicModel> = BinderLogicModel::class.java

            /**
             * Opens the shop from its id, business type and url, then records a click against both
             * the topic and the shop.
             */
            fun openPage(model: HomeTopicRvModel, shop: HomeBusinessInfoRvModel) {
                BusinessOpen.create(this.scopeContext, shop.mShopId)
                        .setBusinessType(shop.businessType)
                        .setUrl(shop.url)
                        .open()

                HomeOmegaHelper.getInstance().trackTopicShopClick(model, shop)
            }

            fun showItemShop(model: HomeTopicRvModel, shop: HomeBusinessInfoRvModel) {
                // Each impression goes to two sinks: the active-shop log and the Omega item-show
                // tracking.
                ShopActiveLog.get().logShopShow(shop, model)
                HomeOmegaHelper.getInstance().trackShopShow(model, shop)
            }

            fun toMorePage(model: HomeTopicRvModel, isTitleCK: Boolean) {
                val url = model.topicEntity()?.link
                // Blank links and the literal string "null" open no web page, but the more-click
                // below is still tracked.
                url?.takeIf { it.isNotEmpty() && it != "null" }?.let {
                    AppRouter.build(this.scopeContext)
                            .path("webPage")
                            .putString("url", it)
                            .open()
                }
                HomeOmegaHelper.getInstance().trackMoreClick(model, isTitleCK)
            }

            /**
             * Empty list gives 0. Example: showVersion 1, first shop's lines model visible, one
             * name too wide: go_dimen_220 + (go_dimen_36 + go_dimen_16) + (2 × go_dimen_36 +
             * go_dimen_12) + (go_dimen_32 + go_dimen_8).
             */
            fun calculateItemMaxHeight(showVersion: Int?, itemModelList: List<TopicItemModel>): Int {
                if (itemModelList.isEmpty()) {
                    return 0
                }
                // Versions 1 and 3 share the smaller base; any other value, including null, uses
                // go_dimen_270.
                var maxHeight = if (showVersion == 1 || showVersion == 3) {
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_220)
                } else {
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_270)
                }
                // When the first item has no business info, only the base height is returned and
                // the tag, text and fulfillment parts are skipped; tag visibility is taken from
                // the first item only.
                val firstItem = itemModelList.firstOrNull()?.businessInfo() ?: return maxHeight
                maxHeight += calculateTagAreaHeight(showVersion, firstItem)
                maxHeight += calculateTextHeight(showVersion, itemModelList)
                maxHeight += calculateFulfillmentHeight()

                return maxHeight
            }

            /**
             * For versions 1 and 3, each shop name is measured with the shared paint against
             * go_dimen_260 minus twice go_dimen_8, and one overflowing name makes every item two
             * lines tall; other versions use a fixed single line plus go_dimen_16.
             */
            private fun calculateTextHeight(showVersion: Int?, itemModelList: List<TopicItemModel>): Int {
                val paint = HomePaintProvider.getPaint()
                val maxHeight: Int
                when {
                    showVersion == 1 || showVersion == 3 -> {
                        var maxLine = 1
                        val maxWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_260) - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_8) * 2
                        for (item in itemModelList) {
                            val name = item.businessInfo()?.mShopName
                            if (!name.isNullOrEmpty() && name != "null") {
                                // Stops at the first overflow because the line count cannot go
                                // above 2.
                                if (paint.measureText(name) > maxWidth) {
                                    maxLine = 2
                                    break
                                }
                            }
                        }
                        maxHeight = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36) * maxLine + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)
                    }
                    else -> {
                        maxHeight = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16)
                    }
                }
                return maxHeight
            }

            /**
             * Zero unless linesVisibleModel exists and is visible; then go_dimen_36 plus
             * go_dimen_8 of spacing for most versions, or go_dimen_16 for versions 1 and 3.
             */
            private fun calculateTagAreaHeight(showVersion: Int?, shopItem: HomeBusinessInfoRvModel): Int {
                var areaHeight = 0
                if (showVersion != 1 && showVersion != 3) {
                    if (shopItem.linesVisibleModel != null && shopItem.linesVisibleModel!!.isVisible) {
                        areaHeight = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_8)
                    }
                } else {
                    if (shopItem.linesVisibleModel != null && shopItem.linesVisibleModel!!.isVisible) {
                        areaHeight = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16)
                    }
                }
                return areaHeight
            }

            private fun calculateFulfillmentHeight(): Int {
                // A constant that does not depend on showVersion or on any item.
                return DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_8)
            }
        }

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)
    }

}
