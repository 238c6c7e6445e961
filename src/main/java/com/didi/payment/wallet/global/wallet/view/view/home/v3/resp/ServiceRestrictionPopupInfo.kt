/*
 * Serializable popup payload: an optional address popup plus a flag, false by default, for the
 * all-service restriction popup.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v3.resp

import com.didi.payment.base.penalty.AddressPopupInfo

import java.io.Serializable

data class ServiceRestrictionPopupInfo(
    var addressPopupInfo: AddressPopupInfo? = null,
    var needPopupAllServiceRestriction: Boolean = false
) : Serializable
