/*
 * Copies text to the system clipboard, optionally showing a success or failure toast, and then
 * records the same text through BrClipboardPolicyManager.setCache with the flag true.
 */
package com.didi.payment.commonsdk.clipboard

import android.content.Context
import com.didi.payment.base.clip.BrClipboardPolicyManager
import com.didi.payment.commonsdk.R
import com.didi.payment.commonsdk.utils.NClipBoardUtil
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletToast
import kotlin.jvm.JvmStatic

object BrClipboardCacheCenter {
    /**
     * 统一复制逻辑
     * showToast 默认 true；需要静默时可传 false
     * msg 可选：复制失败时的提示文案；为空则显示默认文案
     */
    @JvmStatic
    fun copyText(
        context: Context,
        text: String?,
        showToast: Boolean = true,
        msg: String? = null
    ) {
        if (showToast) {
            if (text.isNullOrEmpty()) {
                val show = msg ?: UiUtils.getString(R.string.Others_platform_Copy_kszg)
                WalletToast.toastFail(context, show)
            } else {
                WalletToast.toastSuccess(context, UiUtils.getString(R.string.GRider_payment_Copy_successfully_Lycd))
            }
        }
        // The clipboard write and the cache update run even for null or empty text, which is
        // written as an empty string. Only the toast choice depends on whether the text is empty.
        NClipBoardUtil.setClipboard(context, text.orEmpty())
        BrClipboardPolicyManager.setCache(text, true)
    }
}
