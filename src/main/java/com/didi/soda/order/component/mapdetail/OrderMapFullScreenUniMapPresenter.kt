/*
 * Routes plugin calls for the full-screen order map: the inherited handling always runs first,
 * then zoom actions addressed to this page go to the view's zoom methods.
 */
package com.didi.soda.order.component.mapdetail

import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.order.component.unimap.OrderUniMapConst

class OrderMapFullScreenUniMapPresenter : Contract.AbstractOrderMapFullScreenUniMapPresenter() {
    companion object {
        const val TAG = "OrderMapFullScreenUniMapPresenter"
    }

    override fun callPlugin(
        pageId: String?,
        action: String?,
        params: Map<String, Any?>?,
        resultListener: OnPluginResultListener?
    ) {
        super.callPlugin(pageId, action, params, resultListener)
        when (action) {
            // Action names carry the page id as a suffix, so pageId "p1" matches
            // "mapZoomInEventp1". A null listener is passed, so no completion is reported. Other
            // actions get only the inherited handling.
            OrderUniMapConst.mapZoomInEventAction + pageId -> {
                logicView.doMapZoomInEvent(null)
            }
            OrderUniMapConst.mapZoomOutEventAction + pageId -> {
                logicView.doMapZoomOutEvent(null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
