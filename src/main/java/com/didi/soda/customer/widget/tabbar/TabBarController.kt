/*
 * The main page's bottom tab bar: one view per tab in the root view it is attached to, the
 * selected index, and the listener told of every selection (fromUser when the tab was tapped).
 * The host page passes its lifecycle on through getLifecycleDelegate.
 */
package com.didi.soda.customer.widget.tabbar

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.soda.customer.R

class TabBarController {

    /**
     * The page lifecycle as the tab bar follows it; the tabs here carry no components of their
     * own, so only onDestroy has work: it lets go of the listener and the tab views.
     */
    inner class LifecycleDelegate {
        fun onCreate() {}
        fun onStart() {}
        fun onResume() {}
        fun onPause() {}
        fun onStop() {}
        fun onPageResult(bundle: Bundle?) {}

        fun onDestroy() {
            listener = null
            tabViews.clear()
        }
    }

    private val lifecycleDelegate = LifecycleDelegate()
    private val items = mutableListOf<TabBarItem>()
    private val tabViews = mutableListOf<TextView>()
    private var listener: OnTabChangedListener? = null
    private var context: Context? = null
    private var host: TabBarHost? = null
    private var callback: ComponentCallback? = null
    var selectedIndex = -1
        private set

    fun getLifecycleDelegate(): LifecycleDelegate = lifecycleDelegate

    fun init(context: Context, host: TabBarHost, callback: ComponentCallback) {
        this.context = context
        this.host = host
        this.callback = callback
        items.clear()
        items.add(TabBarItem("homePage", R.string.customer_tab_home))
    }

    fun attachRootView(root: FrameLayout) {
        val bar = LinearLayout(root.context)
        bar.orientation = LinearLayout.HORIZONTAL
        tabViews.clear()
        items.forEachIndexed { index, item ->
            val tab = TextView(root.context)
            tab.setText(item.titleRes)
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { selectTab(index, true) }
            bar.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabViews.add(tab)
        }
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (items.isNotEmpty()) {
            selectTab(0, false)
        }
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener?) {
        this.listener = listener
    }

    /** Selects the tab at index (ignored when there is none); listeners hear of reselections too. */
    fun selectTab(index: Int, fromUser: Boolean) {
        if (index < 0 || index >= items.size) {
            return
        }
        val pre = items.getOrNull(selectedIndex)
        selectedIndex = index
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        listener?.onTanChangedEvent(this, pre, items[index], fromUser)
    }
}
