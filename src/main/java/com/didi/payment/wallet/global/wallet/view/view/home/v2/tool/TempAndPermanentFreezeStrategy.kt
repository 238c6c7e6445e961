/*
 * Matches only statuses 1, 2, 4, 6, 7 and 8. Null and any other code, such as 0, 3 or 5, return
 * false. Unlike AllFreezeStrategy, status 3 is not frozen here.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

class TempAndPermanentFreezeStrategy: IFreezeStrategy {
    override fun executeStrategy(status: Int?): Boolean {
        return status != null && status == 1
                || status != null && status == 2
                || status != null && status == 4
                || status != null && status == 6
                || status != null && status == 7
                || status != null && status == 8
    }

}
