/*
 * Single-method callback that receives a face session and business code to start verification.
 */
package com.didi.global.fintech.cashier.driver_cuenta.risk

fun interface FaceCallback {
    fun doFaceVerify(session: String, bizCode: Int)
}
