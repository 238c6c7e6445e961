/*
 * The main page's bottom tab bar: one view per tab in the root view it is attached to, the
 * selected index, and the listener told of every selection (fromUser when the tab was tapped).
 * A tab with a controller (the orders) shows the controller's view in the page's content area,
 * made and added to the page the first time the tab is selected, in place of the home's
 * components. The host page passes its lifecycle on through getLifecycleDelegate.
 */
package com.didi.soda.customer.widget.tabbar

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.soda.customer.R
import com.didi.soda.home.page.OrderListComponentController

class TabBarController {

    /**
     * The page lifecycle as the tab bar follows it; the tab controllers follow the page as its
     * components, so only onDestroy has work: it lets go of the listener, the tab views and the
     * controllers.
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
            controllers.clear()
        }
    }

    private val lifecycleDelegate = LifecycleDelegate()
    private val items = mutableListOf<TabBarItem>()
    private val tabViews = mutableListOf<TextView>()
    private var listener: OnTabChangedListener? = null
    private var context: Context? = null
    private var host: TabBarHost? = null
    private var callback: ComponentCallback? = null
    private var content: ViewGroup? = null
    /** The tabs' controllers by tab index, each with the frame it shows in the content area. */
    private val controllers = mutableMapOf<Int, Pair<ComponentController, View>>()
    var selectedIndex = -1
        private set

    fun getLifecycleDelegate(): LifecycleDelegate = lifecycleDelegate

    fun init(context: Context, host: TabBarHost, callback: ComponentCallback) {
        this.context = context
        this.host = host
        this.callback = callback
        items.clear()
        items.add(TabBarItem("homePage", R.string.customer_tab_home))
        items.add(TabBarItem("orderListPage", R.string.customer_tab_orders, OrderListComponentController::class.java))
    }

    fun attachRootView(root: FrameLayout) {
        content = (root.parent as? View)?.findViewById(R.id.customer_component_root_view)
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
        val preIndex = selectedIndex
        val pre = items.getOrNull(preIndex)
        selectedIndex = index
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        showContent(preIndex, index, fromUser)
        listener?.onTanChangedEvent(this, pre, items[index], fromUser)
    }

    /** Shows the tab's controller view (made at its first selection), or the home's components for a tab without one. */
    private fun showContent(preIndex: Int, index: Int, fromUser: Boolean) {
        val content = content ?: return
        val type = items[index].controllerClass
        if (type != null && !controllers.containsKey(index)) {
            val controller = type.newInstance()
            val view = controller.onCreateView(host!!.getCustomerPage())
            // The tab's own frame: what its components add beside the view stays within the tab.
            val frame = FrameLayout(content.context)
            frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            content.addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            controller.onViewCreated(view)
            controllers[index] = Pair(controller, frame)
            callback?.addComponent(controller)
        }
        for (i in 0 until content.childCount) {
            val child = content.getChildAt(i)
            val owner = controllers.entries.firstOrNull { it.value.second === child }?.key
            child.visibility = if (owner == index || (owner == null && type == null)) View.VISIBLE else View.GONE
        }
        if (preIndex != index) {
            controllers[preIndex]?.first?.onTabVisibilityChanged(false, fromUser, false)
        }
        controllers[index]?.first?.onTabVisibilityChanged(true, fromUser, preIndex == index)
    }
}
