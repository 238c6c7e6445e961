/*
 * Shows one shop in the search suggestion list and records its exposure and click tracking. The
 * binder reads the search origin once and passes it to every view holder it creates. bind() fills
 * the holder from the item's SugCompEntity and sends exposure tracking at most once per item. The
 * holder keeps the entity it last bound, so its click listener can open the shop URL, report ad
 * clicks, send click tracking and save the shop name to search history.
 */
package com.didi.soda.search.binder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.SugCompEntity
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.search.component.suggestion.SearchSuggestionItem
import com.didi.soda.search.helper.SearchCommonHelper
import com.didi.soda.search.helper.SearchNewOmegaHelper
import com.didi.soda.search.storage.SearchHistoryStorage
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import flowitem.DishItemView
import flowitem.RadiusTagView

/**
 * @description:搜索提示店铺组件
 */
class SearchSuggestionShopBinder(private val scopeContext: ScopeContext, itemDecorator: ItemDecorator) : ItemBinder<SearchSuggestionItem, SearchSuggestionShopBinder.ViewHolder>() {
    /**
     * Set once in init and shared by all holders this binder creates, so holders never re-read the
     * search origin.
     */
    private var searchFrom: String? = null

    init {
        addDecorator(itemDecorator)
        this.searchFrom = SearchCommonHelper.getSearchFromCompatValue(scopeContext)
    }

    override fun bind(holder: ViewHolder, item: SearchSuggestionItem) {
        holder.bindData(scopeContext, item.sugCompEntity)
        //没有埋点的时候才埋点
        if (!item.isTracked) {
            // Exposure payload; missing values fall back to shop status 0 and empty strings for
            // module type and span id.
            val homeBusinessInfoRvModel = HomeBusinessInfoRvModel()
            homeBusinessInfoRvModel.mTraceId = item.traceId
            homeBusinessInfoRvModel.mRelativePosition = item.relativePosition
            homeBusinessInfoRvModel.mRecId = item.sugCompEntity?.getRecId()
            homeBusinessInfoRvModel.adExt = item.sugCompEntity?.getShop()?.getAdExt()
            homeBusinessInfoRvModel.mShopId = item.sugCompEntity?.getShop()?.getShopId()
            homeBusinessInfoRvModel.mShopStatus = item.sugCompEntity?.getShop()?.getCShopStatus() ?: 0
            homeBusinessInfoRvModel.mModuleType = item.sugCompEntity?.getComponentV2()?.getTmplId()
                    ?: ""
            homeBusinessInfoRvModel.mSpanId = item.sugCompEntity?.getSpanId() ?: ""
            // The ad info entity is attached only when parseInfoEntity returns non-null.
            homeBusinessInfoRvModel.parseInfoEntity(item.sugCompEntity?.getShop()?.getAdExt()?.getInfo())?.let {
                homeBusinessInfoRvModel.adExt.setInfoEntity(it)
            }
            val adContent = item.sugCompEntity?.getShop()?.getAdTag()?.content
            // A shop counts as an ad only when its ad tag content is non-empty and not the literal
            // string "null", so content "null" is tracked as a normal shop; bindData uses the same
            // test to hide the ad label.
            SearchNewOmegaHelper.getInstance().
            trackSugShopExposure(homeBusinessInfoRvModel, !adContent.isNullOrEmpty() && adContent != "null")
            // The flag lives on the item, not the holder, so rebinding the same item after
            // scrolling or recycling does not send exposure again.
            item.isTracked = true
        }
    }

    override fun bindDataType(): Class<SearchSuggestionItem> {
        return SearchSuggestionItem::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val layoutView = inflater.inflate(R.layout.customer_item_suggestion_shop, parent, false)
        return ViewHolder(layoutView, searchFrom)
    }

    /**
     * A recycled holder shows whichever entity bindData last received; searchFrom comes from the
     * binder and decides which history store a click writes to.
     */
    class ViewHolder(itemView: View, val searchFrom: String?) : ItemViewHolder<SearchSuggestionItem>(itemView) {

        private val mLogo: ImageView = itemView.findViewById(R.id.iv_search_sug_shop_logo)
        private val mAd: RichTextView = itemView.findViewById(R.id.gtv_search_sug_shop_ad)
        private val mName: GOTextView = itemView.findViewById(R.id.gtv_search_sug_shop_name)
        private val mFulfillment: FlexibleFlowLayout = itemView.findViewById(R.id.ffl_search_sug_shop_fulfillment)
        private val mTags: FlexibleFlowLayout = itemView.findViewById(R.id.ffl_search_sug_shop_tags)
        /**
         * Used for all eight values of the tag corner radii, an x and y radius for each of the
         * four corners.
         */
        private val tagRadius: Float = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_12)
        /**
         * Null until the first bindData; the click listener reads it at click time, so a click
         * acts on the current item.
         */
        private var mEntity: SugCompEntity? = null

        fun getItemView(): View {
            return itemView
        }

