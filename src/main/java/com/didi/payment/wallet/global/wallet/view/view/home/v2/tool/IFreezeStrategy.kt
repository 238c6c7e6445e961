/*
 * Lets callers swap freeze rules. Both strategies shown return false for a null status.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

interface IFreezeStrategy {

    /**
     * 判断当前状态是否满足冻结策略
     */
    fun executeStrategy(status: Int?): Boolean
}
