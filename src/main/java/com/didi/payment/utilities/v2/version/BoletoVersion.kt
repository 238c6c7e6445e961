/*
 * Lists the Boleto versions, each built with a number; None is built with -1.
 */
package com.didi.payment.utilities.v2.version

enum class BoletoVersion(version: Int) {
    None(-1),
    V1(1),
    V2(2)
}
