/*
 * Shows a list of dish rows with only the first few visible and an expand toggle that reveals the
 * rest with a height animation. Callers fill the rows with setChildList, then call setData, which
 * sets row visibility and, when rows are hidden, wires the toggle through showExpandView. The
 * expanded flag and the two measured heights live in ExpandStateModel, which the caller passes in,
 * so the state survives rebinding. A collapsed height of 0 means the heights have not been
 * measured yet: the first expansion measures them, and later taps just animate between the stored
 * values.
 */
package com.didi.soda.order.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.globalcart.view.GlobalCartExpandView
import com.didi.soda.globalcart.view.VerticalCollapseView

open class OrderHistoryDishLayout : FrameLayout {

    companion object {
        const val DEFAULT_SHOW_COUNT = 2
    }

    var collapseView: VerticalCollapseView? = null
    lateinit var dishContainer: LinearLayout
    lateinit var expandView: GlobalCartExpandView


    /**
     * Toggle handler; firstHideIndex is the first row that is hidden while collapsed.
     */
    private fun onExpandClick(
        infoModel: ExpandStateModel,
        it: OrderHistoryDishLayout,
        firstHideIndex: Int,
        view: View
    ) {
        // Taps that ClickUtils reports as too fast are dropped, so an animation is not restarted
        // while it runs.
        if (ClickUtils.isFastClick()) {
            return
        }
        // The toggle's look is chosen from the state before it flips below.
        if (infoModel.isExpanded()) {
            it.expandView.showCollapsed()
        } else {
            it.expandView.showExpanded()
        }
        // Pins the collapse view to the container's current height, so rows made visible below do
        // not make it jump before animateHeight changes it.
        it.collapseView?.apply {
            layoutParams?.apply {
                height = it.dishContainer.measuredHeight
            }
        }
        if (infoModel.getCollapsedHeight() == 0) {
            // First expansion: record the collapsed height, reveal the hidden items,
            // then record the expanded height once they have been laid out.
            if (!infoModel.isExpanded()) {
                infoModel.setExpanded(!infoModel.isExpanded())
                infoModel.setCollapsedHeight(it.dishContainer.measuredHeight)
                for (i in firstHideIndex until it.dishContainer.childCount) {
                    it.dishContainer.getChildAt(i)?.apply {
                        visibility = View.VISIBLE
                    }
                }
                // Deferred until after layout, so measuredHeight includes the rows just revealed.
                it.post {
                    updateCollapseHeight(infoModel, it)
                }
            }
        } else {
            // Example: collapsed 200 and expanded 520 animate 200 to 520 when expanding and 520 to
            // 200 when collapsing.
            infoModel.setExpanded(!infoModel.isExpanded())
            it.collapseView?.animateHeight(
                infoModel.isExpanded(),
                infoModel.getCollapsedHeight(), infoModel.getExpandedHeight()
            )
        }
    }

    /**
     * Records the expanded height once it has been laid out, then runs the first expanding
     * animation from the stored collapsed height.
     */
    fun updateCollapseHeight(infoModel: ExpandStateModel, it: OrderHistoryDishLayout) {
        infoModel.setExpandedHeight(it.dishContainer.measuredHeight)
        it.collapseView?.animateHeight(infoModel.isExpanded(), infoModel.getCollapsedHeight(), infoModel.getExpandedHeight())
    }

    /**
     * dishAmount is only passed to the toggle's count; the rows to fade and hide start at
     * firstHideIndex.
     */
    fun showExpandView(firstHideIndex: Int, dishAmount: Int, infoModel: ExpandStateModel) {
        expandView.setNum(dishAmount, true)
        expandView.setOnClickListener {
            onExpandClick(infoModel, this, firstHideIndex, it)
        }
        // While the height animates, the hidden rows take the animation value as their alpha. They
        // are reset to fully opaque at the end so no row stays faded.
        collapseView?.setStatusListener(object : VerticalCollapseView.StatusChangeListener {
            override fun onAnimFinish() {
                for (i in firstHideIndex until dishContainer.childCount) {
                    dishContainer.getChildAt(i)?.apply {
                        alpha = 1.0f
                    }
                }
            }

            override fun onUpdate(value: Float) {
                for (i in firstHideIndex until dishContainer.childCount) {
                    dishContainer.getChildAt(i)?.apply {
                        alpha = value
                    }
                }
            }
        })
        // Restores the saved state without animation, so a rebound expanded item opens with all of
        // its rows visible.
        if (infoModel.isExpanded()) {
            expandView.showExpanded()
            for (i in firstHideIndex until dishContainer.childCount) {
                dishContainer.getChildAt(i)?.apply {
                    visibility = View.VISIBLE
                }
            }
        } else {
            expandView.showCollapsed()
            for (i in firstHideIndex until dishContainer.childCount) {
                dishContainer.getChildAt(i)?.apply {
                    visibility = View.GONE
                }
            }
        }
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Reached from every constructor through the three-argument one, so the lateinit fields are
     * set before any other method runs.
     */
    fun initView(context: Context) {
        val view = inflate(context, R.layout.customer_binder_order_history_dish, this)
        collapseView = view.findViewById(R.id.customer_scroll_container)
        dishContainer = view.findViewById(R.id.customer_ll_cart_container)
        expandView = view.findViewById(R.id.customer_custom_cart_expand_view) as GlobalCartExpandView
        // Gives the toggle a transparent background and a muted text colour.
        expandView.setBackgroundColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_white_100_alpha_0))
        expandView.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_4_40))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the collapse view's resources when the layout leaves the window.
        collapseView?.release()
    }

    /**
     * Replaces all rows. A null list leaves the container empty, and setData then does nothing.
     */
    fun setChildList(list: List<View?>?) {
        if (dishContainer.childCount > 0) {
            dishContainer.removeAllViews()
        }
        list?.forEach {
            dishContainer.addView(it)
        }
    }

    /**
     * Example: with 5 rows and showCount 2, rows 0 and 1 stay visible, rows 2 to 4 are gone, and
     * the toggle appears with firstHideIndex 2. With 2 rows or fewer the toggle is hidden.
     */
    fun setData(showCount: Int, totalCount: Int, infoModel: ExpandStateModel) {
        if (dishContainer.childCount > 0) {
            for (i in 0 until dishContainer.childCount) {
                dishContainer.getChildAt(i).apply {
                    visibility = if (i < showCount) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
            // Returns both heights to wrap content, undoing a height pinned by an earlier expand,
            // before showExpandView applies the saved state.
            collapseView?.apply {
                layoutParams?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            dishContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            if (dishContainer.childCount > showCount) {
                expandView.visibility = View.VISIBLE
                showExpandView(showCount, totalCount, infoModel)
            } else {
                expandView.visibility = View.GONE
            }
        }
    }
}
