/*
 * Shows one dish row without a picture: a name, up to three price texts, a tag and a fast-buy
 * icon. bind fills the name, prices, tag and click handlers in that order. bindPrices chooses
 * which price views to show from isZeroMainItem and then schedules limitPriceWidths. That method
 * waits for the next layout pass, measures the visible price parts and, if they overflow the
 * container, shrinks the original price first and then the tag, each with an end ellipsis. Because
 * the width check runs in a layout callback, it sees the tag visibility set by bindTag even though
 * bindTag runs after bindPrices. Clicks are reported to the DishItemListener that the adapter
 * sets.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import com.didi.soda.customer.widget.text.RichTextView
import reporting.ExceptionReporter
import logging.AppLogger
import kotlin.math.max
import kotlin.math.min

/**
 * Business Dish No Picture Item Presentation
 * @description Business Dish No Picture Item
 */
class BusinessDishNoPicItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var nameText: CustomerAppCompatTextView
    private lateinit var fastBuyIcon: GOIconView
    private lateinit var priceContainer: LinearLayout
    private lateinit var zeroPriceView: RichTextView
    private lateinit var newPriceView: RichTextView
    private lateinit var originPriceView: RichTextView
    private lateinit var tagView: RichTextView
    /**
     * Holds the listener set through setItemClickListener. It is read when a click happens, so a
     * null listener makes clicks do nothing.
     */
    private var itemListener: DishItemListener? = null
    /**
     * Item click listener.
     * @param listener The item click listener to set.
     */
    fun setItemClickListener(listener: DishItemListener?) {
        itemListener = listener
    }

    init {
        // With attachToRoot true, inflate returns this view itself, so the apply block makes the
        // row full width with a height that wraps its content.
        LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_home_business_dish_no_pic_item, this, true).apply {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        nameText = findViewById(com.didi.soda.customer.R.id.rtv_item_dish_name)
        fastBuyIcon = findViewById(com.didi.soda.customer.R.id.go_iv_item_dish_fast_buy)
        priceContainer = findViewById(com.didi.soda.customer.R.id.ll_dish_price_container)
        zeroPriceView = findViewById(com.didi.soda.customer.R.id.rtv_item_dish_zero_price_tv)
        newPriceView = findViewById(com.didi.soda.customer.R.id.rtv_item_dish_price_new)
        originPriceView = findViewById(com.didi.soda.customer.R.id.rtv_item_dish_price_origin)
        tagView = findViewById(com.didi.soda.customer.R.id.rtv_item_dish_tag)
    }


    /**
     * Limit width for price items.
     * 如果是零幺码商品，且所有价格信息显示完整，则直接使用不再缩减长度；
     * 如果是零幺码商品，价格显示不全，则四个字段均参与宽度限定；再限定缩减长度照顾规则：新人价＞营销标签＞原价。
     */
    private fun limitPriceWidths(isZeroMainItem: Boolean) {
        priceContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so each bind runs the width check exactly
                // once.
                priceContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val maxWidth = priceContainer.width // 父容器最大宽度（包含内边距）
                var totalWidth = 0
                var zeroPriceWidth = 0

                var newPriceWidth = 0
                var originPriceWidth = 0
                var tagWidth = 0 //新人价、原价、营销标签
                var originPriceMarginStart = 0
                var tagMarginStart = 0
                // The zero price counts only for zero-main items, and its end margin is counted
                // with it.
                if (isZeroMainItem && zeroPriceView.visibility != View.GONE) {
                    zeroPriceWidth = measureWidth(zeroPriceView) + zeroPriceView.getMarginEnd2()
                    totalWidth += zeroPriceWidth
                }
                if (newPriceView.visibility != View.GONE) {
                    newPriceWidth = measureWidth(newPriceView)
                    totalWidth += newPriceWidth
                }
                if (originPriceView.visibility != View.GONE) {
                    originPriceWidth = measureWidth(originPriceView)
                    originPriceMarginStart = originPriceView.getMarginStart2()
                    totalWidth += originPriceWidth + originPriceMarginStart
                }
                if (tagView.visibility != View.GONE) {
                    tagWidth = measureWidth(tagView)
                    tagMarginStart = tagView.getMarginStart2()
                    totalWidth += tagWidth + tagMarginStart
                }

                // Example: maxWidth 300, new price 80, original price 100 with margin 8, tag 150
                // with margin 8. The total is 346, which exceeds 300, so restWidth = 300-80-8-8 =
                // 204. The original price gets min(100, 204-150) = 54, which leaves 150, and the
                // tag keeps its full 150. The zero price and the new price are never shrunk.
                if (totalWidth > maxWidth) {
                    var restWidth =
                        maxWidth - zeroPriceWidth - newPriceWidth - originPriceMarginStart - tagMarginStart
                    if (originPriceView.visibility != View.GONE) {
                        val adjustOriginPriceWidth =
                            min(originPriceWidth, max(0, restWidth - tagWidth))
                        restWidth -= adjustOriginPriceWidth
                        originPriceView.layoutParams.width = adjustOriginPriceWidth
                        originPriceView.ellipsize = TextUtils.TruncateAt.END
                        originPriceView.requestLayout()
                    }
                    if (tagView.visibility != View.GONE) {
                        val adjustTagWidth =
                            min(tagWidth, max(0, restWidth))
                        tagView.layoutParams.width = adjustTagWidth
                        tagView.ellipsize = TextUtils.TruncateAt.END
                        tagView.requestLayout()
                    }
                } else {
                    originPriceView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    tagView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    originPriceView.requestLayout()
                    tagView.requestLayout()
                }
            }
        })
    }

    fun bind(itemModel: SearchFoodItemModel) {
        nameText.text = itemModel.itemName
        bindPrices(itemModel.priceInfo, isZeroMainItem = itemModel.isZeroMainItem)
        bindTag(itemModel.imgBottomTag)
        bindClickListeners(itemModel)
    }

    fun bindPrices(prices: List<PromptEntity>?, isZeroMainItem: Boolean) {
        // With no prices, all three price views are hidden, and the width check is still
        // scheduled.
        if (prices.isNullOrEmpty()) {
            zeroPriceView.visibility = View.GONE
            newPriceView.visibility = View.GONE
            originPriceView.visibility = View.GONE
        } else if (isZeroMainItem) {
            prices.getOrNull(0)?.let {
                zeroPriceView.text = it.content
                zeroPriceView.visibility = View.VISIBLE
            } ?: run {
                zeroPriceView.visibility = View.GONE
            }
            prices.getOrNull(1)?.let {
                newPriceView.text = it.content
                newPriceView.visibility = View.VISIBLE
            } ?: run {
                newPriceView.visibility = View.GONE
            }
            prices.getOrNull(2)?.let {
                originPriceView.text = it.content
                originPriceView.visibility = View.VISIBLE
            } ?: run {
                originPriceView.visibility = View.GONE
            }
        } else {
            // For other items the zero price is always hidden. Entry 0 becomes the new price and
            // entry 1 the original price, and later entries are ignored.
            zeroPriceView.visibility = View.GONE
            prices.getOrNull(0)?.let {
                newPriceView.text = it.content
                newPriceView.visibility = View.VISIBLE
            } ?: run {
                newPriceView.visibility = View.GONE
            }
            prices.getOrNull(1)?.let {
                originPriceView.text = it.content
                originPriceView.visibility = View.VISIBLE
            } ?: run {
                originPriceView.visibility = View.GONE
            }
        }
        limitPriceWidths(isZeroMainItem)
    }

    fun bindTag(entity: ImageBottomTagEntity?) {
        // The tag is hidden when its content is null, empty or the literal text "null".
        if (entity?.content.isNullOrEmpty() || entity?.content == "null") {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = entity?.content
            val colors = entity?.color
            // With no colors, the tag uses a plain background color instead of a gradient.
            if (colors.isNullOrEmpty()) {
                tagView.setBackgroundColor(
                    DimenUtil.getColor(R.color.go_alias_color_background_positive_light)
                )
            } else if (entity != null) {
                entity.color?.let { colorValues ->
                    tagView.background = GradientDrawable().apply {
                        // One unparsable color string aborts the whole array, so no colors are
                        // set. The error is reported and logged, but orientation and corner radii
                        // are still applied.
                        try {
                            val colorArray = IntArray(colorValues.size) { index ->
                                Color.parseColor(colorValues[index])
                            }
                            setColors(colorArray)
                        } catch (e: Exception) {
                            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                            AppLogger.e(TAG, "颜色解析异常: entity.color = ${entity.color}, 详细信息: ${e.message}")
                        }
                        // The gradient direction comes from entity.angle through DrawableUtils.
                        orientation = DrawableUtils.getGradientOrientation(this, entity.angle)
                        val radiusValue = DimenUtil.getDimension(R.dimen.go_dimen_8)
                        val largeRadiusValue = DimenUtil.getDimension(R.dimen.go_dimen_20)

                        // Pairs run top-left, top-right, bottom-right, bottom-left. The top-left
                        // and bottom-right corners get the large radius, and the other two get the
                        // small one.
                        cornerRadii = floatArrayOf(
                            largeRadiusValue, largeRadiusValue, radiusValue, radiusValue,
                            largeRadiusValue, largeRadiusValue, radiusValue, radiusValue
                        )
                    }
                }
            }
        }
    }

    private fun bindClickListeners(itemModel: SearchFoodItemModel) {
        // Each bind replaces both handlers, so a recycled view reports the model it currently
        // shows.
        fastBuyIcon.setOnClickListener { onFastBuyClick(itemModel, it) }
        setOnClickListener { onItemClick(itemModel, it) }
    }

    /**
     * 获取View的EndMargin
     * 这里主要处理MarginLayoutParams类型
     */
    private fun View.getMarginEnd2(): Int {
        // Layout params that are not margin params count as a margin of 0.
        return when(layoutParams) {
            is MarginLayoutParams -> (layoutParams as MarginLayoutParams).marginEnd
            else -> 0
        }
    }

    /**
     * 获取View的StartMargin
     * 这里主要处理MarginLayoutParams类型
     */
    private fun View.getMarginStart2(): Int {
        return when(layoutParams) {
            is MarginLayoutParams -> (layoutParams as MarginLayoutParams).marginStart
            else -> 0
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the width the content asks for, whatever the space
     * available or any width set earlier.
     */
    fun measureWidth(view: View): Int {
        val measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)
        return view.measuredWidth
    }

    /**
     * 快速购买
     */
    private fun onFastBuyClick(itemModel: SearchFoodItemModel, view: View) {
        // The fast-buy icon reports the model with the code 1.
        itemListener?.onItemClick(itemModel, 1)
    }
    /**
     * 点击商品条目
     */
    private fun onItemClick(itemModel: SearchFoodItemModel, view: View) {
        // A click anywhere else on the row reports the model with the code 2.
        itemListener?.onItemClick(itemModel, 2)
    }

    companion object{
        /**
         * Used as the log tag when a tag color fails to parse.
         */
        const val TAG = "BusinessDishNoPicItemView"
    }
}
