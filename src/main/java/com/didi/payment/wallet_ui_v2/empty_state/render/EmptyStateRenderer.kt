package com.didi.payment.wallet_ui_v2.empty_state.render

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import com.didi.payment.wallet_ui_v2.button.FinButton
import com.didi.payment.wallet_ui_v2.empty_state.api.EmptyStateListener
import com.didi.payment.wallet_ui_v2.empty_state.spec.EmptyStateResolvedSpec

/** 空状态渲染器抽象 */
interface EmptyStateRenderer {
    /** 初始化插图背景样式 */
    fun initIllustrationBackground(illustration: ImageView, spec: EmptyStateResolvedSpec)

    /** 设置主标题文案并应用对应样式 */
    fun setMainTitle(mainTitle: TextView, text: CharSequence, spec: EmptyStateResolvedSpec)

    /** 设置副标题文案及样式 */
    fun setSubTitle(subTitle: TextView, text: CharSequence?, spec: EmptyStateResolvedSpec)

    /** 设置按钮文案 */
    fun setButtonText(button: FinButton, text: CharSequence)

    /** 设置按钮可用状态 */
    fun setButtonEnabled(button: FinButton, enabled: Boolean)

    /** 配置按钮点击监听 */
    fun setButtonListener(button: FinButton, listener: EmptyStateListener?)

    /** 设置插图 Drawable */
    fun setIllustration(illustration: ImageView, drawable: Drawable?, spec: EmptyStateResolvedSpec)
}