        init {
            itemView.setOnClickListener {
                // Any exception from parsing or dispatching the shop URL is reported as UNEXPECTED
                // and swallowed, so the click tracking below still runs.
                try {
                    val scheme = mEntity?.getShop()?.getUrl()
                    SchemeHelper.dispatch(Uri.parse(scheme), "dynamic", "", false)

                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                }
                // Click payload with the same fields and fallbacks as the exposure payload in
                // bind, read from the stored entity and the current item.
                val homeBusinessInfoRvModel = HomeBusinessInfoRvModel()
                homeBusinessInfoRvModel.mTraceId = mEntity?.getTraceId()
                homeBusinessInfoRvModel.mRelativePosition = getItem().relativePosition
                homeBusinessInfoRvModel.mRecId = mEntity?.getRecId()
                homeBusinessInfoRvModel.adExt = mEntity?.getShop()?.getAdExt()
                homeBusinessInfoRvModel.mShopId = mEntity?.getShop()?.getShopId()
                homeBusinessInfoRvModel.mShopStatus = mEntity?.getShop()?.getCShopStatus() ?: 0
                homeBusinessInfoRvModel.mModuleType = mEntity?.getComponentV2()?.getTmplId()
                        ?: ""
                homeBusinessInfoRvModel.mSpanId = mEntity?.getSpanId() ?: ""
                homeBusinessInfoRvModel.parseInfoEntity(getItem().sugCompEntity?.getShop()?.getAdExt()?.getInfo())?.let {
                    homeBusinessInfoRvModel.adExt.setInfoEntity(it)
                }
                val adContent = mEntity?.getShop()?.getAdTag()?.content
                val isAd = !adContent.isNullOrEmpty() && adContent != "null"
                // Only ad shops get the separate ad click report; click tracking is sent either
                // way with the ad flag.
                if (isAd) {
                    AdRpcHelper.reportAdClick(homeBusinessInfoRvModel)
                }
                SearchNewOmegaHelper.getInstance().
                trackSugShopClick(homeBusinessInfoRvModel, isAd)

                // History is written only outside restricted mode and when the configured maximum
                // count is above 0. Origins that are non-empty, not "null" and pass fromGrocery
                // use grocery history, and all others use the general history.
                if (!GlobalContext.isRestrictedMode() && CustomerApolloUtil.getSearchHistoryMaxCount() > 0) {
                    //记录搜索历史
                    if (!searchFrom.isNullOrEmpty() && searchFrom != "null" && SearchCommonHelper.fromGrocery(searchFrom)) {
                        ServiceLocator.getService<SearchHistoryStorage>(SearchHistoryStorage::class.java).saveGroceryHistory(mEntity?.getShop()?.getShopName())
                    } else {
                        ServiceLocator.getService<SearchHistoryStorage>(SearchHistoryStorage::class.java).saveHistory(mEntity?.getShop()?.getShopName())
                    }
                }
            }
        }

        /**
         * Builds a new array on every call, so each RadiusTagView gets its own copy of the eight
         * radii.
         */
        private fun getCornerRadii(): FloatArray {
            return floatArrayOf(tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius)
        }

        fun bindData(scopeContext: ScopeContext, entity: SugCompEntity) {
            // Stored before the views are filled so the click listener already holds this entity.
            this.mEntity = entity
            FlyImageLoader.loadImage(scopeContext, entity.getShop()?.getLogo()).transform(RoundedCornersTransformation(
                    scopeContext.getContext(), DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20), 0, true,
                    DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_1),
                    ResourceUtils.getColor(scopeContext.getContext(), R.color.customer_color_0F2E4B74))).into(mLogo)
            mName.text = entity.getShop()?.getShopName()
            // Holders are recycled, so visibility is set in both branches: a null or empty
            // fulfillment list hides the row, otherwise it is shown and rebuilt with one
            // DishItemView per entry.
            if (entity.getShop()?.getFulfillment().isNullOrEmpty()) {
                mFulfillment.visibility = View.GONE
            } else {
                mFulfillment.visibility = View.VISIBLE
                entity.getShop()?.getFulfillment()?.let { fulfillment ->
                    mFulfillment.bindData(fulfillment) {
                        return@bindData DishItemView(it)
                    }
                }
            }
            // Same pattern for tags, with one RadiusTagView per tag, rounded by getCornerRadii().
            if (entity.getShop()?.getTags().isNullOrEmpty()) {
                mTags.visibility = View.GONE
            } else {
                mTags.visibility = View.VISIBLE
                entity.getShop()?.getTags()?.let { tags ->
                    mTags.bindData(tags) {
                        return@bindData RadiusTagView(it, cornerRadii = getCornerRadii())
                    }
                }
            }
            val adTag = entity.getShop()?.getAdTag()?.content
            // The ad label is hidden for null, empty or literal "null" content, which matches the
            // ad test used for tracking.
            if (adTag.isNullOrEmpty() || adTag == "null") {
                mAd.visibility = View.GONE
            } else {
                mAd.text = entity.getShop()?.getAdTag()?.content
                mAd.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Adds to the type check so that an item binds here only outside restricted mode and only when
     * its shop name is non-empty and not the literal "null". A null item, entity or shop gives a
     * null name and is rejected.
     */
    override fun extraCanBindCondition(item: SearchSuggestionItem?): Boolean {
        if (GlobalContext.isRestrictedMode()) {
            return false
        }
        val shopName = item?.sugCompEntity?.getShop()?.getShopName()
        return !shopName.isNullOrEmpty() && shopName != "null"
    }

}
