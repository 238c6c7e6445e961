/*
 * Names the three kinds of content a button can show.
 */
package com.didi.payment.wallet_ui_v2.button.spec

enum class ButtonContentType {
    TEXT_ONLY,
    TEXT_WITH_DESC,
    TEXT_LINK,
}
