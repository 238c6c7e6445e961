/*
 * Width modes a button can use; FinButton maps XML integers to these by ordinal, so their order
 * matters.
 */
package com.didi.payment.wallet_ui_v2.button.api

enum class ButtonLayoutPolicy {
    DEFAULT,
    WRAP_CONTENT,
    FULL_WIDTH,
}
