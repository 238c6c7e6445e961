/*
 * Keeps the pay resource of the payment under way (the cashier parameters' resource id), which
 * the cashier's tracking attributes carry as resource_id.
 */
package com.didi.soda.bill.fintech

class BillFintechHelper private constructor() {

    private var payResource: Int? = null

    fun setPayResource(resourceId: Int?) {
        payResource = resourceId
    }

    fun getPayResource(): Int? = payResource

    companion object {
        @JvmStatic
        val instance = BillFintechHelper()
    }
}
