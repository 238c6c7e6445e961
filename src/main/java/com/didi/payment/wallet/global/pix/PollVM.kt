/*
 * Declares one package-level constant, MAX_POLL_COUNT, fixed at five.
 */
package com.didi.payment.wallet.global.pix

const val MAX_POLL_COUNT = 5
