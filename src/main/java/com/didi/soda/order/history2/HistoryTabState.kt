/*
 * Which tab the order list opens on. The state comes from the toggle "soda_c_order_list_tab"
 * (param "state"): 0 the order-again tab, 1 the history tab, 2 the tab whose data comes first
 * (the often-bought list, else the history). The page sets it before its tabs are built and the
 * tabs keep the one selected last (currentTab).
 */
package com.didi.soda.order.history2

import com.didichuxing.apollo.sdk.Apollo

object HistoryTabState {

    private const val TOGGLE = "soda_c_order_list_tab"

    private var tabState: Int? = null
    private var currentTab = 1

    private fun param(key: String, default: Int): Int {
        val toggle = Apollo.getToggle(TOGGLE)
        return if (toggle.allow()) toggle.experiment.getIntParam(key, default) else default
    }

    @JvmStatic
    fun getTabState(): Int = tabState ?: param("state", 2)

    /** A state of 0 or 1 is also the tab the list opens on. */
    @JvmStatic
    fun setTabState(state: Int) {
        tabState = state
        if (state == 0 || state == 1) {
            currentTab = state
        }
    }

    /** Locked tabs keep the stored state: the list never picks its tab by its data. */
    @JvmStatic
    fun isTabLocked(): Boolean = param("locked", 0) == 1

    /** Whether the state outside the data-driven choice is 1 (the history tab first). */
    @JvmStatic
    fun isOrderAgainFirst(): Boolean = param("history_first", 0) == 1

    @JvmStatic
    fun isTabHidden(): Boolean = param("hidden", 0) == 1

    @JvmStatic
    fun currentTab(): Int = currentTab

    @JvmStatic
    fun setCurrentTab(index: Int) {
        currentTab = index
    }
}
