/*
 * Turns one mixed topic into a RecyclerView list: the topic's dish group comes first, if present,
 * followed by its banners. setTopic stores the scope, topic model, logic and measure callback,
 * rebuilds the items and refreshes the whole list. It must run before any binding, because
 * topicModel and scopeContext are lateinit. Item classes map to two view types, each with its own
 * holder, and both holders forward clicks to logic together with the topic model.
 */
package com.didi.soda.home.topgun.widget.mixtopic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R
import com.didi.soda.customer.binder.model.banner.BannerRvModel
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.home.topgun.binder.model.HomeDishWithBannerTopicModel
import com.didi.soda.home.topgun.binder.topic.HomeDishWithBannerTopicBinder.Companion.Logic
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker
import com.didi.soda.home.topgun.binder.model.DishGroupRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel

class HomeDishBannerMixTopicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_DISHES = 0
        const val TYPE_BANNER = 1

        class DishesItemHolder(root: HomeMixTopicDishesLoopView) : RecyclerView.ViewHolder(root) {
            var logic: Logic? = null

            /**
             * Binds only when dishes is non-null; a null value leaves the view showing whatever it
             * last held. The click lambda routes each goods item to logic with the topic model,
             * and onMeasuredCallBack is handed to the loop view unchanged.
             */
            fun bindData(
                scopeContext: ScopeContext,
                dishes: DishGroupRvModel?,
                topicModel: HomeDishWithBannerTopicModel,
                logic: Logic?,
                onMeasuredCallBack: ((Int) -> Unit)?
            ) {
                this.logic = logic
                if (dishes != null) {
                    // intervals come in seconds and are passed on in milliseconds
                    (itemView as? HomeMixTopicDishesLoopView)?.bindData(
                        dishes.displayStyle(),
                        dishes.goodsList(),
                        { item, _ ->
                            logic?.onGoodItemClick(scopeContext, item, topicModel)
                        },
                        onMeasuredCallBack, dishes.intervalSeconds() * 1000L, dishes.delaySeconds() * 1000L
                    )
                }
            }
        }

        class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var mBannerImage: RoundImageView = view.findViewById(R.id.iv_banner_icon)
            var mDividerBlank: View = view.findViewById(R.id.iv_banner_view)

            /**
             * Returns early for a null item. If heightInTopic is not positive or differs from the
             * image's current height, resizing and loading are posted to run later; there
             * heightInTopic is read again and applied only if positive. Otherwise the image is
             * bound at once.
             */
            fun bindData(
                scopeContext: ScopeContext,
                itemModel: BannerRvModel.BannerItemRvModel?, topicModel: HomeDishWithBannerTopicModel?,
                logic: Logic?
            ) {
                if (itemModel == null) {
                    return
                }
                val calcuteHeight = itemModel.heightInTopic
                if (calcuteHeight <= 0 || calcuteHeight != mBannerImage.height) {
                    mBannerImage.post {
                        val calcuteHeight = itemModel.heightInTopic
                        if (calcuteHeight > 0) {
                            modifyheight(calcuteHeight)
                        }
                        bindImage(scopeContext, itemModel, topicModel, logic)
                    }
                } else {
                    bindImage(scopeContext, itemModel, topicModel, logic)
                }
            }

            /**
             * Sets the image height to parentHeight and its width to 0.55714285 of it, truncated,
             * so a height of 200 gives a width of 111.
             */
            fun modifyheight(parentHeight: Int) {
                val layoutParams = mBannerImage.layoutParams
                layoutParams.width = (0.55714285f * parentHeight).toInt()
                layoutParams.height = parentHeight
                mBannerImage.layoutParams = layoutParams
            }

            fun bindImage(
                scopeContext: ScopeContext,
                itemModel: BannerRvModel.BannerItemRvModel,
                topicModel: HomeDishWithBannerTopicModel?, logic: Logic?
            ) {
                FlyImageLoader.loadImage(scopeContext, itemModel.mImg)
                    .centerCrop()
                    .transform(
                        RoundedCornersTransformation(
                            mBannerImage.context,
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40),
                            0,
                            true,
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_1),
                            ResourceUtils.getColor(R.color.customer_color_0F2E4B74)
                        )
                    ).into(mBannerImage)
                // Each bind replaces the click listener, so a click always reports the most
                // recently bound item and topic.
                mBannerImage.setOnClickListener {
                    logic?.onBannerClick(scopeContext, itemModel, topicModel)
                }
            }
        }
    }

    /**
     * Handed to every dish holder on bind and set through setTopic.
     */
    var onMeasuredCallBack: ((Int) -> Unit)? = null

    var logic: Logic? = null
    lateinit var topicModel: HomeDishWithBannerTopicModel
    /**
     * Holds at most one DishGroupRvModel followed by banner items, and is rebuilt by setTopic.
     */
    val items = ArrayList<TopicItemModel>()
    lateinit var scopeContext: ScopeContext
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Maps item classes to view types. An unknown item is reported with its text and position and
     * treated as dishes, so it gets a dish holder but binds nothing, because its cast to
     * DishGroupRvModel yields null.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.get(position)
        return when (item) {
            is DishGroupRvModel -> TYPE_DISHES
            is BannerRvModel.BannerItemRvModel -> TYPE_BANNER
            else -> {
                ErrorTracker.track("HomeDishWithBannerTopicViewTypeError", "${item.toString()}-${position}")
                TYPE_DISHES
            }
        }
    }

    /**
     * The safe casts mean a holder or item of an unexpected type is skipped without binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = items.get(position)
        when (viewType) {
            TYPE_DISHES -> {
                (holder as? DishesItemHolder)?.bindData(scopeContext, item as? DishGroupRvModel, topicModel, logic, onMeasuredCallBack)
            }
            TYPE_BANNER -> (holder as? BannerViewHolder)?.bindData(scopeContext, item as? BannerRvModel.BannerItemRvModel, topicModel, logic)
            else -> {
                ErrorTracker.track("TopicViewTypeError", viewType.toString())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only TYPE_BANNER inflates the banner layout; every other type builds a
        // HomeMixTopicDishesLoopView in code.
        if (viewType == TYPE_BANNER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_banner_in_mix_topic_item, parent, false)
            return BannerViewHolder(view)
        } else {
            val view = HomeMixTopicDishesLoopView(parent.context)
            return DishesItemHolder(view)
        }
    }

    /**
     * Replaces all items with the topic's dish group and then its banners, skipping either one
     * when null. It calls notifyDataSetChanged because the whole list may differ.
     */
    fun setTopic(scopeContext: ScopeContext, topicModel: HomeDishWithBannerTopicModel, logic: Logic?, onMeasuredCallBack: ((Int) -> Unit)?) {
        this.topicModel = topicModel
        this.logic = logic
        this.scopeContext = scopeContext
        this.onMeasuredCallBack = onMeasuredCallBack
        items.clear()
        topicModel.dishGroup?.let {
            items.add(it)
        }
        topicModel.banners?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }
}
