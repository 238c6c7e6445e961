/*
 * The two sign-list display styles, each holding its lowercase string in style.
 */
package com.didi.global.fintech.cashier.base.sign

enum class SignListShowStyle(val style: String) {
    PAGE("page"),
    DRAWER("drawer")
}
