/*
 * The second tab of the global cart page: the user's favourite shops. Its view holds the
 * favourites list (CollectionFeedComponent, the list of the favourites page), which the host page
 * adds with the tab's components; a shop page's result (its shop un-favoured) reaches the list.
 */
package com.didi.soda.globalcart.controller

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.didi.soda.customer.component.collection.CollectionFeedComponent
import com.didi.soda.customer.widget.tabbar.CustomerComponentController

class GlobalCartSubController : CustomerComponentController() {

    private var feedComponent: CollectionFeedComponent? = null

    override fun createView(context: Context): View {
        val root = FrameLayout(context)
        feedComponent = CollectionFeedComponent(root).also { addComponent(it) }
        return root
    }

    override fun onPageResult(data: Bundle?) {
        super.onPageResult(data)
        feedComponent?.onPageResult(data)
    }
}
