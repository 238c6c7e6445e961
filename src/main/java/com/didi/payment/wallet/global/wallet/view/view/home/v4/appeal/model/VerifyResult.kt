package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model

import java.io.Serializable

/**
 * 校验结果
 */
data class VerifyResult(var cpfOccupied: Boolean? = null, var retrieveLink: String? = null): Serializable
