package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * Both text and linkUrl default to null; check each before use.
 */
data class JumpButton(
        var text: String? = null, // 按钮 文案
        var linkUrl: String? = null // 链接 地址
) : Serializable
