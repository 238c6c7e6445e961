/*
 * Declares a single call that shows a popup built from address popup data.
 */
package com.didi.payment.base.service

import com.didi.payment.base.penalty.AddressPopupInfo

interface IAddressPopupService {
    fun showPopup(data: AddressPopupInfo)
}
