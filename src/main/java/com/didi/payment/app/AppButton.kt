package com.didi.payment.app

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

/**
 *  一个WalletButton的APP实现类
 */
open class AppButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : WalletButton(context, set, defStyleAttr) {

    // 返回APP的按钮配置项
    override fun initConfig(originBtnConfig: IWalletButtonConfig): IWalletButtonConfig = appWalletButtonConfig

}
