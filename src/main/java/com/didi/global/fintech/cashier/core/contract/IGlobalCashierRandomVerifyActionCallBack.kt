/*
 * Callback contract that receives a random-verify outcome as an integer code and an optional
 * message.
 */
package com.didi.global.fintech.cashier.core.contract

interface IGlobalCashierRandomVerifyActionCallBack {

    fun onRandomVerifyResult(code: Int, msg: String?)
}
