package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * CPF页面信息
 * @property icon String?
 * @property title String?
 * @property subtitle String?
 * @property button String?
 * @property tryButton String?
 * @property faqTitle String?
 * @property statusQueried Boolean?
 * @property questionList List<QuestionInfo>?
 */
data class CpfPageInfo(
    var icon: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var button: String? = null,
    var tryButton: String? = null,
    var faqTitle: String? = null,
    var statusQueried: Boolean? = null,
    var questionList: List<QuestionInfo>? = null
):Serializable
