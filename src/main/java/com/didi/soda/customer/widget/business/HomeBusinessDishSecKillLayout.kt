/*
 * Renders a goods seckill tag: a gradient badge with text and an image bound through
 * BaseTagLayout, plus a countdown view whose width is fixed from its finished-time text.
 * bindGoodsItem is called for each item. It reads the model's bottom tag entity and builds
 * backgrounds from the four corner radii. It then measures the countdown's finished text, shrinks
 * the font once if the width exceeds countDownMaxWidth, and starts the countdown keyed by the
 * goods id. The three overrides hand BaseTagLayout the views inflated in the binding.
 */
package com.didi.soda.customer.widget.business

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.go_design.R
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.widget.seckill.CustomerCountDownView

import databinding.HomeDishSecKillBinding

import basetag.BaseTagLayout

/**
 * 首页商品秒杀标签
 */
class HomeBusinessDishSecKillLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTagLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so the getters below always return
     * these same views.
     */
    @JvmField
    val binding: HomeDishSecKillBinding = HomeDishSecKillBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * countDownMaxWidth comes after defaulted radii and has no default, so Kotlin callers that
     * omit any radius must pass it by name.
     */
    fun bindGoodsItem(
        goodsItemModel: BusinessGoodsItemRvModel,
        topLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        topRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20),
        bottomRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_6),
        bottomLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20),
        countDownMaxWidth: Int
    ) {
        // A missing tag entity is replaced by an empty one, so the binding below still runs using
        // that entity's default fields.
        val bottomTagEntity = goodsItemModel.mBottomTagEntity ?: ImageBottomTagEntity()
        // Countdown key unique per goods id; for example, goods id 42 gives home_dish_topic_42.
        val commonId = "home_dish_topic_${goodsItemModel.mGoodsId}"
        super.bindTag(
            ResourceUtils.getColor(com.didi.soda.customer.R.color.white),
            DrawableUtils.applyGradient(
                GradientDrawable(), bottomTagEntity.color, bottomTagEntity.angle,
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
            ),
            bottomTagEntity.content,
            bottomTagEntity.imgUrl
        )
        binding.customerSeckillText.background = GradientDrawable().apply {
            setColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_9816D9))
            // cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so each radius is repeated to make circular corners.
            cornerRadii = floatArrayOf(
                topLeftRadius.toFloat(), topLeftRadius.toFloat(),
                topRightRadius.toFloat(), topRightRadius.toFloat(),
                bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()
            )
        }
        binding.customerSeckillCountDown.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ResourceUtils.getDimensionPixelSize(R.dimen.go_font_size_24).toFloat()
        )
        // The countdown width is derived from this finished-time text, so the view gets a fixed
        // width.
        val formatTxt = CustomerCountDownView.formatter.getTimeFinishFormat(2)
        val paint = binding.customerSeckillCountDown.paint
        if (paint != null) {
            // Width is the text width plus this layout's left padding, plus the countdown's right
            // padding, plus an extra margin; for example, text 80, paddings 4 and 6, and margin 10
            // give 100.
            var measureW = paint.measureText(formatTxt).toInt() + paddingLeft +
                    binding.customerSeckillCountDown.paddingRight + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)
            // Shrink the font when the finished-time text does not fit
            if (measureW > countDownMaxWidth) {
                binding.customerSeckillCountDown.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.getDimensionPixelSize(R.dimen.go_font_size_20).toFloat()
                )
                // Re-measured at the smaller font with a smaller extra margin; the result is
                // applied even if it still exceeds countDownMaxWidth.
                measureW = (binding.customerSeckillCountDown.paint?.measureText(formatTxt)?.toInt() ?: 0) + paddingLeft +
                        binding.customerSeckillCountDown.paddingRight + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_2)
            }
            // Skipped when paint is null, which leaves the view's previous width in place.
            binding.customerSeckillCountDown.width = measureW
        }
        // A missing end time is passed as 0.
        binding.customerSeckillCountDown.start("", commonId, bottomTagEntity.countDownEndTime ?: 0L, 2)
    }

    /**
     * Supplies the inflated root as the background view for BaseTagLayout.
     */
    override fun getBGView(): View {
        return binding.root
    }

    override fun getLeftImage(): ImageView {
        return binding.customerSeckillImg
    }

    override fun getTextView(): TextView {
        return binding.customerSeckillText
    }
}
