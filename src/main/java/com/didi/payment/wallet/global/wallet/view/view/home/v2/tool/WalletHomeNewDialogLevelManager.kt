/*
 * Holds only string constants that name the dialog kinds the wallet home page can show, such as
 * password, KYC, red packet, operation and Pix paste dialogs. The class has no state or methods,
 * and its companion object holds nothing but compile-time constants.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

class WalletHomeNewDialogLevelManager {
    /**
     * Kotlin inlines these const values into each place that uses them, so editing a value means
     * recompiling those users. A value is not always the constant name without its prefix:
     * DIALOG_RED_PACKET holds RED_PACKAGE and DIALOG_PIX_CODE holds PIX_CODE_PASTE.
     */
    companion object {
        // 支付/提现密码弹窗
        const val DIALOG_PASSWORD = "PAYMENT_PASSWORD"

        // KYC引导弹窗
        const val DIALOG_KYC_GUIDANCE = "KYC_GUIDANCE"

        // PostKYC弹窗
        const val DIALOG_POST_KYC = "POST_KYC"

        // Fault弹窗
        const val DIALOG_FAULT = "FAULT"

        // 红包弹窗
        const val DIALOG_RED_PACKET = "RED_PACKAGE"

        // 运营弹窗
        const val DIALOG_OPERATION = "OPERATION"

        // 罚扣中心弹窗
        const val DIALOG_PENALTY_CENTER = "PENALTY_CENTER"

        // MarketImage弹窗
        const val DIALOG_MARKET_IMAGE = "MARKET_IMAGE"

        // pix code粘贴弹窗
        const val DIALOG_PIX_CODE = "PIX_CODE_PASTE"

        // pix key粘贴弹窗
        const val DIALOG_PIX_KEY = "PIX_KEY_PASTE"

        // quickkyc激活弹窗
        const val DIALOG_QUICK_KYC_SUBMIT = "QUICK_KYC_SUBMIT"

        // 用户邀请弹窗
        const val DIALOG_USER_REFERRAL = "USER_REFERRAL"

        // 红包样式
        const val DIALOG_RED_ENVELOPE_STYLE = "RED_ENVELOPE_STYLE"

        // 居中 运营配置弹窗
        const val DIALOG_CENTER_POP_UP_STYLE = "CENTER_POP_UP_STYLE"

        // 底部 协议弹窗
        const val DIALOG_DRAWER_AGREEMENT_POP_UP_STYLE = "DRAWER_AGREEMENT_POP_UP_STYLE"

        // 底部 运营配置弹窗
        const val DIALOG_DRAWER_POP_UP_STYLE = "DRAWER_POP_UP_STYLE"

        // 直接显示图片样式
        const val DIALOG_MARKETING_IMAGE_STYLE = "MARKETING_IMAGE_STYLE"
    }
}
