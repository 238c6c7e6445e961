/*
 * Implements IAddressPopupService by routing to the penalty address page with the popup info
 * attached, started from the top valid Activity.
 */
package com.didi.payment.base.penalty

import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Request
import com.didi.payment.base.service.IAddressPopupService
import com.didi.payment.wallet_ui.UiUtils

@Service(function = [IAddressPopupService::class])
class AddressPopupImpl : IAddressPopupService {
    /**
     * The info travels as a Serializable extra, which AddressPopupManager.showDialog tries before
     * its JSON fallback.
     */
    override fun showPopup(data: AddressPopupInfo) {
        (DRouter.build("99pay://one/ddw_penalty_force_address").putExtra("addressPopupInfo", data) as Request)
            .start(UiUtils.getValidTopActivity())
    }
}
