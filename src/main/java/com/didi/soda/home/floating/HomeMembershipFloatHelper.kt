/*
 * Where the home membership float lives: the main page's overlay container (attachContainer,
 * detach on destroy) and the pop-up delivered last to the main page, which the float hides when
 * it opens its own membership dialog.
 */
package com.didi.soda.home.floating

import android.view.View
import android.widget.FrameLayout
import com.didi.soda.customer.biz.popdialog.natived.PopDialogComponent

object HomeMembershipFloatHelper {

    private var container: FrameLayout? = null
    private var popDialogComponent: PopDialogComponent? = null

    fun attachContainer(container: FrameLayout?) {
        this.container = container
    }

    fun attachPopDialogComponent(component: PopDialogComponent?) {
        popDialogComponent = component
    }

    fun hideMembershipPopDialog() {
        popDialogComponent?.logicView?.view?.visibility = View.GONE
    }

    fun detach() {
        container = null
        popDialogComponent = null
    }
}
