/*
 * Sizes and lays out one coupon card in a multi-coupon row. Font sizes depend on the coupon type
 * and on how many cards are shown. Each bind first sets the card's width and height for the item
 * count, then moves the title and subtitle start margins to match. Both steps key on the same
 * rule: exactly two cards is a special case, and any other count uses the defaults.
 */
package com.didi.soda.home.topgun.binder.couponbinder.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintSet
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.CouponType
import com.didi.soda.home.topgun.binder.model.CardModel

internal class MultiCouponItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseCouponItemView(context, attrs, defStyle) {

    override fun getLayoutId(): Int {
        return com.didi.soda.customer.R.layout.customer_binder_home_coupon_item_multi
    }

    /**
     * Meal vouchers and unknown types share the largest size. Free-delivery titles shrink:
     * go_dimen_26 for exactly two cards, and go_dimen_24 for any other count, so itemCount 3 gives
     * the 24 dimen.
     */
    override fun getTitleTextSize(couponType: Int, itemCount: Int): Float {
        return when (couponType) {
            CouponType.MEAL_VOUCHER_COUPON.type -> {
                DimenUtil.getDimension(R.dimen.go_dimen_36)
            }

            CouponType.FREE_DELIVERY_COUPON.type -> {
                when (itemCount) {
                    2 -> DimenUtil.getDimension(R.dimen.go_dimen_26)
                    else -> DimenUtil.getDimension(R.dimen.go_dimen_24)
                }
            }
            else -> DimenUtil.getDimension(R.dimen.go_dimen_36)
        }
    }

    override fun getSubtitleTextSize(couponType: Int): Float {
        return DimenUtil.getDimension(R.dimen.go_dimen_20)
    }

    /**
     * Both calls use the same itemCount, so a pair gets the computed half width together with the
     * wider margin.
     */
    override fun onBindCard(cardModel: CardModel, itemCount: Int) {
        updateViewSize(itemCount)
        applyTitleConstraints(cardModel, itemCount)
    }

    /**
     * Works on a clone of the container's current constraints, so only the start anchors of the
     * title and subtitle change. It returns without change if the container, title or subtitle is
     * null.
     */
    fun applyTitleConstraints(cardModel: CardModel, itemCount: Int) {
        val container = mContainer ?: return
        val titleView = mTitle ?: return
        val subtitleView = mSubtitle ?: return
        val constraintSet = ConstraintSet().apply {
            clone(container)
        }
        val margin = if (itemCount == 2) {
            MARGIN_PAIR
        } else {
            MARGIN_DEFAULT
        }
        // A target id of 0 is the parent in ConstraintSet, so each start edge is pinned to the
        // container's start edge with the chosen margin.
        constraintSet.connect(mTitle?.id ?: DEFAULT_ID, ConstraintSet.START, 0,
                ConstraintSet.START, margin)
        constraintSet.connect(mSubtitle?.id ?: DEFAULT_ID, ConstraintSet.START, 0,
                ConstraintSet.START, margin)
        constraintSet.applyTo(container)
    }

    fun updateViewSize(itemCount: Int) {
        val width: Int
        val height: Int

        if (itemCount == 2) {
            // Two coupons share the screen width minus the outer and inner spacing
            val screenWidth = CustomerSystemUtil.getScreenWidth(context)
            // Example: with a 1080 px screen, outer spacing 32 and inner spacing 16, the width is
            // (1080 - 64 - 16) / 2 = 500 px per card.
            width = (screenWidth - VIEW_SPACING_OUTER * 2 - VIEW_SPACING_INNER) / 2
            height = VIEW_HEIGHT
        } else {
            // Any count other than two, including one or zero, uses the fixed width. The height is
            // the same in both branches.
            width = VIEW_FIXED_WIDTH
            height = VIEW_HEIGHT
        }
        setItemSize(width, height)
    }

    companion object {
        const val DEFAULT_ID = Int.MAX_VALUE
        @JvmField
        val MARGIN_PAIR = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24)
        @JvmField
        val MARGIN_DEFAULT = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)
    }
}
