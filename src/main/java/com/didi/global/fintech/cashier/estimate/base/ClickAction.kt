/*
 * Maps click-action strings to constants: get compares its input with the values of ARROW, SELECT
 * and TOPUP, and returns NONE for null or any other string.
 */
package com.didi.global.fintech.cashier.estimate.base

enum class ClickAction(val value: String) {
    NONE(""),

    /**
     * 选中状态控制区域
     */
    ARROW("arrow"),

    /**
    点击任务区域完成反选/正选
     */
    SELECT("circle"),

    /**
    充值按钮
     */
    TOPUP("button");

    companion object {
        fun get(value: String?): ClickAction {
            return when (value) {
                ARROW.value -> ARROW
                SELECT.value -> SELECT
                TOPUP.value -> TOPUP
                else -> NONE
            }
        }
    }
}
