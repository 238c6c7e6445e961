/*
 * Connects order pages to the shared OrderCommon plugin by registering one listener per page id.
 * registerListener builds a listener bound to a page's scope and context, adds it to the plugin
 * and keeps it in a map keyed by that page id; unregisterListener takes that same instance back
 * out of the plugin. Each listener only answers actions whose names end with its own page id.
 * Several pages can therefore be registered at once without handling each other's calls.
 */
package com.didi.soda.order.manager

import android.content.Context
import android.os.Bundle

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.rlab.uni_customer_business.UBUniAPI
import com.didi.rlab.uni_customer_business.business.order.OrderCommon
import com.didi.soda.bill.BillOmegaHelper
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.order.flutterpage.OrderCommonPlugin

import j7.PermissionUtils
import com.didi.soda.customer.flutter.plugin.listener.PluginListener

import java.util.LinkedHashMap

class OrderCommonLogicManager private constructor() {

    /**
     * Keyed by page id so that unregisterListener can find the exact listener instance it added to
     * the plugin.
     */
    private var listeners: MutableMap<String?, OrderCommonLogicListener?> = LinkedHashMap()

    companion object {

        val INSTANCE: OrderCommonLogicManager = Holder.holder
    }

    object Holder {
        var holder = OrderCommonLogicManager()
    }

    fun registerListener(pageId: String?, scopeContext: ScopeContext?, ctx: Context?) {
        // Registration happens only when the OrderCommon implementation is an OrderCommonPlugin;
        // otherwise nothing is added or stored.
        UBUniAPI.get(OrderCommon::class.java)?.let {
            if (it is OrderCommonPlugin) {
                val orderCommonLogicListener = OrderCommonLogicListener(pageId, scopeContext, ctx)
                it.addListener(orderCommonLogicListener)
                listeners[pageId] = orderCommonLogicListener
            }
        }
    }

    fun unregisterListener(pageId: String?) {
        val listener = listeners[pageId]
        if (listener != null) {
            UBUniAPI.get(OrderCommon::class.java)?.let {
                if (it is OrderCommonPlugin) {
                    it.removeListener(listener)
                    listeners[pageId] = null
                }
            }
        }
    }

    class OrderCommonLogicListener(val pageId: String?, val scopeContext: ScopeContext?, val ctx: Context?) : PluginListener {
        override fun callPlugin(action: String, params: Map<String, Any?>?, resultListener: OnPluginResultListener?) {
            // No action can run without both a scope and a context, so the caller gets an error
            // instead.
            if (scopeContext == null || ctx == null) {
                resultListener?.onError()
                return
            }
            when (action) {
                "showRiderTipsPaySuccessDialog" + pageId -> {
                    // Reports success only when the dialog helper returns true; a false result or
                    // a null scope counts as an error.
                    if (scopeContext?.let { GlobalLoadingUtil.showRiderTipsPaySuccessDialog(ctx, it, null) } == true) {
                        resultListener?.onResult()
                    } else {
                        resultListener?.onError()
                    }
                }
                "showBillTipEditPage" + pageId -> {
                    // The plugin's result listener is wrapped so that the string the edit page
                    // returns, delivered through CustomerTipsFeeEditManager.handlePageResult,
                    // reaches it.
                    CustomerTipsFeeEditManager.INSTANCE.openTipsFeeEditPage(scopeContext, params, object : CustomerTipsFeeEditManager.OnTipsFeeEditResultListener {
                        override fun onTipsFeeEditResult(result: String?) {
                            resultListener?.onResult(result)
                        }
                    })
                }
                "sendToCreateOrder" + pageId -> {
                    // Falls back to an empty page name when the scope holds no String under
                    // PageName.
                    val pageName = if (scopeContext?.getObject("PageName") is String) scopeContext?.getObject("PageName") as String else ""
                    // Tracing the order creation and finishing the page with a bundle naming the
                    // source page both happen inside the permission callback.
                    PermissionUtils.respondPermissions(pageId, pageName) {
                        val bundle = Bundle()
                        bundle.putString("from", pageName)
                        BillOmegaHelper.traceCheckSendOrderCreate(pageName, true)
                        scopeContext?.getNavigator()?.finish(bundle)
                    }
                }
            }
        }
    }
}
