/*
 * Integer-coded prompt actions: linkable, non-linkable, or shown as a popup.
 */
package com.didi.global.fintech.membership.state

enum class PromptAction(val value: Int) {
    // 可跳转链接
    LINK(0),
    // 不可跳转链接
    NO_LINK(1),
    // 弹窗
    POPUP(2)
}
