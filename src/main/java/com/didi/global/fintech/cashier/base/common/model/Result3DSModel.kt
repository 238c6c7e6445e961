package com.didi.global.fintech.cashier.base.common.model

import global.didi.pay.threeds.ThreeDSFactory
import java.io.Serializable

/**
 * What a finished 3-D Secure step of a multi-step verification gave: which kind ran and the
 * result data it produced (sent on with the next prepay).
 */
class Result3DSModel(
    val model: ThreeDSFactory.ThreeDSModel = ThreeDSFactory.ThreeDSModel.NULL,
    val data: String? = null
) : Serializable
