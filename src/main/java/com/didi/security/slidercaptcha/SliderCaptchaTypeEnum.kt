/*
 * Lists the slider captcha providers with the integer codes exchanged with the server.
 * fromServerCode maps a server code back to a type, using UNKNOWN for codes that match no
 * supported provider.
 */
package com.didi.security.slidercaptcha

enum class SliderCaptchaTypeEnum(val code: Int) {
    NETEASE(1),
    GEETEST(2),

    /**
     * 特殊标记：当下发类型码无法识别为当前 App 支持的滑块类型时使用。
     */
    UNKNOWN(-1);

    companion object {
        /**
         * 根据服务端下发的类型码反查正式枚举。
         *
         * - 输入 null → 返回 null（表示「服务端未下发对应字段」，上层应 fallback）。
         * - 输入命中 [NETEASE] / [GEETEST] 的 code → 返回对应正式值。
         * - 其他整型（含负数、未知正整数） → 返回 [UNKNOWN]，上层应 fallback。
         */
        fun fromServerCode(code: Int?): SliderCaptchaTypeEnum? = when (code) {
            null -> null
            NETEASE.code -> NETEASE
            GEETEST.code -> GEETEST
            else -> UNKNOWN
        }
    }
}
