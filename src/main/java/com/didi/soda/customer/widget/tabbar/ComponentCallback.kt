/*
 * How a TabBarController adds and removes the components of its tabs on the hosting page.
 */
package com.didi.soda.customer.widget.tabbar

import com.didi.app.nova.skeleton.Component

interface ComponentCallback {
    fun addComponent(component: Component)

    fun removeComponent(component: Component)
}
