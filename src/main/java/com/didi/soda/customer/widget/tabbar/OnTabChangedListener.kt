/*
 * Told each time a tab is selected: the previous item (null at the first selection), the new one,
 * and whether the user tapped it.
 */
package com.didi.soda.customer.widget.tabbar

interface OnTabChangedListener {
    fun onTanChangedEvent(controller: TabBarController, pre: TabBarItem?, next: TabBarItem, fromUser: Boolean)
}
