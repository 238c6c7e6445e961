/*
 * Sends a pop-info RPC tagged with request code 101 through CustomerRpcManagerProxy. The success
 * callback is empty, so nothing here uses the response.
 */
package com.didi.soda.customer.h5

import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.EmptyEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

object RequestPopInfo {
    const val requestCode = 101
    fun sendRequest() {
        CustomerRpcManagerProxy.getInstance().requestPopInfo(requestCode, object : CustomerRpcCallback<EmptyEntity>() {
            override fun onRpcSuccess(entity: EmptyEntity?, timestamp: Long) {
            }
        })
    }
}
