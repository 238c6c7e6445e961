/*
 * Declares one package-level route string constant, PIX_KEY_MANAGER_URL, for router navigation.
 */
package com.didi.payment.wallet.global.pix

const val PIX_KEY_MANAGER_URL = "xx://one/pix_new_manager"
