/*
 * Shows one home-page best-seller topic as a card: a title row, a background, and a horizontally
 * scrolling list driven by BestSellerAdapter. The view is built once in init, and bind
 * is called again each time the recycled card gets a new HomeBestSellerModel. The current model is
 * kept in a field so that the attach-state listener can save the list's scroll position into that
 * model and read it back later. Each position in the feed therefore keeps its own offset, even
 * when the view is reused for another item. The background comes from an image URL, or else from a
 * list of gradient colours, or else it is hidden.
 */
package com.didi.soda.home.topgun.binder.bestseller

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.text.RichTextParser
import com.didi.soda.home.topgun.binder.model.HomeBestSellerModel
import databinding.BestSellerViewBinding
import reporting.ExceptionReporter

class BestSellerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Set once in init and never replaced, so all views below belong to this card's own inflated
     * layout.
     */
    private lateinit var binding: BestSellerViewBinding
    private val adapter: BestSellerAdapter
    /**
     * The model from the latest bind, and the owner of the saved scroll state; it is null until
     * the first bind.
     */
    private var model: HomeBestSellerModel? = null

    init {
        binding = BestSellerViewBinding.inflate(LayoutInflater.from(context), this, true)
        adapter = BestSellerAdapter()

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // The qualified name is needed because inside apply a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@BestSellerView.adapter
            addItemDecoration(BestSellerItemDecoration())
        }

        // Keeps the horizontal scroll position of the list across re-attachment
        binding.recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Reads back the state saved on detach, but only if the model that is bound now has
            // one.
            override fun onViewAttachedToWindow(v: View) {
                model?.scrollState?.let {
                    binding.recyclerView.layoutManager?.onRestoreInstanceState(it)
                }
            }

            // Writes the layout manager's state into whatever model is bound at detach time, so
            // the offset stays with that item and not with the view.
            override fun onViewDetachedFromWindow(v: View) {
                model?.takeIf { it != null }?.run {
                    scrollState = binding.recyclerView.layoutManager?.onSaveInstanceState()
                }
            }

        })
    }

    fun bind(item: HomeBestSellerModel?, logic: HomeBestSellerBinder.Logic) {
        model = item
        // A model with no saved state starts at the first card; otherwise a reused view would show
        // the previous item's scroll offset.
        if (item?.scrollState == null) {
            binding.recyclerView.scrollToPosition(0)
        }

        bindBackground(item)

        val titleStr = item?.topicEntity?.titleV2?.content
        // The title image is looked at only when there is a title, so a topic with an image but no
        // text shows no title row at all.
        if (!titleStr.isNullOrEmpty()) {
            binding.titleLayout.visibility = View.VISIBLE
            binding.titleText.text = RichTextParser.parse(titleStr)

            // The listener is set again on every bind so that it captures the current item, not an
            // older one.
            binding.titleLayout.setOnClickListener {
                logic.onClickTitleAreaEvent(item)
            }
            val titleImg = item?.topicEntity?.titleImg
            if (!titleImg.isNullOrEmpty()) {
                binding.titleImage.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, item?.topicEntity?.titleImg).dontAnimate().fitCenter().into(binding.titleImage)
            } else {
                binding.titleImage.visibility = View.GONE
            }
        } else {
            binding.titleLayout.visibility = View.GONE
        }

        // The list items are bound last, and they get the same logic object that handles the title
        // clicks.
        adapter.bind(item, logic)
    }

    fun bindBackground(item: HomeBestSellerModel?) {
        val bgImg = item?.topicEntity?.bgImg
        if (!bgImg.isNullOrEmpty()) {
            binding.backgroundView.visibility = View.VISIBLE
            // Clears any gradient left over from an earlier bind that used colours instead of an
            // image.
            binding.backgroundView.background = null
            binding.backgroundImage.visibility = View.VISIBLE
            val radius = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_40)
            FlyImageLoader.loadImage(context, item?.topicEntity?.bgImg).dontAnimate()
                .placeholder(com.didi.soda.customer.R.drawable.customer_home_topic_bg_holder)
                .transform(RoundedCornersTransformation(this@BestSellerView.context,
                    radius, 0, RoundedCornersTransformation.CornerType.TOP, true))
                .into(binding.backgroundImage)
        } else {
            binding.backgroundImage.visibility = View.GONE
            var drawable: Drawable? = null
            val bgColors = item?.topicEntity?.bgColor?.color
            if (!bgColors.isNullOrEmpty()) {
                drawable = GradientDrawable()
                // A single colour string that cannot be parsed makes Color.parseColor throw; the
                // error is reported, the drawable is set back to null and the background view is
                // hidden.
                try {
                    val colors = IntArray(bgColors.size)
                    for (i in bgColors.indices) {
                        colors[i] = Color.parseColor(bgColors[i])
                    }

                    drawable.colors = colors
                    drawable.orientation = DrawableUtils.getGradientOrientation(drawable, DimenUtil.safeInt(item?.topicEntity?.bgColor?.angle))
                    val radius = DimenUtil.getDimensionPixelSize(R.dimen.go_radius_40).toFloat()
                    // The radii come in x/y pairs going clockwise from the top-left corner, so
                    // only the two top corners are rounded; with a radius of 40px the array is
                    // [40,40,40,40,0,0,0,0].
                    drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f)
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    drawable = null
                }
            }

            if (drawable == null) {
                binding.backgroundView.visibility = View.GONE
            } else {
                binding.backgroundView.visibility = View.VISIBLE
                binding.backgroundView.background = drawable
            }
        }
    }

}
