/*
 * Callback contract that receives a direct payment commit result map.
 */
package com.didi.global.fintech.service.cuenta

interface CuentaDiectPaymentCommitResultService {

    fun directPaymentCommitResult(result: Map<String, Any>)
}
