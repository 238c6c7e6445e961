/*
 * Shows home-feed topic rows of type TOPIC_201 as a horizontal strip of shop cards, preloads the
 * first shop images, and turns taps and exposures into navigation and tracking calls. The binder
 * creates one MXHomeTopicView per row and, on every bind, passes it the model together with the
 * single Logic object. The view then calls back into Logic for shop exposure, shop taps, title
 * taps and view-more taps. Logic holds the tracking interface and scope context set in the init
 * block; a null tracking interface skips every trace call.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.coordshop.CoordShopManager
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.helper.BindConditionHelper
import com.didi.soda.home.activelog.ShopActiveLog
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.router.Router
import topicmodel.ShopItem
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class MXHomeTopicBinder(scopeContext: ScopeContext?, impl: ShopTopicOmegaInterface? = null) : BaseBinder<MXHomeTopicBinder.Logic, HomeTopicRvModel, MXHomeTopicBinder.ViewHolder>()  {

    /**
     * Logic reads scopeContext when it opens a shop or web page, so the value given here reaches
     * those routers unchanged, null included.
     */
    init {
        getBinderLogic().setOmegaInterface(impl)
        getBinderLogic().scopeContext = scopeContext
    }

    override fun bindDataType(): Class<HomeTopicRvModel> = HomeTopicRvModel::class.java

    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        val mxHomeTopicView = MXHomeTopicView(parent.context)
        return ViewHolder(mxHomeTopicView)
    }

    /**
     * The view is filled first, then the topic exposure is traced; this runs on every bind, so a
     * row that is bound again reports again.
     */
    override fun bind(holder: ViewHolder?, item: HomeTopicRvModel?) {
        holder?.topicView?.bindItem(item, getBinderLogic())
        getBinderLogic().traceTopicSW(item)
    }

    /**
     * Returns preload requests sized to the card style: the large style uses go_dimen_290 by
     * go_dimen_220, others go_dimen_260 by go_dimen_188, each with all corners rounded by
     * go_dimen_32. A null or empty item list falls back to the base implementation.
     */
    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeTopicRvModel?, position:  Int) : List<FitUri> {
        val items = preloadItem?.getItemList()
        if (items?.isEmpty() == false) {
            val list = mutableListOf<FitUri>()
            val isVoucher = BindConditionHelper.isLargeStyle(preloadItem?.mSslShopTagStyle)
            val targetWidth = if (isVoucher) ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_290) else ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_260)
            val targetHeight = if (isVoucher) ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_220) else ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_188)
            // Only the first four shop cards are visible at once, so only they are preloaded
            preloadItem?.getItemList()?.withIndex()?.take(4)?.map { it.value }?.forEach {
                // take(4) counts every entry, so a non-shop entry among the first four is skipped,
                // not replaced by a later shop.
                if (it is ShopItem) {
                    val item = it.getShopModel()?.mShopImg?.let {
                        FlyImageLoader.loadImage(context, it)
                            .preloadSize(targetWidth, targetHeight)
                            .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true))
                            .intoPreload()
                    }
                    // A shop with no image URL yields null and adds nothing, so the list can hold
                    // fewer than four requests.
                    if (item != null) {
                        list.add(item)
                    }
                }
            }
            return list
        }
        return super.getPreLoadImageModelList(context, preloadItem, position)
    }


    /**
     * A null item never equals TOPIC_201, so it is rejected.
     */
    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        return item?.getModelType() == TopicModelType.TOPIC_201
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    inner class ViewHolder(view: MXHomeTopicView) : ItemViewHolder<HomeTopicRvModel>(view) {
        val topicView = view
    }

    /**
     * One instance serves every row and keeps no per-row state, which is why each event takes the
     * parent model as an argument.
     */
    inner class Logic() : BaseBinderLogic<BinderLogicModel>() {

        private var mOmegaInterface: ShopTopicOmegaInterface? = null

        override fun bindLogicRepoType(): Class<BinderLogicModel> {
            return BinderLogicModel::class.java
        }

        var scopeContext : ScopeContext? = null

        fun setOmegaInterface(omegaInterface: ShopTopicOmegaInterface?) {
            mOmegaInterface = omegaInterface
        }

        /**
         * Registers the shop with CoordShopManager, records it in ShopActiveLog under its topic,
         * then traces it. A null shop item still reaches logShopShow and traceShopSW, with a null
         * shop model.
         */
        fun onBindShopItemEvent(parentItem: HomeTopicRvModel?, shopModelItem: ShopItem?) {
            shopModelItem?.getShopModel()?.let {
                CoordShopManager.get().addShop(it)
            }
            ShopActiveLog.get().logShopShow(shopModelItem?.getShopModel(), parentItem)
            mOmegaInterface?.traceShopSW(parentItem, shopModelItem?.getShopModel())
        }

        /**
         * Opens the shop by id and url, with business type 1 when none is set, then traces the
         * tap.
         */
        fun onClickShopItemEvent(parentItem: HomeTopicRvModel?, shopModelItem: ShopItem?) {
            BusinessOpen.create(scopeContext, shopModelItem?.getShopModel()?.mShopId)
                .setBusinessType(shopModelItem?.getShopModel()?.businessType ?: 1)
                .setUrl(shopModelItem?.getShopModel()?.url)
                .open()
            mOmegaInterface?.traceShopCK(parentItem, shopModelItem?.getShopModel())
        }

        /**
         * View-more and title taps open the same landing page; the boolean passed to traceTopicCK
         * is false here and true for a title tap.
         */
        fun onClickViewMoreItemEvent(homeTopic: HomeTopicRvModel?) {
            openLandingPage(homeTopic)
            mOmegaInterface?.traceTopicCK(homeTopic, false)
        }

        fun onClickTitleAreaEvent(item: HomeTopicRvModel?) {
            openLandingPage(item)
            mOmegaInterface?.traceTopicCK(item, true)
        }

        // Opens the configured link in a web page if present, otherwise the native topic landing page
        private fun openLandingPage(item: HomeTopicRvModel?) {
            val entity = item?.getTopicEntity()
            // A missing model or topic entity makes the link null, which sends control to the
            // native branch.
            val link = if (item == null || entity == null) null else entity.link
            if (!link.isNullOrEmpty()) {
                AppRouter.build(scopeContext)
                    .path("webPage")
                    .putString("url", link)
                    .putSerializable("params", hashMapOf(
                        "recid" to item?.mRecId.orEmpty(),
                        "homepage_source" to "1"))
                    .open()
            } else {
                // With no model nothing opens, but the caller still traces the tap.
                if (item == null) {
                    return
                }
                Router.build().path("topicLandingPage")
                    .putString("componentid", item.mComponentId)
                    .putString("recid", item.mRecId)
                    .putString("scene", DimenUtil.safeInt(item.getTopicEntity()?.scene).toString())
                    .putString("topictitle", item.getTopicEntity()?.mTopicTitle)
                    .putString("homepage_source", "1")
                    .putString("homepage_category_id", item.getCategoryId())
                    .apply {
                        val actInfo = item.getTopicEntity()?.actInfo
                        val actId = actInfo?.getActId()
                        // Activity info is added as JSON only when it has an act id; otherwise the
                        // key is left out.
                        if (actId != null) {
                            putString("actinfo", GsonUtil.toJson(item.getTopicEntity()?.actInfo))
                        }
                    }
                    .open()
            }
        }
        /**
         * Called from the binder's bind for each bound row.
         */
        fun traceTopicSW(item: HomeTopicRvModel?) {
            mOmegaInterface?.traceTopicSW(item)
        }
    }

}
