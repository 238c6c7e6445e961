package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * 地址详情
 * @property zipCode String?
 * @property number String?
 * @property isNotAddressNumber Boolean?
 * @property street String?
 * @property district String?
 * @property state String?
 * @property city String?
 * @property complement String?
 */
data class AddressDetail(
     var zipCode: String? = null,
     var number: String?       = null,
     var isNotAddressNumber: Boolean?  = null,
     var street: String?       = null,
     var district: String?     = null,
     var state: String?        = null,
     var city: String?         = null,
     var complement: String?   = null
):Serializable
