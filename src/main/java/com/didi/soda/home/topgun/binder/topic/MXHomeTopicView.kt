/*
 * Builds one topic card with three parts: a background that is either a remote image or a
 * gradient, an optional rich-text title area, and a horizontal RecyclerView of shops fed by
 * TopicAdapter. bindItem is the only entry point. It stores the model, resets the scroll position
 * when the model has none saved, refreshes the background and title, and passes the model and
 * Logic to the adapter. The bound model also stores the list's scroll state: it is saved on detach
 * and restored on attach, so the position follows the data rather than the recycled view.
 */
package com.didi.soda.home.topgun.binder.topic

import reporting.ExceptionReporter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.text.RichTextParser
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import databinding.MxHomeTopicBinding

/**
 * Topic card with a title area, a background and a horizontal list of shops.
 */
class MXHomeTopicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this
     * RelativeLayout.
     */
    private var binding = MxHomeTopicBinding.inflate(LayoutInflater.from(context), this, true)

    private var adapter: TopicAdapter

    /**
     * The attach listener reads and writes scroll state on this model, so it holds whatever was
     * bound last when attach or detach fires.
     */
    private var currentItem: HomeTopicRvModel? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        adapter =  TopicAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(TopicItemDecoration())
        // Keeps the horizontal scroll position on the model so a recycled card restores it
        binding.recyclerView.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // A model with no saved state leaves the list where bindItem put it.
                currentItem?.getScrollState()?.let { savedState ->
                    binding.recyclerView.layoutManager?.onRestoreInstanceState(savedState)
                }

            }

            // The state is saved into the model bound at detach time.
            override fun onViewDetachedFromWindow(view: View) {
                currentItem?.apply {
                    setScrollState(binding.recyclerView.layoutManager?.onSaveInstanceState())
                }

            }
        })
    }

    /**
     * With a bgImg, the gradient view stays visible with no drawable and the image loads with
     * rounded top corners. Without one, the image is hidden and a gradient is built from bgColor.
     * If there are no colors, the background view is hidden too.
     */
    public fun updateBackground(item: HomeTopicRvModel?) {
        if (item?.getTopicEntity()?.bgImg.isNullOrEmpty()) {
            binding.backgroundImage.setVisibility(GONE)
            val bgColor = item?.getTopicEntity()?.bgColor?.color
            if (bgColor?.isNotEmpty() == true) {
                // Color.parseColor throws on a malformed color string; the exception is reported
                // and the background view is hidden, so the bind goes on.
                val backGroundDrawable = try {
                    GradientDrawable().apply {
                        colors = bgColor.map {
                            Color.parseColor(it)
                        }.toIntArray()
                        orientation = DrawableUtils.getGradientOrientation(this, DimenUtil.safeInt(item?.getTopicEntity()?.bgColor?.angle))
                        val radius = DimenUtil.getDimension(R.dimen.go_radius_40)
                        // The eight values are x/y radius pairs for top-left, top-right,
                        // bottom-right and bottom-left, so only the top corners are rounded.
                        cornerRadii = floatArrayOf(
                            radius, radius,
                            radius, radius,
                            0f, 0f, 0f, 0f)
                    }
                } catch (ex: Exception) {
                    ExceptionReporter.report(ex, ExceptionKind.EXPECTED)
                    null
                }
                if (backGroundDrawable == null) {
                    binding.backgroundView.setVisibility(GONE)
                } else {
                    binding.backgroundView.setVisibility(VISIBLE)
                    binding.backgroundView.setBackground(backGroundDrawable)
                }
            } else {
                binding.backgroundView.setVisibility(GONE)
            }
        } else {
            binding.backgroundView.setVisibility(VISIBLE)
            binding.backgroundView.setBackground(null)
            binding.backgroundImage.setVisibility(VISIBLE)
            FlyImageLoader.loadImage(context, item?.getTopicEntity()?.bgImg)
                .dontAnimate()
                .placeholder(com.didi.soda.customer.R.drawable.customer_home_topic_bg_holder)
                .transform(RoundedCornersTransformation(context, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_40), 0,
                    RoundedCornersTransformation.CornerType.TOP,true))
                .into(binding.backgroundImage)
        }
    }

    public fun bindItem(homeTopic: HomeTopicRvModel?, logic: MXHomeTopicBinder.Logic) {
        currentItem = homeTopic
        // Without saved state the list starts at the first shop, so a recycled view does not keep
        // the previous row's offset. A model that has state is restored on attach instead.
        if (homeTopic?.getScrollState() == null) {
            binding.recyclerView.scrollToPosition(0)
        }

        updateBackground(homeTopic)

        // An empty title hides the whole title area, including the title image and its tap target.
        if (homeTopic?.getTopicEntity()?.title?.content.isNullOrEmpty()) {
            binding.titleArea.setVisibility(GONE)
        } else {
            binding.titleArea.setVisibility(VISIBLE)
            binding.titleText.setText(RichTextParser.parseRichText(homeTopic?.getTopicEntity()?.title?.content))
            if (homeTopic?.getTopicEntity()?.titleImg.isNullOrEmpty()) {
                binding.titleImage.setVisibility(GONE)
            } else {
                binding.titleImage.setVisibility(VISIBLE)
                FlyImageLoader.loadImage(context, homeTopic?.getTopicEntity()?.titleImg)
                    .dontAnimate()
                    .fitCenter()
                    .into(binding.titleImage)
            }
            // The listener captures this bind's model, and every rebind replaces it.
            binding.titleArea.setOnClickListener {
                logic.onClickTitleAreaEvent(homeTopic)
            }
        }
        // The adapter gets Logic so that shop cards can report their exposure and taps.
        adapter.setData(homeTopic, logic)
    }
}
