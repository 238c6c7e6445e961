/*
 * Binds a home-feed topic model to a HomeDishWithBannerTopicView and handles its clicks. create
 * builds the view in code, and bind renders the model with the scope context and the binder's
 * Logic. bind also records a topic exposure each time it runs. Logic opens the scheme URL for the
 * title, a dish or a banner when one is set, and always reports a module click.
 * getPreLoadImageModelList prepares image preloads for every dish picture in the topic's dish
 * group.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.R
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.binder.model.banner.BannerRvModel
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.model.HomeDishWithBannerTopicModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeDishWithBannerTopicBinder(var scopeContext: ScopeContext) :
    BaseBinder<HomeDishWithBannerTopicBinder.Companion.Logic, HomeDishWithBannerTopicModel,
            HomeDishWithBannerTopicBinder.Companion.ViewHolder>() {

    companion object {
        const val TAG = "HomeDishWithBannerTopicBinder"

        open class Logic : BaseBinderLogic<BinderLogicModel>() {

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            open fun onTitleClick(model: HomeDishWithBannerTopicModel) {
                model.entity?.url?.let {
                    SchemeHelper.dispatch(it)
                }
                // The click is tracked even when no URL is set. Type 1 marks the title, 2 a dish
                // and 3 a banner, as the three handlers pass them.
                trackModuleClick(1, topic = model)
            }

            open fun onGoodItemClick(scopeContext: ScopeContext, good: BusinessGoodsItemRvModel, topic: HomeDishWithBannerTopicModel) {
                good.url?.let {
                    SchemeHelper.dispatch(it)
                }
                trackModuleClick(2, good = good, topic = topic)
            }

            open fun onBannerClick(scopeContext: ScopeContext, banner: BannerRvModel.BannerItemRvModel, topic: HomeDishWithBannerTopicModel?) {
                banner.mUrl?.let {
                    SchemeHelper.dispatch(it)
                }
                trackModuleClick(3, banner = banner, topic = topic)
            }

            /**
             * A missing banner or topic sends column 0 and absolute index 0, while the topic's
             * activity, page and gathering ids go to HomeOmegaHelper as null.
             */
            fun trackModuleClick(type: Int, good:BusinessGoodsItemRvModel ? = null,  banner : BannerRvModel.BannerItemRvModel? =null , topic : HomeDishWithBannerTopicModel? = null) {
                HomeOmegaHelper.getInstance().trackModuleClick(type ,  good ,  banner ?.mColumnInModule ?: 0 ,  topic ?.activityId ,
                    topic ?.pageId ,  topic ?.gatheringActId ,
                    topic ?.mAbsoluteIndex ?: 0)
            }



        }

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeDishWithBannerTopicModel>(itemView)
    }


    override fun bindDataType(): Class<HomeDishWithBannerTopicModel> = HomeDishWithBannerTopicModel::class.java

    override fun create(inflater: LayoutInflater, parent: ViewGroup): HomeDishWithBannerTopicBinder.Companion.ViewHolder {
        // The item view is constructed directly from the parent's context rather than inflated
        // from a layout.
        val itemView: View = HomeDishWithBannerTopicView(parent.context)
        return ViewHolder(itemView)
    }

    override fun bind(holder: ViewHolder, item: HomeDishWithBannerTopicModel) {
        // The cast relies on create having built every holder's item view as a
        // HomeDishWithBannerTopicView.
        val view = holder.itemView as HomeDishWithBannerTopicView
        view.bind(scopeContext, item, binderLogic)
        // Exposure is tracked on every bind, so rebinding the same item reports it again.
        HomeOmegaHelper.getInstance().trackTopicExposure(item)

    }

    /**
     * Logic is open, so its click handlers can be overridden in a subclass.
     */
    override fun onCreateBinderLogic(): Logic = Logic()

    override fun getPreLoadImageModelList(context: Context, preloadItem: HomeDishWithBannerTopicModel?, position: Int): MutableList<FitUri> {
        // An empty dish group falls back to the default preload list
        if (preloadItem?.dishGroup?.goods?.isEmpty() == true) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }
        // A null dish group or goods list fails the isEmpty check above and reaches this point,
        // ending with an empty list rather than the default one.
        val fitUriList: MutableList<FitUri> = ArrayList()
        // Every dish image is preloaded as a square of this size, with the same rounded, bordered
        // transformation applied to each.
        val diameter = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_208)
        preloadItem?.dishGroup?.goods?.forEach {
            // Null goods and goods without an image are skipped, so the list can have fewer
            // entries than goods. For example, three goods with one image missing give two
            // preloads.
            it?.mItemImg?.let {
                val preLoad = FlyImageLoader.loadImage(context, it)
                        .preloadSize(diameter, diameter)
                        .transform(RoundedCornersTransformation(context, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), 0, true,
                        ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_1), ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_0F2E4B74)))
                        .intoPreload()
                fitUriList.add(preLoad)
            }

        }
        return fitUriList
    }


}
