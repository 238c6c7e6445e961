/*
 * Models a bridge call's outcome as success with optional strings, failure with details, or
 * cancel.
 */
package com.didi.payment.base.hybird

sealed class WalletCafResult {

    data class SUCCESS(val list: List<String>?) : WalletCafResult()

    data class FAILURE(val response: String, val type: String, val description: String) :
        WalletCafResult()

    data object CANCEL : WalletCafResult()

}
