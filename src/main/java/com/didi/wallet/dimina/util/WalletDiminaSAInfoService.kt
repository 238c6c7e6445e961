/*
 * Declares a source of a nullable map from string keys to values of any type.
 */
package com.didi.wallet.dimina.util

interface WalletDiminaSAInfoService {
    fun getSAInfoMap(): Map<String, Any>?
}
