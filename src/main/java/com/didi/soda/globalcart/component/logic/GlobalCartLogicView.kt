/*
 * The global cart's logic component shows nothing itself (the Flutter page draws the cart): its
 * view is an empty one.
 */
package com.didi.soda.globalcart.component.logic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class GlobalCartLogicView : Contract.AbstractGlobalCartLogicView() {
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View = View(container.context)
}
