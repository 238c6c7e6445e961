package com.didi.go_design.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils

/**
 * A scrollable row of tabs, one [GOTabItem] per [GOTabData], inside the container
 * `go_tabs_container`. Exactly one enabled tab is selected; selecting one (by tap or
 * [selectTab]) runs the tab's own hooks and the [TabSelectionListener] with the tab's value.
 */
class GOTab<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface TabSelectionListener<T> {
        fun onTabSelected(index: Int, tabData: T?)
    }

    private val container = LinearLayout(context).apply {
        id = R.id.go_tabs_container
        orientation = LinearLayout.HORIZONTAL
    }
    private val items = mutableListOf<GOTabItem>()
    private var tabs: List<GOTabData<T>> = emptyList()
    private var tabType = GOTabConstant.TabType.primary
    private var fontSize: GOTabFontSize? = null
    private var listener: TabSelectionListener<T>? = null

    private var selectedIndex = -1

    init {
        isHorizontalScrollBarEnabled = false
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setOnTabSelectionListener(listener: TabSelectionListener<T>?) {
        this.listener = listener
    }

    /** 0 primary, 1 secondary, 2 tertiary; applies to the tabs shown and to later ones. */
    fun setTabType(@GOTabConstant.TabType.Type type: Int) {
        tabType = type
        items.forEach { it.setTabType(type) }
    }

    fun setTabFontSize(fontSize: GOTabFontSize?) {
        this.fontSize = fontSize
        items.forEach { it.setTabFontSize(fontSize) }
    }

    /** Replaces the tabs; none is selected until [selectTab] or a tap. */
    fun setTabs(tabs: List<GOTabData<T>>) {
        this.tabs = tabs.toList()
        container.removeAllViews()
        items.clear()
        selectedIndex = -1
        this.tabs.forEachIndexed { index, data ->
            val item = GOTabItem(context)
            item.setTabType(tabType)
            item.setTabFontSize(fontSize)
            item.setTabContent(data.tabText, data.tabIcon)
            item.setBadge(data.badgeText, data.badgeIcon)
            item.isEnabled = !data.disable
            item.setOnClickListener {
                data.onClickListener?.onClick(it)
                selectTab(index)
            }
            items.add(item)
            // A gap before each tab but the first keeps the titles apart (tertiary tabs have no padding).
            container.addView(item, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                if (index > 0) marginStart = GOResUtils.getDimensionPixelSize(context, R.dimen.go_dimen_32)
            })
        }
    }

    /** Selects the tab at [index]; an index out of range or a disabled tab changes nothing. */
    fun selectTab(index: Int) {
        val data = tabs.getOrNull(index) ?: return
        if (data.disable) return
        val first = selectedIndex == -1
        items.forEachIndexed { i, item -> item.setTabSelected(i == index, first) }
        selectedIndex = index
        data.onTabSelected?.invoke()
        listener?.onTabSelected(index, data.value)
        val item = items[index]
        post { smoothScrollTo((item.left + item.width / 2 - width / 2).coerceAtLeast(0), 0) }
    }
}
