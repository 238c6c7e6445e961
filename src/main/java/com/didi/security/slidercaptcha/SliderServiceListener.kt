/*
 * Receives slider captcha lifecycle events, each tagged with the SliderCaptchaTypeEnum of the
 * captcha involved: show, cancel, error, failure, captcha-id fetch failure, first-level validate,
 * and the second-level verify outcomes. Every method is open and empty, so a subclass overrides
 * only the events it handles and all others are silently ignored.
 */
package com.didi.security.slidercaptcha

import com.didi.unifylogin.base.net.pojo.response.BaseResponse

open class SliderServiceListener {

    /**
     * Called when captcha is cancelled.
     *
     * @param sliderCaptchaType Type of captcha that was cancelled
     */
    open fun onCaptchaCancel(sliderCaptchaType: SliderCaptchaTypeEnum) {
    }

    /**
     * Unlike onCaptchaFailure, this event carries a numeric code alongside the optional message.
     */
    open fun onCaptchaError(sliderCaptchaType: SliderCaptchaTypeEnum, code: Int, message: String?) {
    }

    open fun onCaptchaFailure(sliderCaptchaType: SliderCaptchaTypeEnum, message: String?) {
    }

    /**
     * Reports a failed captcha-id fetch with an optional message.
     */
    open fun onCaptchaIdFetchFailed(sliderCaptchaType: SliderCaptchaTypeEnum, message: String?) {
    }

    open fun onCaptchaShow(sliderCaptchaType: SliderCaptchaTypeEnum) {
    }

    /**
     * Called when first-level verify succeeds.
     *
     * @param sliderCaptchaType Type of captcha that was validated
     * @param validate First-level verify validate string
     */
    open fun onSecondValidate(sliderCaptchaType: SliderCaptchaTypeEnum, validate: String) {
    }

    /**
     * Called when second-level verify succeeds.
     *
     * @param sliderCaptchaType Type of captcha that was validated
     * @param verifyTicket Ticket string returned from second-level verify
     */
    open fun onSecondVerifySuccess(sliderCaptchaType: SliderCaptchaTypeEnum, verifyTicket: String? = null) {
    }

    /**
     * Called when second-level verify failed.
     *
     * @param sliderCaptchaType Type of captcha that was validated
     * @param message Error message
     */
    open fun onSecondVerifyFailure(sliderCaptchaType: SliderCaptchaTypeEnum, message: String?) {
    }

    /**
     * Carries the whole BaseResponse, possibly null, instead of only a message string.
     */
    open fun onSecondVerifyFailureWithResponse(sliderCaptchaType: SliderCaptchaTypeEnum, response: BaseResponse?) {
    }
}
