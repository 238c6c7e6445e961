/*
 * Global holder where the direct payment commit result handler is registered.
 */
package com.didi.global.fintech.service.cuenta

object CuentaDirectPaymentCommitResultUtils {
    var cuentaDiectPaymentCommitResultService: CuentaDiectPaymentCommitResultService? = null

}
