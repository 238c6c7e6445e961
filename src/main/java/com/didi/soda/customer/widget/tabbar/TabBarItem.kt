/*
 * One tab of the bottom tab bar: its id (the page id of what it shows, e.g. homePage), the
 * string resource of its title, and the controller class of what it shows (none for the home,
 * which the main page's own components show).
 */
package com.didi.soda.customer.widget.tabbar

class TabBarItem(val tabId: String, val titleRes: Int, val controllerClass: Class<out ComponentController>? = null) {
    override fun toString(): String = "TabBarItem($tabId)"
}
