package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model

import java.io.Serializable

/**
 * 按钮信息
 */
data class ButtonInfo(var text: String? = null, var linkUrl: String? = null) : Serializable
