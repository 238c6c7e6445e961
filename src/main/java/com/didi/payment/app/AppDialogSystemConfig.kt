/*
 * Supplies App-styled buttons to the system dialog, building each one from the context of the
 * VerticalButtonLayout that will hold it.
 */
package com.didi.payment.app

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IDialogSystemConfig
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout

/**
 * 系统Dialog整体配置项信息
 */
object AppDialogSystemConfig: IDialogSystemConfig {

    // 创建App风格的loading按钮
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return AppLoadingButton(parent.context)
    }

    /**
     * Returns a new AppButton on each call, so no two layouts share one button view.
     */
    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return AppButton(parent.context)
    }
}
