/*
 * Hosts a home-scene coupon bar in an outer container and fades it in as a given RecyclerView item
 * scrolls above the list's top padding. bindModel records that item's adapter position and whether
 * there are coupons, and addTo attaches the bar only when there are. Opacity combines the header
 * state from onHeaderChanged with the item's position and is recomputed on every scroll once
 * attachRecyclerView has run. applyAlpha turns the result into visibility, alpha and tap handling.
 */
package com.didi.soda.home.topgun.widget.couponprompt

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.soda.customer.foundation.util.ViewUtil
import com.didi.soda.home.topgun.binder.TopCouponPromptModel

/**
 * 负责承载券栏，并提供对外透明度接口。
 * 券栏需要挂在外层容器，因此由外部负责添加与布局。
 */
class CouponPromptBarController(context: Context) {
    private val promptBar = CouponPromptBar(context)
    private var recyclerView: RecyclerView? = null
    /**
     * -1 means no item position is known; refreshAlpha then follows the header alpha alone.
     */
    private var couponIndex: Int = -1
    private var hasCoupons: Boolean = false
    private var headerAlpha: Float = 0f

    init {
        promptBar.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Starts GONE until the header and scroll position say otherwise.
        applyAlpha(0f)
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                refreshAlpha()
            }
        })
    }

    fun addTo(parent: FrameLayout?) {
        // bindModel must run first, because hasCoupons starts false.
        if (!hasCoupons || parent == null) {
            return
        }
        ViewUtil.addToParent(parent, promptBar,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    fun bindModel(model: TopCouponPromptModel?, position: Int) {
        couponIndex = position
        if (model == null) {
            hasCoupons = false
            applyAlpha(0f)
            return
        }
        hasCoupons = !model.coupons.isNullOrEmpty()
        promptBar.bind(model, CouponScene.FROM_HOME)
        // The bar stays hidden after binding until the next header change or scroll recomputes
        // alpha.
        applyAlpha(0f)
    }

    fun getPromptHeight(): Int {
        promptBar.height.takeIf { it > 0 }?.let { return it }
        promptBar.measuredHeight.takeIf { it > 0 }?.let { return it }
        // Unspecified specs give the bar's natural height even before it is laid out or attached.
        promptBar.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return promptBar.measuredHeight
    }

    fun getVisibleHeight(): Int {
        if (!hasCoupons) return 0
        if (promptBar.visibility == View.GONE) return 0
        promptBar.height.takeIf { it > 0 }?.let { return it }
        return promptBar.measuredHeight
    }

    fun onHeaderChanged(visible: Boolean, headerAlpha: Float) {
        // A hidden header forces alpha 0 whatever value is passed.
        this.headerAlpha = if (!visible) 0f else headerAlpha
        refreshAlpha()
    }

    fun refreshAlpha() {
        val clampedHeaderAlpha = headerAlpha
        // Without coupons there is nothing to show, whatever the header and the list say.
        if (!hasCoupons || clampedHeaderAlpha <= 0f) {
            applyAlpha(0f)
            return
        }
        if (couponIndex < 0) {
            applyAlpha(clampedHeaderAlpha)
            return
        }
        val rv = recyclerView ?: run {
            applyAlpha(0f)
            return
        }

        val holder = rv.findViewHolderForAdapterPosition(couponIndex)
        val layoutManager = rv.layoutManager as? LinearLayoutManager
        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: -1
        // The item has not yet scrolled into view, so the bar stays hidden.
        if (lastVisibleItem < couponIndex) {
            applyAlpha(0f)
            return
        }
        if (holder == null) {
            // holder 已离屏或不存在时，按完全可见处理
            applyAlpha(1f)
            return
        }
        val itemTop = holder.itemView.top
        val itemBottom = holder.itemView.bottom
        val paddingTop = rv.paddingTop

        // The item has scrolled completely above the padded top, so the bar is fully shown.
        if (itemBottom <= paddingTop) {
            applyAlpha(1f)
            return
        }
        if (itemTop >= paddingTop) {
            applyAlpha(0f)
            return
        }
        // The part of the item still below the top padding; the bar fades in as this shrinks. For
        // example, 30 px left with a 120 px bar gives 1 - 30/120 = 0.75. Here the header alpha is
        // only a gate and is not multiplied in.
        val allowCover = itemBottom - paddingTop
        val promptHeight = getPromptHeight()
        val alpha = (1f - allowCover.toFloat() / promptHeight.toFloat())
        applyAlpha(alpha)
    }

    fun applyAlpha(alpha: Float) {
        val a = alpha.coerceIn(0f, 1f)
        if (a <= 0f) {
            promptBar.visibility = View.GONE
            return
        }
        // Below 0.05 the bar keeps its space but is not drawn; it takes taps only at 0.95 or
        // above.
        promptBar.visibility = if (a < 0.05f) View.INVISIBLE else View.VISIBLE
        promptBar.alpha = a
        promptBar.setInteractive(a >= 0.95f)
    }
}
