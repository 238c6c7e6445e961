/*
 * What a tab of the main page's tab bar shows besides the home: a component whose view the tab bar
 * creates with the hosting page as Context (onCreateView) and puts in the page's content area
 * (onViewCreated), before the page adds it; its arguments come from the tab, and it hears when its
 * tab is shown or hidden.
 */
package com.didi.soda.customer.widget.tabbar

import android.content.Context
import android.os.Bundle
import android.view.View
import com.didi.app.nova.skeleton.Component
import com.didi.app.nova.skeleton.INavigator

abstract class ComponentController : Component() {

    private var args: Bundle? = null

    fun getArgs(): Bundle? = args

    fun setArgs(args: Bundle?) {
        this.args = args
    }

    /** The hosting page's navigator: pages the tab opens go on the main page's stack. */
    fun getNavigator(): INavigator = getScopeContext().getNavigator()

    abstract fun onCreateView(context: Context): View

    open fun onViewCreated(container: View) {}

    /** The tab was shown (visible) or hidden; fromUser when the user tapped a tab, clickSelf when it was this one again. */
    open fun onTabVisibilityChanged(visible: Boolean, fromUser: Boolean, clickSelf: Boolean) {}
}
