/*
 * One tab of a page with tabs: its title, the view it shows (created by createView, bound by
 * bindView, kept in the container the host gives it), the components the host page adds for it,
 * and the host page's lifecycle, passed on by the host through the perform* calls to the on*
 * hooks. setup gives it the host page and the page's arguments.
 */
package com.didi.soda.customer.widget.tabbar

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.Component
import com.didi.soda.customer.base.pages.AbstractCustomerPage

abstract class CustomerComponentController {

    /** A component of the tab, and whether the host page has added it yet. */
    class TabComponent(private val component: Component) {
        private var added = false

        fun getComponent(): Component = component

        fun isAdded(): Boolean = added

        fun setAdded(added: Boolean) {
            this.added = added
        }
    }

    private var title: String = ""
    private var container: ViewGroup? = null
    private var host: TabBarHost? = null
    private var params: Bundle? = null
    private val components = mutableListOf<TabComponent>()

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle(): String = title

    /** The tab's view; the host shows and hides it. */
    abstract fun createView(context: Context): View

    open fun bindView(view: View) {
    }

    fun setContainer(container: ViewGroup) {
        this.container = container
    }

    /** What the host page shows for the tab: the container around the tab's view. */
    fun getView(): View? = container

    fun setup(host: TabBarHost, params: Bundle?) {
        this.host = host
        this.params = params
    }

    fun getHostPage(): AbstractCustomerPage = host!!.getCustomerPage()

    fun getParams(): Bundle? = params

    /** Has the host page add the component with the tab's others. */
    protected fun addComponent(component: Component) {
        components.add(TabComponent(component))
    }

    fun getComponents(): List<TabComponent> = components

    fun performCreate() = onCreate()
    fun performStart() = onStart()
    fun performResume() = onResume()
    fun performPause() = onPause()
    fun performStop() = onStop()
    fun performDestroy() = onDestroy()
    fun performPageResult(data: Bundle?) = onPageResult(data)
    fun performRecoverToStartState() = onRecoverToStartState()

    open fun onCreate() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}
    open fun onPageResult(data: Bundle?) {}
    open fun onRecoverToStartState() {}

    /** The host shows (visible) or hides the tab; fromUser when the user chose it. */
    open fun onVisibleChanged(visible: Boolean, fromUser: Boolean, clickSelf: Boolean) {}
}
