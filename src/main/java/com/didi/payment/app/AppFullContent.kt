/*
 * Full-page content in App style: initConfig replaces whatever full config it receives with
 * AppFullDialogConfig, and the nested Builder overrides the factory hook so that building yields
 * an AppFullContent.
 */
package com.didi.payment.app

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.config.IDialogFullConfig
import com.didi.payment.wallet_ui.dialog.WalletFullContent

/**
 * APP风格的整页内容
 */
open class AppFullContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletFullContent(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {
    // 获取APP的Full配置项
    override fun initConfig(originDialogConfig: IDialogFullConfig): IDialogFullConfig {
        return AppFullDialogConfig
    }

    class Builder : WalletFullContent.Builder() {
        /**
         * Passes only the context; attrs stays null and both style arguments stay 0.
         */
        override fun createWalletFullContent(context: Context): WalletFullContent =
            AppFullContent(context)
    }
}
