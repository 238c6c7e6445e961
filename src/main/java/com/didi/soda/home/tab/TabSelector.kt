/*
 * Follows the main page's tab bar: told of each tab the user picks, with its index, it tracks the
 * pick and puts the tab's id into TabRepo for whoever follows it.
 */
package com.didi.soda.home.tab

import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.widget.tabbar.TabBarController
import com.didi.soda.customer.widget.tabbar.TabBarHost
import com.didi.soda.customer.widget.tabbar.TabBarItem

class TabSelector {

    private var host: TabBarHost? = null
    private var controller: TabBarController? = null

    fun bind(host: TabBarHost, controller: TabBarController) {
        this.host = host
        this.controller = controller
    }

    fun select(item: TabBarItem, index: Int) {
        OmegaTracker.Builder.create("sailing_c_x_tab_ck", host?.getCustomerPage()?.scopeContext)
                .addEventParam("tab_id", item.tabId)
                .addEventParam("index", index)
                .build().track()
        RepoFactory.get(TabRepo::class.java).setValue(item.tabId)
    }
}
