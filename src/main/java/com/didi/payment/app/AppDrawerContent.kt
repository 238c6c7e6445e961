/*
 * Bottom drawer content in App style: it swaps the config it is given for AppDrawerDialogConfig,
 * and its Builder makes the base builder produce this subclass instead of a plain WalletDrawer.
 */
package com.didi.payment.app

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.dialog.WalletDrawer

/**
 * 底部内容页，APP风格
 */
class AppDrawerContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletDrawer(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {
    // 获取配置项
    override fun initConfig(originDialogConfig: IDialogDrawerConfig): IDialogDrawerConfig {
        // The incoming config is ignored.
        return AppDrawerDialogConfig
    }

    // 创建APP风格内容页的Builder
    class Builder : WalletDrawer.Builder() {
        override fun createWalletDrawer(context: Context): WalletDrawer =
            AppDrawerContent(context)
    }
}
