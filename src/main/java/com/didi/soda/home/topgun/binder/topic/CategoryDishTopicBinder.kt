/*
 * Renders a home-page dish topic card of model type TOPIC_212 in a recycler list and handles its
 * navigation, clicks, impressions and row height. On every bind the binder stores the scope
 * context on its shared Logic, then hands the DishTopicView the model and that Logic. Logic
 * reports analytics through the TopicOmegaInterface passed to the constructor and through
 * ShopActiveLog. For "more" it opens either a native landing page or a web page, and for a dish it
 * opens a shop page. Row height comes from the first dish's price fields, any dish's fulfilment
 * text and the measured widths of dish names.
 */
package com.didi.soda.home.topgun.binder.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.getDimenPx
import com.didi.soda.customer.foundation.util.orZero
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.manager.HomePaintProvider
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import reporting.ExceptionReporter
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import java.util.HashMap

class CategoryDishTopicBinder(var scopeContext: ScopeContext, omegaInterface: TopicOmegaInterface) :
    BaseBinder<CategoryDishTopicBinder.Companion.Logic, HomeTopicRvModel, CategoryDishTopicBinder.Companion.ViewHolder>() {

    init {
        // Kept on the logic so its click and impression handlers can report analytics; bind also
        // uses it for the show event.
        binderLogic.omegaInterface = omegaInterface
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder? {
        return ViewHolder(DishTopicView(parent.context))
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    override fun bind(holder: ViewHolder, item: HomeTopicRvModel) {
        // Refreshed on every bind because openPage reads this field, not the scope passed to
        // onGoodItemClick.
        binderLogic.scopeContext = this.scopeContext
        (holder.itemView as? DishTopicView)?.let {
            it.bindData(scopeContext, item, binderLogic)
        } ?: kotlin.run {
            return
        }
        binderLogic.omegaInterface?.onTopicShow(item)
    }

    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        // A null item or any other model type makes this binder decline the row.
        return item?.getModelType() == TopicModelType.TOPIC_212
    }

    companion object {

        const val TAG = "CategoryDishTopicBinder"

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)

        class Logic : BaseBinderLogic<BinderLogicModel>() {
            var omegaInterface: TopicOmegaInterface? = null
            /**
             * Null until the first bind; openPage passes it to BusinessOpen.
             */
            var scopeContext: ScopeContext? = null

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            fun toMorePage(scopeContext: ScopeContext, model: HomeTopicRvModel, good: BusinessGoodsItemRvModel? = null) {
                val link = model.getEntity()?.link
                // A blank link, or the literal text "null", opens the native landing page with the
                // topic's ids, scene and title; any other link opens as a web page.
                if (link.isNullOrEmpty() || link == "null") {
                    AppRouter.build(scopeContext)
                            .path("topicLandingPage")
                            .putString("componentid", model.mComponentId)
                            .putString("recid", model.mRecId)
                            .putString("scene", model.getEntity()?.scene.orZero().toString())
                            .putString("topictitle", model.getEntity()?.mTopicTitle)
                            .putString("homepage_source", "1")
                            .putString("secondpageCategoryId", model.getSecondCategoryId())
                            .apply {
                                // actinfo is attached only when the activity info carries an act
                                // id; otherwise the key is left out.
                                val actId = model.getEntity()?.actInfo?.getActId()
                                if (actId != null) {
                                    putString("actinfo", GsonUtil.toJson(model.getEntity()?.actInfo))
                                }
                            }
                            .open()
                } else {
                    // A missing topic id or title becomes an empty string, while recid and
                    // secondpageCategoryId may stay null.
                    val params = HashMap<String, String?>()
                    params["scene"] = model.getEntity()?.scene?.orZero().toString()
                    params["from_channel"] = "0"
                    params["topic_id"] = model.mComponentId ?: ""
                    params["topic_title"] = model.getEntity()?.mTopicTitle ?: ""
                    params["homepage_source"] = "1"
                    params["recid"] = model.mRecId
                    params["secondpageCategoryId"] = model.getSecondCategoryId()

                    // When a dish is given, its shop and item ids are added;
                    // toMorePageWithClickType never passes one.
                    good?.let {
                        params["shop_id"] = good.mBusinessId
                        params["item_id"] = good.mGoodsId
                    }

                    AppRouter.build(scopeContext)
                            .path("webPage")
                            .putString("url", model.getEntity()?.link)
                            .putSerializable("params", params)
                            .open()
                }
            }

            fun toMorePageWithClickType(scopeContext: ScopeContext, model: HomeTopicRvModel, isTitleCK: Boolean) {
                // Navigation happens first, then the title click is reported with isTitleCK passed
                // through unchanged.
                toMorePage(scopeContext, model)
                omegaInterface?.onMoreClick(model, isTitleCK)
            }

            fun onGoodItemClick(
                scopeContext: ScopeContext?,
                isBtn: Boolean,
                good: BusinessGoodsItemRvModel,
                topic: HomeTopicRvModel
            ) {
                // A null scope skips both opening the page and the omega click event; only the
                // button log below still runs.
                scopeContext?.apply {
                    openPage(isBtn, good)
                    if (isBtn) {
                        omegaInterface?.onGoodsButtonClick(topic, good)
                    } else {
                        omegaInterface?.onGoodsClick(topic, good)
                    }
                }

                if (isBtn) {
                    // Button taps are also logged to ShopActiveLog with code 3, whether or not a
                    // scope was given.
                    ShopActiveLog.get().logShopEnter(good.mBusinessId, 3)
                }
            }

            fun showItemGood(good: BusinessGoodsItemRvModel, model: HomeTopicRvModel) {
                ShopActiveLog.get().logGoodsShow(good, model)
                omegaInterface?.onGoodsShow(model, good)
            }

            fun getItemHeight(model: HomeTopicRvModel?): Int? {
                model ?: return null
                // Returns null for a null model. A missing entity or showType counts as -1, so
                // only showType 1 gets a computed height and every other case gets go_dimen_164.
                // Example: with showType 1, a three-line first dish and fulfilment text on some
                // dish, the height is go_dimen_208 + 128 + 36 + 40; without fulfilment the 40 term
                // is multiplied by 0.
                return if ((model.getEntity()?.showType ?: -1) == 1) {
                    if (isPriceInfoThreeLines(model)) {
                        R.dimen.go_dimen_208.getDimenPx() + R.dimen.go_dimen_128.getDimenPx() +
                                R.dimen.go_dimen_36.getDimenPx() + R.dimen.go_dimen_40.getDimenPx() * if (hasFulfillmentInfo(model)) {
                            1
                        } else {
                            0
                        }
                    } else {
                        // The go_dimen_36 row is multiplied by the name line count. With no dishes
                        // the height is go_dimen_208 + 92. If one name is too wide, it becomes
                        // go_dimen_208 + 92 + 2 × 36, plus 40 if any dish has fulfilment text.
                        R.dimen.go_dimen_208.getDimenPx() + R.dimen.go_dimen_92.getDimenPx() +
                                R.dimen.go_dimen_36.getDimenPx() * getSpecialTopicNameLineCount(model) +
                                R.dimen.go_dimen_40.getDimenPx() * if (hasFulfillmentInfo(model)) {
                            1
                        } else {
                            0
                        }
                    }
                } else {
                    R.dimen.go_dimen_164.getDimenPx()
                }
            }

            // Only the first dish decides the layout
            private fun isPriceInfoThreeLines(topic: HomeTopicRvModel?): Boolean {
                val list = getDisItemModels(topic)
                if (list.isNullOrEmpty()) return false
                for (item in list) {
                    // Three lines are needed only when the zero-price splice, the price
                    // description and the original price description are all present.
                    return item.getGoodsModel()?.zeroPriceSplicing != null
                        && item.getGoodsModel()?.mPriceDesc != null
                        && item.getGoodsModel()?.mOriginalPriceDesc != null
                }
                return false
            }

            private fun hasFulfillmentInfo(topic: HomeTopicRvModel?): Boolean {
                val list = getDisItemModels(topic)
                if (list.isNullOrEmpty()) return false
                for (item in list) {
                    // A single dish with non-empty fulfilment text adds the extra row for the
                    // whole card.
                    if (!item.getGoodsModel()?.mFulfillment.isNullOrEmpty()) {
                        return true
                    }
                }
                return false
            }

            private fun getSpecialTopicNameLineCount(topic: HomeTopicRvModel?): Int {
                val list = getDisItemModels(topic)
                // With no dish items the name rows add nothing to the height.
                if (list.isNullOrEmpty()) return 0
                val width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208)
                val paint = HomePaintProvider.getPaint()
                for (item in list) {
                    // Names are measured with the shared home paint against the go_dimen_208
                    // width, and one name wider than that makes every dish reserve two lines.
                    if (paint.measureText(item.getGoodsModel()?.mGoodsName ?: "") > width) {
                        return 2
                    }
                }
                return 1
            }

            private fun getDisItemModels(topic: HomeTopicRvModel?): MutableList<GoodsDishItem> {
                // Keeps only GoodsDishItem entries, in their original order; a null topic or item
                // list gives an empty list, never null.
                val list = mutableListOf<GoodsDishItem>()
                topic?.getItems()?.forEach {
                    if (it is GoodsDishItem) {
                        list.add(it)
                    }
                }
                return list
            }

            private fun openPage(isBtn: Boolean, good: BusinessGoodsItemRvModel?) {
                var itemInfo: String? = ""
                var actInfo: String? = ""
                var url: String? = ""
                if (!good?.mGoodsId.isNullOrEmpty()) {
                    try {
                        val actionInfoEntity = ActionInfoEntity()
                        actionInfoEntity.setItemId(good?.mGoodsId ?: "")
                        // Button taps are typed 3 and plain item taps 2 in the item info sent to
                        // the shop page.
                        actionInfoEntity.setType(if (isBtn) 3 else 2)
                        itemInfo = GsonUtil.toJson(actionInfoEntity)
                    } catch (e: Exception) {
                        // A failed serialization is reported and the empty string is kept, so the
                        // shop page still opens.
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                }

                good?.mActinfo?.let {
                    try {
                        actInfo = GsonUtil.toJson(it)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                }

                // Button taps open buttonUrl and plain taps open url, each defaulting to an empty
                // string.
                url = if (isBtn) good?.buttonUrl ?: "" else good?.url ?: ""

                // Uses the scopeContext field set in bind, not a parameter.
                BusinessOpen.create(scopeContext, good?.mBusinessId)
                        .setItemInfo(itemInfo ?: "")
                        .setActInfo(actInfo ?: "")
                        .setBusinessType(good?.businessType)
                        .setUrl(url ?: "")
                        .open()
            }
        }
    }
}
