/*
 * Holds the same string-to-constant mapping as ClickAction, with identical values: get checks
 * ARROW, SELECT and TOPUP in turn and falls back to NONE for null or unmatched input.
 */
package com.didi.global.fintech.cashier.estimate.base

enum class SodaClkAction(val value: String) {
    NONE(""),

    /**
     * 选中状态控制区域
     */
    ARROW("arrow"),

    /**
     * 点击任务区域完成反选/正选
     */
    SELECT("circle"),

    /**
     * 充值按钮
     */
    TOPUP("button");

    companion object {
        fun get(value: String?): SodaClkAction {
            return when (value) {
                ARROW.value -> ARROW
                SELECT.value -> SELECT
                TOPUP.value -> TOPUP
                else -> NONE
            }
        }
    }

}
