package com.didi.sdk.global.enterprise.util

/**
 * Whether the user signed enterprise payment (channel 121) on this device, as the ride estimate's
 * pay-method list asks it. No page of the tree signs one (EnterprisePaymentActivity holds no sign
 * form), so none is signed and the server's flag stands.
 */
object EnterpriseUtil {
    @JvmStatic
    fun isEnterpriseSigned(): Boolean = false
}
