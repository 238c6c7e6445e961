package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

/**
 * What a fast-pay order or its setting is opened with (IFastPayProcessor.order/setting).
 */
class FastPayParam : Serializable
