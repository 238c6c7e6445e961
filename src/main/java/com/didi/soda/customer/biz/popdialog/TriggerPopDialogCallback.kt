/*
 * Takes the server's answer to a pop-up request: a pop-up with content is published to
 * PopDialogRepo, where the pages that take its trigger (PopDialogHelper) show it; no pop-up, or a
 * failure, publishes nothing.
 */
package com.didi.soda.customer.biz.popdialog

import com.didi.soda.customer.biz.popdialog.natived.PopDialogRepo
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.repo.RepoFactory
import logging.AppLogger

class TriggerPopDialogCallback : CustomerRpcCallback<NAPopDialogEntity>() {

    override fun onRpcSuccess(data: NAPopDialogEntity?, serviceTime: Long) {
        if (data?.info != null) {
            RepoFactory.get(PopDialogRepo::class.java).setValue(data)
        }
    }

    override fun onRpcFailure(exception: SFRpcException?) {
        AppLogger.e("TAG", "triggerPopDialog failed: " + exception?.message)
    }
}
