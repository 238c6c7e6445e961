/*
 * Treats every non-null status except 0 and 5 as frozen. For example, null, 0 and 5 give false,
 * while 1 and 3 give true.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

class AllFreezeStrategy : IFreezeStrategy {
    override fun executeStrategy(status: Int?): Boolean {
        return status != null && status != 0
                && status != null && status != 5
                && status != null
    }

}
