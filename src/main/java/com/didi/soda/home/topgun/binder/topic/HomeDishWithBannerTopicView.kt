/*
 * Renders one home-feed topic card that combines a header (title image or text title), an optional
 * countdown and an ambient background with a horizontally scrolling dish list. A flag read once at
 * construction picks one of two layouts, and only that layout's optional children are looked up,
 * so the other set stays null and the ?. calls on it do nothing. bind() drives the card in a fixed
 * order: countdown, title image or text header, background, and finally the adapter. The adapter
 * reports a height back through a callback; changes are posted to the list, stored through the
 * model and followed by a full adapter refresh.
 */
package com.didi.soda.home.topgun.binder.topic

import reporting.ExceptionReporter
import logging.AppLogger
import imaging.ImageTransform
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.preload.HomeFeedPreloadManager
import com.didi.soda.home.topgun.binder.model.HomeDishWithBannerTopicModel
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView
import com.didi.soda.home.topgun.widget.mixtopic.HomeDishBannerMixTopicAdapter
import com.didi.soda.home.topgun.widget.mixtopic.HomeMixDishesFlipperView

class HomeDishWithBannerTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read once per instance. init picks the layout from this value, so later changes would not
     * swap the layout, but they would change which branch bindTopicTitle takes.
     */
    private var useV2Layout = CustomerApolloUtil.isV2TopicEnabled()

    lateinit var backgroundImageView: ImageView
    lateinit var titleImageView: ImageView
    lateinit var rootLayout: ConstraintLayout
    lateinit var specialTopicTopLayout: ConstraintLayout
    lateinit var titleView: RichTextView
    lateinit var viewMoreLayout: LinearLayout

    /**
     * Found only in the v2 layout and stays null otherwise; it replaces the tag and subtitle views
     * of the older layout.
     */
    var mixDishesFlipperView: HomeMixDishesFlipperView? = null
    /**
     * Found only in the older layout, so under v2 this and subtitleView stay null and every call
     * on them does nothing.
     */
    var topicTagView: RichTextView? = null
    var subtitleView: GOTextView? = null

    // 商品倒计时
    var normalCountDownLayout: DishWithBannerCountDownLayout? = null
    var dishMoreView: TextView? = null


    /**
     * Countdown that sits over the title image; normalCountDownLayout is used instead when there
     * is no title image.
     */
    var imageCountDownLayout: DishWithBannerCountDownLayout? = null
    lateinit var arrowIconLayout: RelativeLayout
    lateinit var recyclerView: HorizontalRecyclerView
    /**
     * One adapter lives as long as the view and is reused for every bind; each bind replaces its
     * topic instead of building a new adapter.
     */
    private var adapter: HomeDishBannerMixTopicAdapter = HomeDishBannerMixTopicAdapter()


    init {

        val layoutId = if (useV2Layout) R.layout.customer_binder_home_dish_with_banner_topic_v2 else R.layout.customer_binder_home_dish_with_banner_topic
        val view = HomeFeedPreloadManager.obtainView(layoutId, this, true)

        backgroundImageView = view.findViewById(R.id.topic_background_image_view)

        titleImageView = view.findViewById(R.id.iv_title)
        rootLayout = view.findViewById(R.id.cl_root_view)
        specialTopicTopLayout = view.findViewById(R.id.cl_special_topic_top)
        titleView = view.findViewById(R.id.tv_title)
        viewMoreLayout = view.findViewById(R.id.ll_view_more)
        if (useV2Layout) {
            mixDishesFlipperView = view.findViewById(R.id.customer_vf_topic_tag)
        } else {
            topicTagView = view.findViewById(R.id.customer_tv_topic_tag)
            subtitleView = view.findViewById(R.id.tv_subtitle)
        }
        normalCountDownLayout = view.findViewById(R.id.customer_dcl_normal_count_down_container)
        dishMoreView = view.findViewById(R.id.tv_dish_more)
        imageCountDownLayout = view.findViewById(R.id.customer_dcl_img_count_down_container)
        arrowIconLayout = view.findViewById(R.id.rl_icon_arrow)
        recyclerView = view.findViewById(R.id.rv_special_topic)
        // Must come after the recyclerView lookup, because setup reads that lateinit field.
        setupRecyclerView()
        // Makes the obtained layout match this view's width and wrap its height, whatever params
        // it came with.
        view.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        // Keeps drags on the horizontal list from feeding nested-scroll events to an enclosing
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    /**
     * A null or empty ambient image URL hides the background. Otherwise the image loads without
     * animation and shows a placeholder until it arrives.
     */
    fun bindBackgroundImage(item: HomeDishWithBannerTopicModel?) {
        if (item?.entity?.mAmbientImg.isNullOrEmpty()) {
            backgroundImageView.visibility = View.GONE
        } else {
            backgroundImageView.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, item?.entity?.mAmbientImg).dontAnimate().placeholder(R.drawable.customer_home_topic_bg_holder).transform(ImageTransform(backgroundImageView)).into(backgroundImageView)
        }
    }

    /**
     * Order matters here. The title-image result decides whether the text header is bound at all.
     * When an image is shown, the title text, subtitle, tag and view-more are not touched by this
     * bind.
     */
    fun bind(scopeContext: ScopeContext, item: HomeDishWithBannerTopicModel, logic: HomeDishWithBannerTopicBinder.Companion.Logic) {
        bindCountDown(item)
        if (bindTitleImage(item, logic)) {
            specialTopicTopLayout.visibility = View.GONE
        } else { // 当不显示 title 图片时， 设置标题文本等信息
            // This can be undone right away: bindTopicTitle hides the header again if the topic
            // title is empty.
            specialTopicTopLayout.visibility = View.VISIBLE
            bindTopicTitle(item, logic)
        }
        bindBackgroundImage(item)
        // The value the adapter reports is handled as a height, not a count; see
        // onDishCountChanged.
        adapter.setTopic(scopeContext, item, logic) { dishCount ->
            onDishCountChanged(item, this@HomeDishWithBannerTopicView, dishCount)
        }
    }

    /**
     * Returns true only for a non-empty title image URL, after loading the image and routing both
     * the image and the arrow to the title click. Otherwise it hides the image and returns false.
     */
    fun bindTitleImage(item: HomeDishWithBannerTopicModel, logic: HomeDishWithBannerTopicBinder.Companion.Logic): Boolean {
        if (!TextUtils.isEmpty(item.entity?.titleImg)) {
            titleImageView.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, item.entity?.titleImg).dontAnimate().into(titleImageView)
            titleImageView.setOnClickListener {
                onTitleImageClick(logic, item, it)
            }
            arrowIconLayout.setOnClickListener {
                onArrowClick(logic, item, it)
            }
            return true
        }
        titleImageView.visibility = View.GONE
        return false
    }

    fun bindTopicTitle(item: HomeDishWithBannerTopicModel, logic: HomeDishWithBannerTopicBinder.Companion.Logic) {
        if (!item.entity?.topicTitle.isNullOrEmpty()) {
            specialTopicTopLayout.visibility = View.VISIBLE
            specialTopicTopLayout.setOnClickListener {
                onTopicClick(logic, item, it)
            }
            titleView.text = item.entity?.topicTitle
        } else {
            specialTopicTopLayout.visibility = View.GONE
        }

        // The literal string "null" counts as absent, as do null and empty. Under v2 subtitleView
        // is null, so this block has no effect.
        if (item.entity?.subTitle.isNullOrEmpty() || item.entity?.subTitle == "null") {
            subtitleView?.visibility = View.GONE
        } else {
            subtitleView?.text = item.entity?.subTitle
            subtitleView?.visibility = View.VISIBLE
        }

        // On the text-header path, view-more is always shown and leads to the same title click as
        // the header.
        viewMoreLayout.visibility = View.VISIBLE
        viewMoreLayout.setOnClickListener {
            onViewMoreClick(logic, item, it)
        }

        if (useV2Layout) {
            mixDishesFlipperView?.setData(item.entity)
        } else {
            bindTopicTag(item)
        }
    }

    @SuppressLint("UseKtx")
    fun bindTopicTag(model: HomeDishWithBannerTopicModel?) {
        val tagInfo = model?.entity?.titleTag
        // Missing or empty tag content hides the tag and skips all background work.
        if (tagInfo?.content.isNullOrEmpty()) {
            topicTagView?.visibility = View.GONE
            return
        }
        topicTagView?.text = tagInfo?.content
        topicTagView?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(tagInfo?.backColor)) {
            val bottomColor = tagInfo?.backColor ?: return
            val bgView = topicTagView ?: return
            val gradientDrawable = GradientDrawable()
            // An unparseable color is reported as an expected exception and logged. The drawable
            // is still built and applied, just without a fill color.
            try {
                gradientDrawable.setColor(Color.parseColor(bottomColor))
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                AppLogger.e(TAG, "bindBottomTag Error: ${e.message}")
            }
            gradientDrawable.orientation =
                DrawableUtils.getGradientOrientation(gradientDrawable, tagInfo?.angle)
            val leftRightRadii = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6).toFloat()
            val topBottomRadii = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20).toFloat()
            // GradientDrawable radii are x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. So top-left and bottom-right get the go_dimen_20 radius, and top-right
            // and bottom-left get go_dimen_6.
            gradientDrawable.cornerRadii = floatArrayOf(topBottomRadii, topBottomRadii, leftRightRadii, leftRightRadii, topBottomRadii, topBottomRadii, leftRightRadii, leftRightRadii)
            bgView.background = gradientDrawable
        } else {
            // With no custom color, the tag falls back to a fixed background drawable.
            topicTagView?.background = ContextCompat.getDrawable(context, R.drawable.customer_bg_good_price_tag)
        }
    }

    fun bindCountDown(item: HomeDishWithBannerTopicModel) {
        // True only for a non-null, non-empty title image URL.
        val hasTitle: Boolean = item.entity?.titleImg?.let { it.isNotEmpty() && it.length > 0 }
                ?: false

        // A missing timing tag is treated as type 0, which means no countdown: both countdown
        // views hide and the dish-more label shows.
        val type = item.timingTag?.type ?: 0
        if (type == 0) {
            imageCountDownLayout?.visibility = View.GONE
            normalCountDownLayout?.visibility = View.GONE
            dishMoreView?.visibility = View.VISIBLE
            return
        }
        // 有标题图片，需要 CountDownLayout 在图片上
        if (hasTitle) {
            // With a title image, the countdown overlays the image and the dish-more label stays
            // visible.
            dishMoreView?.visibility = View.VISIBLE
            imageCountDownLayout?.visibility = View.VISIBLE
            imageCountDownLayout?.bindTimeTag(item)
            normalCountDownLayout?.visibility = View.GONE
        } else { // 无标题图片。不需要盖在图片上
            // Without a title image, the inline countdown takes the place of the dish-more label.
            dishMoreView?.visibility = View.GONE
            imageCountDownLayout?.visibility = View.GONE
            normalCountDownLayout?.visibility = View.VISIBLE
            normalCountDownLayout?.bindTimeTag(item)
        }
    }

    companion object {

        const val TAG = "HomeDishWithBannerTopicView"

        /**
         * Zero, negative or unchanged heights are ignored. For example, with a stored 320, a
         * report of 320 does nothing and a report of 360 schedules a refresh. Posting to the list
         * defers the refresh until RecyclerView has left the layout or bind pass that produced the
         * report, since notifyDataSetChanged is not allowed during that pass.
         */
        private fun onDishCountChanged(item: HomeDishWithBannerTopicModel, view: HomeDishWithBannerTopicView, topicHeight: Int) {
            if (topicHeight > 0 && topicHeight != item.topicHeight) {
                view.recyclerView.post {
                    refreshTopicHeight(item, topicHeight, view)
                }
            }
        }

        /**
         * Stores the height through the model's unifyTopicHeight helper, then rebinds every
         * visible item so they pick up the new value.
         */
        private fun refreshTopicHeight(item: HomeDishWithBannerTopicModel, topicHeight: Int, view: HomeDishWithBannerTopicView) {
            HomeDishWithBannerTopicModel.unifyTopicHeight(item, topicHeight)
            view.adapter.notifyDataSetChanged()
        }

        /**
         * All four click handlers forward the item to logic.onTitleClick, so the title image,
         * arrow, header and view-more all lead to the same place.
         */
        private fun onTitleImageClick(logic: HomeDishWithBannerTopicBinder.Companion.Logic, item: HomeDishWithBannerTopicModel, v: View) {
            logic.onTitleClick(item)
        }

        private fun onArrowClick(logic: HomeDishWithBannerTopicBinder.Companion.Logic, item: HomeDishWithBannerTopicModel, v: View) {
            logic.onTitleClick(item)
        }

        private fun onTopicClick(logic: HomeDishWithBannerTopicBinder.Companion.Logic, item: HomeDishWithBannerTopicModel, v: View) {
            logic.onTitleClick(item)
        }

        private fun onViewMoreClick(logic: HomeDishWithBannerTopicBinder.Companion.Logic, item: HomeDishWithBannerTopicModel, v: View) {
            logic.onTitleClick(item)
        }
    }

}
