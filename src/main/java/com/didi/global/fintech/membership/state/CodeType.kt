/*
 * Verification code channels; the values skip 2, so CAPTCHA is 3.
 */
package com.didi.global.fintech.membership.state

enum class CodeType(val value: Int) {
    SMS(0), VOICE(1), CAPTCHA(3)
}
