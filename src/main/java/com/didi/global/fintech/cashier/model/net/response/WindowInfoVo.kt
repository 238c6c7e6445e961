package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * The window of a refund-to-balance answer (RefundToBalanceWindowResponse.windowInfo).
 */
class WindowInfoVo : Serializable
