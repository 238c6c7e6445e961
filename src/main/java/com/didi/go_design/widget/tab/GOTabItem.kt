/*
 * Lays out a tab view with an optional badge overlapping its top-right corner and, for primary
 * tabs, an indicator that overlaps its bottom edge. The item's own size comes only from the tab
 * view. The badge and indicator are measured only when visible and are then placed by hand in
 * onLayout, so they may extend past the item's bounds. Setters forward content, type, font size,
 * selection and enabled state to the tab view; init must run first, since it creates all three
 * children.
 */
package com.didi.go_design.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.badge.GOBadge

/**
 * Tab item made of a tab view, an optional badge at its top right and,
 * for primary tabs, an indicator below the tab.
 */

class GOTabItem : FrameLayout {

    lateinit var tab: GOTabView

    lateinit var tabBadge: GOBadge

    internal lateinit var tabIndicator: GOPrimaryTabIndicator

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    /**
     * The larger inset applies only to a secondary tab whose badge shows content rather than a red
     * point; every other case uses the small inset.
     */
    private fun getBadgeInsertSize(): Int {
        return if (tab.isTabTypeSecondary && !tabBadge.isShowRedPoint()) {
            GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_insert_size_large)
        } else {
            GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_insert_size_small)
        }
    }

    private fun getSecondaryTabBadgeExceedSize(): Int {
        return GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_secondary_tab_badge_exceed_size)
    }

    /**
     * The indicator's top sits intersectionSize pixels above the tab's bottom, so the two overlap.
     */
    fun layoutTabIndicator() {
        val intersectionSize = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_tab_indicator_intersection_size)
        val offsetY = tab.bottom - intersectionSize
        //center
        val offsetX = (tab.measuredWidth / 2) - (tabIndicator.measuredWidth / 2)
        val right = offsetX + tabIndicator.measuredWidth
        tabIndicator.layout(offsetX, offsetY, right, offsetY + tabIndicator.measuredHeight)
    }

    /**
     * Children are added in drawing order: indicator first, then tab, then badge, so the badge
     * draws over the tab. Badge and indicator start GONE and are skipped by measure and layout
     * until shown.
     */
    fun init() {
        tabIndicator = GOPrimaryTabIndicator(context)
        addView(tabIndicator)
        tabIndicator.visibility = View.GONE
        tab = GOTabView(context)
        addView(tab)
        tabBadge = GOBadge(context)
        tabBadge.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.START
        }
        tabBadge.setBadgeMaxWidth(GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_tab_badge_max_width))
        addView(tabBadge)
        tabBadge.visibility = View.GONE
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The tab is pinned at the origin and ignores padding; the badge and indicator are
        // positioned from the tab's measured size.
        tab.layout(0, 0, tab.measuredWidth, tab.measuredHeight)
        if (tabBadge.visibility == View.VISIBLE) {
            layoutBadge()
        }
        if (tab.isTabTypePrimary && tabIndicator.visibility == View.VISIBLE) {
            layoutTabIndicator()
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(tab, widthMeasureSpec, 0, heightMeasureSpec, 0)
        if (tabIndicator.visibility == View.VISIBLE) {
            measureChildWithMargins(tabIndicator, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        if (tabBadge.visibility == View.VISIBLE) {
            // The badge's width is unspecified, so it takes its own content width. Its height is
            // forced exactly: the empty-content size for a red point, otherwise the content
            // height.
            tabBadge.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    if (tabBadge.isShowRedPoint()) {
                        View.MeasureSpec.makeMeasureSpec(GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_empty_content_size), View.MeasureSpec.EXACTLY)
                    } else {
                        View.MeasureSpec.makeMeasureSpec(GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_height_with_content), View.MeasureSpec.EXACTLY)
                    })
        }
        // The size follows the tab alone, so an overhanging badge or indicator never enlarges the
        // item.
        val w = resolveSize(tab.measuredWidth, widthMeasureSpec)
        val h = resolveSize(tab.measuredHeight, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    fun setBadge(badgeText: String?, badgeIcon: String?) {
        // The badge is hidden only when both text and icon are null; otherwise each value is
        // passed through, even if one is null.
        if (badgeText == null && badgeIcon == null) {
            tabBadge.visibility = View.GONE
        } else {
            tabBadge.setText(badgeText)
            tabBadge.setIcon(badgeIcon)
            tabBadge.visibility = View.VISIBLE
        }
        requestLayout()
    }

    override fun setEnabled(enabled: Boolean) {
        // Returning early skips forwarding an unchanged state to the tab.
        if (enabled == isEnabled) {
            return
        }
        super.setEnabled(enabled)
        tab.setEnabled(enabled)
    }

    fun setTabContent(tabText: String = "", tabIcon: String? = null) {
        tab.setTabText(tabText)
        tab.setTabIcon(tabIcon)
        requestLayout()
    }

    fun setTabFontSize(fontSize: GOTabFontSize?) {
        tab.setTabFontSize(fontSize?.selected, fontSize?.unSelected)
        requestLayout()
    }

    /**
     * An unchanged selection is a no-op. initSelect reaches only the indicator, and only primary
     * tabs update it.
     */
    fun setTabSelected(selected: Boolean, initSelect: Boolean = false) {
        if (isSelected == selected) {
            return
        }
        super.setSelected(selected)
        tab.isSelected = selected
        tab.requestLayout()
        if (tab.isTabTypePrimary) {
            tabIndicator.updateIndicator(selected, initSelect)
        }
    }

    fun setTabType(type: Int = 0) {
        tab.setTabType(type)
        requestLayout()
    }

    /**
     * Uses measured sizes, so it is valid only after onMeasure has run with the badge visible.
     */
    fun layoutBadge() {
        val left: Int = if (tab.isTabTypeSecondary) {
            if (tabBadge.measuredWidth > GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_badge_height_with_content)) {
                //max = badgeHeight, too long
                tab.measuredWidth - tabBadge.measuredWidth + getSecondaryTabBadgeExceedSize()
            } else {
                // For example, a tab measured 80 wide with a 6 px inset gives left 74, so the
                // badge overlaps the tab by the inset.
                tab.measuredWidth - getBadgeInsertSize()
            }
        } else {
            if (tabBadge.measuredWidth > GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_non_secondary_tab_badge_too_long_threshold)) {
                //too long, center the badge on the tab's right edge
                tab.measuredWidth - tabBadge.measuredWidth / 2
            } else {
                tab.measuredWidth - getBadgeInsertSize()
            }
        }
        //at top of tab
        val top = tab.top - tabBadge.measuredHeight + getBadgeInsertSize()
        tabBadge.layout(left, top, left + tabBadge.measuredWidth, top + tabBadge.measuredHeight)
    }
}
