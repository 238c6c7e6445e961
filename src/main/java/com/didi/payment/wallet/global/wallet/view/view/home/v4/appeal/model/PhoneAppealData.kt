package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model

import java.io.Serializable

/**
 * 页面数据
 */
data class PhoneAppealData(var title: String? = null,
                           var subTitle: String? = null,
                           var confirmButton: ButtonInfo? = null,
                           var denyButton: ButtonInfo? = null): Serializable
