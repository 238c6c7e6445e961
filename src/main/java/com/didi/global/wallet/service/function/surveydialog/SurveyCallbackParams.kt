package com.didi.global.wallet.service.function.surveydialog

/**
 * 问卷回调参数
 */
class SurveyCallbackParams(
    var type: Int? = null,
    var qid: Int? = null,
    var attr: String? = null,
    var position: Int? = null,
    var l2_qid: Int? = null,
    var l2_position: Int? = null,
    var timestamp: Long? = null,
    var animType: Int? = null,
    var level: Int? = null,
    var hasPopUp: Boolean? = null,
)
