package com.didi.payment.wallet_ui.config

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.text.WalletText

/**
 * BusinessContext: 按钮在 VerticalButtonLayout 中的配置规则
 * */
interface IVerticalButtonConfig {
    /**
     * 创建一个文本按钮
     * @param highlight 是否高亮
     * @param parent 按钮的父布局
     */
    fun createTextButton(highlight: Boolean, parent: VerticalButtonLayout): WalletText

    /**
     * 配置文本按钮
     * @param textBtn 文本按钮
     * @param highlight 是否高亮
     * @param parent 按钮的父布局
     */
    fun configTextButton(textBtn: WalletText, highlight: Boolean, parent: VerticalButtonLayout)

    /**
     * 创建一个按钮
     * @param parent 按钮的父布局
     */
    fun createWalletButton(parent: VerticalButtonLayout): WalletButton

    /**
     * 配置按钮
     * @param walletBtn 按钮
     * @param parent 按钮的父布局
     */
    fun configWalletButton(walletBtn: WalletButton, parent: VerticalButtonLayout)

    /**
     * 创建一个有 loading 效果的按钮
     * @param parent 按钮的父布局
     */
    fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton

    /**
     * 配置有 loading 效果的按钮
     * @param loadingBtn 有 loading 效果的按钮
     * @param parent 按钮的父布局
     */
    fun configLoadingButton(loadingBtn: WalletLoadingButton, parent: VerticalButtonLayout)

}
