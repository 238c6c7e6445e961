/*
 * Holds a verification outcome: success flag and message, plus optional error number, response,
 * slider type and ticket.
 */
package com.didi.security.slidercaptcha

import com.didi.unifylogin.base.net.pojo.response.BaseResponse

data class VerificationResult(
    val success: Boolean,
    val message: String?,
    val errno: Int? = null,
    val response: BaseResponse? = null,
    val sliderType: SliderCaptchaTypeEnum? = null,
    val verifyTicket: String? = null,
)
