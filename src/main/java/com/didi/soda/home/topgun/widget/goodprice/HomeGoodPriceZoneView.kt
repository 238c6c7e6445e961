/*
 * Renders one horizontally scrolling topic card on the home feed: a header with a title, an
 * optional icon and a separator-styled subtitle, then a background image and a row of items. The
 * constructor gets the layout from the feed preload manager and connects a horizontal
 * LinearLayoutManager to one adapter that lasts as long as the view. Each bindData call first
 * swaps the item decoration, then fills the header and background, and last hands the model, scope
 * and current logic to the adapter. Set logic before binding so the adapter receives it. The
 * header click reads logic only when tapped.
 */
package com.didi.soda.home.topgun.widget.goodprice

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.widget.text.RichTextStyle
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.customer.widget.text.SeparatorSpanBuilder
import com.didi.soda.home.preload.HomeFeedPreloadManager
import com.didi.soda.home.topgun.binder.goodprice.GoodPriceZoneBinder
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView

class HomeGoodPriceZoneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read when the header is tapped and passed to the adapter on every bind; while it is null,
     * header taps do nothing.
     */
    var logic: GoodPriceZoneBinder.Companion.Logic? = null

    private lateinit var rootLayout: ConstraintLayout

    private lateinit var topLayout: ConstraintLayout

    private lateinit var backgroundImage: ImageView

    private lateinit var titleText: RichTextView

    private lateinit var titleIcon: ImageView

    private lateinit var subtitleText: RichTextView

    private lateinit var viewMoreLayout: LinearLayout

    private lateinit var goodPriceRecycler: HorizontalRecyclerView

    private lateinit var adapter: HomeGoodPriceZoneItemAdapter

    /**
     * Keeps the decoration added on the last bind so the next bind can remove it; without this,
     * each rebind would add another decoration and item spacing would keep growing.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    init {
        // Passing this and true attaches the inflated layout as a child of this view, so the ids
        // below are looked up under it.
        val view = HomeFeedPreloadManager.obtainView(com.didi.soda.customer.R.layout.customer_layout_home_good_price_zone, this, true)
        rootLayout = view.findViewById(com.didi.soda.customer.R.id.cl_root_view)
        topLayout = view.findViewById(com.didi.soda.customer.R.id.cl_good_price_top)
        backgroundImage = view.findViewById(com.didi.soda.customer.R.id.iv_background)
        titleText = view.findViewById(com.didi.soda.customer.R.id.tv_title)
        titleIcon = view.findViewById(com.didi.soda.customer.R.id.iv_title_icon)
        subtitleText = view.findViewById(com.didi.soda.customer.R.id.tv_subtitle)
        viewMoreLayout = view.findViewById(com.didi.soda.customer.R.id.ll_view_more)
        goodPriceRecycler = view.findViewById(com.didi.soda.customer.R.id.rv_good_price)

        adapter = HomeGoodPriceZoneItemAdapter()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        goodPriceRecycler.adapter = adapter
        goodPriceRecycler.layoutManager = layoutManager
        // Nested scrolling is off, so this horizontal row takes no part in nested scrolling with
        // the outer list.
        goodPriceRecycler.setNestedScrollingEnabled(false)

        // 默认值
        var layoutParams = rootLayout.layoutParams
        // Root defaults are full width and wrapped height; the null check skips the change when
        // the root has no layout params yet.
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        rootLayout.layoutParams = layoutParams
    }

    /**
     * The decoration is rebuilt before the adapter is rebound, so the new spacing is already in
     * place when the new items are laid out.
     */
    fun bindData(scopeContext: ScopeContext, rvModel: HomeTopicRvModel) {
        updateItemDecoration(rvModel)
        // A missing or empty title, or the literal text "null", hides the whole header, including
        // the view-more entry and its click target.
        if (rvModel.topicEntity()?.title?.content.isNullOrEmpty()
            || "null" == rvModel.topicEntity()?.title?.content) {
            topLayout.visibility = View.GONE
        } else {
            topLayout.visibility = View.VISIBLE
            titleText.text = rvModel.topicEntity()?.title?.content
            viewMoreLayout.visibility = View.VISIBLE
            // The listener is replaced on every bind, so a tap always opens the more page for the
            // model bound most recently.
            topLayout.setOnClickListener {
                logic?.toMorePage(rvModel)
            }

            val titleIconUrl = rvModel.topicEntity()?.titleImg
            if (!TextUtils.isEmpty(titleIconUrl)) {
                titleIcon.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, rvModel.topicEntity()?.titleImg).into(titleIcon)
            } else {
                titleIcon.visibility = View.GONE
            }

            if (rvModel.topicEntity()?.subTitle.isNullOrEmpty()) {
                subtitleText.visibility = View.GONE
            } else {
                subtitleText.visibility = View.VISIBLE
                // The subtitle is split on SEPARATOR and styled with two RichTextStyles: one in
                // the secondary content color and one in the disabled outline color. If the
                // builder returns null, the raw subtitle string is shown unchanged.
                rvModel.topicEntity()?.subTitle?.run {
                    val builder = SeparatorSpanBuilder.build(this, SEPARATOR,
                        RichTextStyle(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24),
                            ResourceUtils.getColor(R.color.go_alias_color_content_secondary), IToolsService.FontType.NORMAL),
                        RichTextStyle(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_22),
                            ResourceUtils.getColor(R.color.go_alias_color_outline_disabled), IToolsService.FontType.NORMAL),
                        true, true)
                    subtitleText.text = builder ?: this
                }
            }
        }

        // For TOPIC_207 the background is made INVISIBLE rather than GONE, so it still takes its
        // space and constraints that refer to it stay valid.
        if (rvModel.topicType() != TopicModelType.TOPIC_207) {
            backgroundImage.visibility = VISIBLE
            // When the image loader toggle is on, the bundled drawable goes through the loader and
            // is also its own error image; when the toggle is off, it is set directly.
            if (CustomerApolloUtil.imageLoaderToggle().isEnabled()) {
                val placeDrawable = com.didi.soda.customer.R.drawable.customer_home_good_price_zone_bg
                FlyImageLoader.loadImage(context, placeDrawable)
                    .error(placeDrawable)
                    .into(backgroundImage)
            } else {
                backgroundImage.setImageResource(com.didi.soda.customer.R.drawable.customer_home_good_price_zone_bg)
            }
        } else {
            backgroundImage.visibility = INVISIBLE
        }
        adapter.bindTopic(rvModel, scopeContext, logic)
    }

    /**
     * 按话题类型和首项是否为商家重建分割装饰
     */
    private fun updateItemDecoration(rvModel: HomeTopicRvModel) {
        // Removing the previous decoration first keeps exactly one decoration on the recycler.
        itemDecoration?.run {
            goodPriceRecycler.removeItemDecoration(this)
        }
        // TOPIC_207 always gets the left margin. Other types get it only when the first item has a
        // business model, so an empty list or a first item without one gives false.
        val leftMargin = if (rvModel.topicType() != TopicModelType.TOPIC_207) {
            rvModel.topicItems()?.getOrNull(0)?.businessModel() != null
        } else {
            true
        }
        val decoration = GoodPriceItemDecoration(leftMargin)
        itemDecoration = decoration
        goodPriceRecycler.addItemDecoration(decoration)
    }

    companion object {
        /**
         * Split mark for the subtitle; a subtitle such as "a|b" is styled as two parts with the
         * mark between them.
         */
        const val SEPARATOR ="|"
    }
}
