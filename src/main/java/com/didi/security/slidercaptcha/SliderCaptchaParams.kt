package com.didi.security.slidercaptcha

/**
 * 滑块验证码调用参数。
 *
 *   - [sliderScene]：必填；
 *   - [sliderCaptchaType] / [captchaId] / [cell] / [sceneNum] / [locale] / [riskVerifyConf]：可选。
 */
data class SliderCaptchaParams(
    val sliderScene: Int,
    val sliderCaptchaType: SliderCaptchaTypeEnum? = null,
    val captchaId: String? = null,
    val cell: String = "",
    val sceneNum: Int = 0,
    val locale: String? = null,
    val riskVerifyConf: String? = null,
)
