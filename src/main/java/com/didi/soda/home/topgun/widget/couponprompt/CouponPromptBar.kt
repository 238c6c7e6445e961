/*
 * Shows a horizontal strip of coupon tiles beside a title and an action button, fitting as many
 * fixed-size tiles as the screen width allows. bind stores the scene and model. updateCoupons then
 * estimates the free width, rebuilds the tile container and reports the shown coupon names to the
 * tracker chosen by the scene. The same comma-joined names stay in couponNames, so the click
 * handler installed at construction reports the coupons from the latest render. Extra bottom
 * padding is added once, and only in the home scene.
 */
package com.didi.soda.home.topgun.widget.couponprompt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.didi.go_design.R
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.TopCouponPromptModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.manager.ShopCateLandingOmegaHelper
import com.didi.soda.search.helper.SearchNewOmegaHelper

import coupon.CouponPromptItem

import databinding.CouponPromptBarBinding

class CouponPromptBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = CouponPromptBarBinding.inflate(LayoutInflater.from(context), this, true)
    private var model: TopCouponPromptModel? = null
    private var scene: CouponScene? = null
    /**
     * -1 means no bottom padding has been applied yet; applyBottomSpace sets it on first use so
     * later binds never pad again.
     */
    private var appliedBottomPadding = -1
    /**
     * Cleared and refilled on every updateCoupons and read by the click listener, so it always
     * holds the coupons currently rendered.
     */
    private val couponNames = StringBuilder()
    private val itemWidth = DimenUtil.getDimensionPixelSize(com.didi.soda.customer.R.dimen.top_coupon_prompt_item_view_width)
    private val itemHeight = DimenUtil.getDimensionPixelSize(com.didi.soda.customer.R.dimen.top_coupon_prompt_item_view_height)
    private val itemSpace = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_8)

    init {
        setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                com.didi.go_design.R.color.go_alias_color_background_primary,
                null
            )
        )
        bindClickListener()
    }

    /**
     * The scene is recorded even when the model is null, but then the previous model, title and
     * tiles are left as they were.
     */
    fun bind(model: TopCouponPromptModel?, position: CouponScene) {
        this.scene = position
        if (model == null) return
        this.model = model
        binding.titleText.text = model.getButtonText()
        updateCoupons()
        applyBottomSpace()
    }

    fun calcVisibleCount(
        containerWidth: Int,
        itemWidth: Int,
        space: Int
    ): Int {
        if (containerWidth < itemWidth) {
            return 0
        }
        // Adding one space to the width accounts for the last tile having no trailing gap, e.g.
        // width 340, item 100, space 8 gives 348 / 108 = 3, and three tiles use 3*100 + 2*8 = 316.
        return (containerWidth + space) / (itemWidth + space)
    }

    /**
     * Estimates the width from the screen width rather than this view's own width, so it works
     * before layout; any child not yet measured falls back to a fixed dimension instead.
     */
    private fun getCouponContainerWidth(): Int {
        val screenWidth = CustomerSystemUtil.getScreenWidth(context)
        val horizontalPadding = paddingLeft + paddingRight
        val leftW = binding.leftView.measuredWidth.takeIf { it > 0 }
            ?: DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20)
        val iconW = binding.iconView.measuredWidth.takeIf { it > 0 }
            ?: DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_26)
        val btnW = binding.actionButton.measuredWidth.takeIf { it > 0 }
            ?: DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_142)
        // A fixed allowance of two go_dimen_20 widths is subtracted in addition to the measured or
        // default child widths.
        val arrowPaddingStart = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20) * 2
        return screenWidth - horizontalPadding - arrowPaddingStart -
                leftW - iconW - btnW
    }

    fun updateCoupons() {
        val coupons: List<CouponPromptItem>? = model?.getCoupons()
        couponNames.clear()

        if (coupons.isNullOrEmpty()) {
            binding.couponContainer.removeAllViews()
            // Nothing in this class sets the bar back to VISIBLE; the controller's applyAlpha does
            // that.
            visibility = GONE
            return
        }
        val containerWidth = getCouponContainerWidth()
        // On this path the bar is hidden without clearing the tiles already in the container.
        if (containerWidth <= 0) {
            visibility = GONE
            return
        }
        val visibleCount = calcVisibleCount(containerWidth, itemWidth, itemSpace)
        if (visibleCount <= 0) {
            binding.couponContainer.removeAllViews()
            visibility = GONE
            return
        }
        // Keeps the first coupons in list order; any that do not fit are dropped rather than
        // shrunk.
        val filteredCoupons = coupons.take(visibleCount)

        binding.couponContainer.removeAllViews()
        filteredCoupons.forEachIndexed { index, coupon ->
            val binder = BusinessBinderLogic(context)
            binder.bindCoupon(coupon)
            val name = coupon.getName()
            couponNames.append(
                if (index == 0) name.toString() else ",$name"
            )
            val lp = LayoutParams(
                itemWidth,
                itemHeight
            )
            // Only gaps between tiles get a margin, matching the width maths in calcVisibleCount.
            if (index < filteredCoupons.size - 1) {
                lp.rightMargin = itemSpace
            }
            binder.layoutParams = lp
            binding.couponContainer.addView(binder)
        }

        // A null scene (bind never called) falls to else and nothing is tracked.
        when (scene) {
            CouponScene.FROM_HOME -> HomeOmegaHelper.getInstance().trackCouponPromptShow(couponNames.toString())
            CouponScene.FROM_SEARCH -> SearchNewOmegaHelper.getInstance().trackCouponPromptShow(couponNames.toString())
            CouponScene.FROM_SHOP_CATE -> ShopCateLandingOmegaHelper.getInstance().trackCouponPromptShow(couponNames.toString())
            else -> {}
        }
    }

    fun bindClickListener() {
        binding.actionButton.setOnClickListener {
            val model = model
            // With no model bound, a null URL is passed; click tracking still fires with the last
            // names.
            SchemeHelper.dispatch(model?.getUrl())
            when (scene) {
                CouponScene.FROM_HOME -> HomeOmegaHelper.getInstance().trackCouponPromptClick(couponNames.toString())
                CouponScene.FROM_SEARCH -> SearchNewOmegaHelper.getInstance().trackCouponPromptClick(couponNames.toString())
                CouponScene.FROM_SHOP_CATE -> ShopCateLandingOmegaHelper.getInstance().trackCouponPromptClick(couponNames.toString())
                else -> {}
            }
        }
    }

    fun applyBottomSpace() {
        // Only the home scene gets the extra bottom padding.
        if (scene != CouponScene.FROM_HOME) return

        val bottom = DimenUtil.getDimensionPixelSize(com.didi.soda.customer.R.dimen.top_coupon_prompt_view_bottom_space)
        if (appliedBottomPadding >= 0) return
        appliedBottomPadding = bottom
        setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            bottom
        )
    }

    /**
     * Lets the controller block taps while the bar is mostly transparent.
     */
    fun setInteractive(enabled: Boolean) {
        isEnabled = enabled
        isClickable = enabled
        binding.actionButton.isEnabled = enabled
        binding.actionButton.isClickable = enabled
    }
}
