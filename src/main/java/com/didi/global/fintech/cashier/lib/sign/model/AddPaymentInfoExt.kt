/*
 * Extensions that pick the first sign item, preferring detail over the details list, and decide
 * which sign flow applies.
 */
package com.didi.global.fintech.cashier.lib.sign.model

import android.text.TextUtils

import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel

internal fun AddPaymentInfo.first(): SignItemModel? {
    return item ?: items?.firstOrNull()
}

// 内部签约流程，当前不启用
internal fun AddPaymentInfo.isJump2CommonInternalSignFlow(): Boolean {
    first()
    return false
}

// 需要跳转外部进行签约
internal fun AddPaymentInfo.isJumpExternalCommonSignFlow(): Boolean {
    val model = first()
    // Needs no jump flag and a non-empty redirectUrl on the first item.
    return !isJump() && !TextUtils.isEmpty(model?.redirectUrl)
}
