package com.didi.payment.auth.net.model

/**
 * The revoke's first step: the confirmation popup and the survey page that follows it.
 */
class RevokePageData(
    val popup: RevokePopupData? = null,
    val questionPage: RevokeQuestionData? = null
) : BaseFinAuthResponse()
