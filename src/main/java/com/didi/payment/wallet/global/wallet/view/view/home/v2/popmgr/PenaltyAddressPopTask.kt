/*
 * Shows an address popup whose payload is handed in through setData instead of being fetched here.
 * reqData only sets status 1 and keeps the completion callback. setData then stores the payload,
 * sets status 2 and runs that callback.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr

import android.content.Context
import com.didi.drouter.api.DRouter
import com.didi.payment.base.penalty.AddressPopupInfo
import com.didi.payment.base.service.IAddressPopupService

class PenaltyAddressPopTask(taskId: Int) : PopTask<AddressPopupInfo>(taskId, 4) {

    companion object {
        const val TAG = "PenaltyPopTask"
    }

    private var data: AddressPopupInfo? = null

    /**
     * Defaults to a no-op, so setData can run before any reqData without a null check.
     */
    var onFinish: () -> Unit = ::noOp
    private fun noOp() {}

    override fun canShow(context: Context): Boolean {
        return data != null
    }

    override fun dismiss(context: Context) {

    }

    override fun reqData(context: Context, argument: MutableMap<String, Any>, onFinish: () -> Unit) {
        setStatus(1)
        this.onFinish = onFinish
    }

    override fun show(context: Context) {
        val service = DRouter.build(IAddressPopupService::class.java).service
        if (data != null && service != null) {
            data?.let {
                service.showPopup(it)
            }
        }
    }

    override fun setData(data: AddressPopupInfo?) {
        setStatus(2)
        this.data = data
        onFinish.invoke()
    }
}
