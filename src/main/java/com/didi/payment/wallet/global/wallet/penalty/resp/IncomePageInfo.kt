package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * The sections of a penalty step's page, as the server describes them and as the upload sends
 * them back: the face check's result, the wealth sources, the CPF check and the address.
 */
data class IncomePageInfo(
    var faceVerificationPageInfo: FaceVerificationPageInfo? = null,
    var wealthPageInfo: WealthPageInfo? = null,
    var cpfPageInfo: CpfPageInfo? = null,
    var addressPageInfo: AddressDetail? = null
) : Serializable
