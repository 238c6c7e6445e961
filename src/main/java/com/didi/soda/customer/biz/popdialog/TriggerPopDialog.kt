/*
 * Logs, then requests a pop dialog over RPC, with TriggerPopDialogCallback receiving the response.
 */
package com.didi.soda.customer.biz.popdialog

import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import logging.AppLogger

object TriggerPopDialog {
    fun trigger() {
        AppLogger.info("TAG", "triggerPopDialog")
        CustomerRpcManagerProxy.getInstance().requestPopDialog(1, null, null, TriggerPopDialogCallback())
    }
}
