/*
 * Serializable outcome of one pay step, keyed by type, defaulting to success.
 */
package com.didiglobal.pay.rcv.idpay

import java.io.Serializable

data class IDPayFlowResult(
    val type:String,
    val inputData:String? = null,
    val confirm:Boolean? = false,
    val isSuccess:Boolean = true
):Serializable
