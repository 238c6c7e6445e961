package com.didi.global.fintech.cashier.base.common.model.base

import java.io.Serializable

/**
 * What a verification step of a payment carries (the CVV step's CvvVerifyModel extends it).
 */
open class VerifyModel : Serializable
