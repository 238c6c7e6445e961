/*
 * Shows a bottom drawer for a failed card sign-up, built from the error tip inside a
 * SignCardResult. showDlg fills in the title, the content, an optional close button and one button
 * per item the tip supplies. It logs exposure and clicks through CreditCardOmegaUtil, passes the
 * tapped item to the Callback and then dismisses the drawer. The single dialog field keeps at most
 * one drawer on screen at a time.
 */
package com.didi.payment.creditcard.global.v2.dlg

import android.content.Context

import com.didi.payment.app.AppDrawerContent
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.model.bean.SignCardResult
import com.didi.payment.creditcard.global.v2.model.BtnItemResp
import com.didi.payment.creditcard.global.v2.utils.CreditCardOmegaUtil
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dp2pxInt

class CardFailDlgBiz(
    val callback: Callback?,
) {
    interface Callback {
        fun onBtnClick(btnItem: BtnItemResp)
    }

    companion object {
        /**
         * Of these values, this class only compares BTN_ACTION_CANCEL, in isNotCancelStyle,
         * against a button's actionData.style.
         */
        const val BTN_ACTION_CANCEL = "cancel"

        const val BTN_ACTION_CONTINUE = "continue"

        const val BTN_ACTION_MODIFY = "edit"

        const val BTN_ACTION_NEW = "add_new"


    }

    /**
     * 弹窗
     */
    private var dialog: WalletDialog? = null

    /**
     * Also returns true when the style is absent: a null button or null actionData yields null,
     * which differs from "cancel", so such buttons get the non-cancel look.
     */
    private fun isNotCancelStyle(btnData: BtnItemResp?): Boolean {
        return btnData?.actionData?.style != BTN_ACTION_CANCEL
    }

    fun showDlg(context: Context?, signResult: SignCardResult?, signCardParam: SignCardParam?) {
        if (context == null) {
            return
        }
        // While a drawer is already on screen the new request is dropped instead of stacking a
        // second one.
        if (dialog != null && dialog?.isShowing == true) {
            return
        }
        // Nothing is shown when the result, its error tip or the tip title is null, and the
        // exposure event is logged only after these checks pass.
        if (signResult != null) {
            signResult.errTipResp?.let { errTip ->
                if (errTip.title == null) {
                    // let is inline, so this return leaves showDlg itself, not just the lambda.
                    return
                }

                // 追踪曝光
                CreditCardOmegaUtil.trackFailDlgSW(signResult, signCardParam)

                dialog = WalletDialog.createDrawer(context)
                val content = AppDrawerContent(context)

                // 标题
                var titlePadding = dp2pxInt(20f)
                // With a close button the title padding drops from 20dp to 0.
                if (errTip.isShowClose) {
                    content.addCloseBtn {
                        // 追踪点击
                        CreditCardOmegaUtil.trackFailDlgCK("close", signResult, signCardParam)
                        this.dialog?.dismiss()
                    }
                    titlePadding = 0
                }
                content.addTitle(titlePadding)
                    .setText(errTip.title)

                // 内容
                content.addContent()
                    .setText(errTip.content)

                // 按钮
                errTip.buttons?.let { buttonList ->
                    content.addVerticalButtonLayout()
                        .apply {
                            // The first button is tracked as primary and every later one as
                            // secondary; a three-button list logs primary, secondary, secondary.
                            buttonList.forEachIndexed { index, btnItem ->
                                addWalletButton(
                                    btnItem.btnName,
                                    isNotCancelStyle(btnItem)
                                ) {
                                    // 追踪点击
                                    CreditCardOmegaUtil.trackFailDlgCK(
                                        if (index == 0) "primary_button" else "secondary_button",
                                        signResult, signCardParam)

                                    // The listener is notified before the drawer closes; with a
                                    // null callback the tap still dismisses it.
                                    this@CardFailDlgBiz.callback?.onBtnClick(btnItem)
                                    this@CardFailDlgBiz.dialog?.dismiss()
                                }
                            }
                        }
                }

                // dialog is reassigned on every successful call, so the dismiss calls in the click
                // handlers reach the drawer built here.
                dialog?.setContentView(content)
                dialog?.show()
            }
        }
    }
}
