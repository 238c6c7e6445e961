/*
 * One tab of the bottom tab bar: its id (the page id of what it shows, e.g. homePage) and the
 * string resource of its title.
 */
package com.didi.soda.customer.widget.tabbar

class TabBarItem(val tabId: String, val titleRes: Int) {
    override fun toString(): String = "TabBarItem($tabId)"
}
