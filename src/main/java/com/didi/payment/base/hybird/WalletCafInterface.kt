/*
 * Defines two string-callback type aliases and the integer WALLET_CAF_VERSION constant.
 */
package com.didi.payment.base.hybird

typealias WALLET_CAF_RESULT_BLOCK = (String) -> Unit

typealias WalletCafListener = (String) -> Unit

const val WALLET_CAF_VERSION = 2
