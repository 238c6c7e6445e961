/*
 * Maps click-action strings to enum constants, with NONE marking input it does not recognise.
 */
package com.didi.global.fintech.cashier.base.common.model

/**
 * @description 描述click action类型
 */
enum class ClickAction(val value: String) {
    ARROW("arrow"),     // 点击弹出支持的支付通道弹窗
    SELECT("circle"),   // 点击执行是否选用该通道，选用 radio选中
    BUTTON("button"),   // 点击执行按钮操作
    NONE(""); // 错误值
    companion object {
        /**
         * Null, empty or unknown text falls to the else branch and returns NONE. Matching is exact
         * and case-sensitive, so "Arrow" also gives NONE.
         */
        fun get(value: String?): ClickAction {
            return when (value) {
                ARROW.value -> ARROW
                SELECT.value ->  SELECT
                BUTTON.value -> BUTTON
                else -> NONE
            }
        }
    }
}
