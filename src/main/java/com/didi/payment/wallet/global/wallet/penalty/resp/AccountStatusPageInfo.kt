package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * 账号状态所有信息
 * @property icon String?
 * @property title String?
 * @property subtitle String?
 * @property penaltyList List<PenaltyDetailInfo>?
 */
data class AccountStatusPageInfo(
    var icon: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var penaltyList:List<PenaltyDetailInfo>?=null
):Serializable
