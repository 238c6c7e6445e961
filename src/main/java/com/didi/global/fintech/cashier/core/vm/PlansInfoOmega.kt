/*
 * Serializable holder of five nullable strings, each defaulting to null and mutable after
 * construction.
 */
package com.didi.global.fintech.cashier.core.vm

import java.io.Serializable

data class PlansInfoOmega(
    var orderAmount: String? = null,
    var methodName: String? = null,
    var productProcess: String? = null,
    var resourceIdHf: String? = null,
    var orderIdHf: String? = null)
    : Serializable
