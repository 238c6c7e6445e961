/*
 * Forwards single map taps from the view to the uni-map action handler as a named method call. On
 * destroy it resets the view's map scroll offset to zero.
 */
package com.didi.soda.order.component.main

import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener

class OrderMainUniMapPresenter : Contract.AbstractOrderMainUniMapPresenter() {

    companion object {
        const val TAG = "OrderMainUniMapPresenter"
        const val METHOD_ON_MAP_SINGLE_TAP = "onMapSingleTap"
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        logicView.scrollMapWithOffset(0.0)
    }

    override fun callPlugin(
        pageId: String?,
        action: String?,
        params: Map<String, *>?,
        resultListener: OnPluginResultListener?
    ) {
        super.callPlugin(pageId, action, params, resultListener)
    }

    override fun onMapSingleTap() {
        // Nothing is sent when no action handler is set, and the argument map is always empty.
        this.uniMapActionHandler?.invokeMethod(
            METHOD_ON_MAP_SINGLE_TAP,
            LinkedHashMap<String, String>(),
            null
        )
    }
}
