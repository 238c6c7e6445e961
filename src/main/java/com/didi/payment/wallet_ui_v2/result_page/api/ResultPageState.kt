package com.didi.payment.wallet_ui_v2.result_page.api

import androidx.annotation.DrawableRes

/**
 * V2 结果页状态。
 */
sealed class ResultPageState {

    /**
     * 标准单按钮页面。
     *
     *   - [title]           → 标题文案
     *   - [body]            → 正文文案
     *   - [illustrationRes] → 插图的 `@DrawableRes`
     *   - [buttonText]      → 主按钮文案
     */
    data class Default(
        val title: CharSequence,
        val body: CharSequence,
        @DrawableRes val illustrationRes: Int,
        val buttonText: CharSequence
    ) : ResultPageState()

}
