package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * One fee line of a pay button's fee details (PayButtonData.feeDetailList).
 */
class FeeDetailsVo : Serializable
