package com.didi.global.fintech.cashier.base.common.model

import java.io.Serializable

/**
 * The card a CVV step asks about (CvvVerifyModel.extra_info).
 */
class CVVCardInfo : Serializable
