/*
 * Routes a Prompt by its action: a link action opens the web container at the prompt's link, a
 * popup action logs an exposure event and shows a dialog built by MembershipDialogFactory, and any
 * other action calls onButtonClick with no view and no dialog. A popup's first two buttons get
 * listeners from createButtonListener (positive, then negative), and its close control gets
 * createDismissListener. In both listeners, whether the popup has an inputBox picks the tracking
 * event family, and it also decides whether a tapped button dismisses the dialog. onButtonClick is
 * passed down from handle and reaches only highlighted, non-link buttons.
 */
package com.didi.global.fintech.membership

import android.content.Context
import android.view.View
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.state.PromptAction
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletButtonClickListener
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.payment.wallet_ui.dialog.WalletDialog

/**
 * 按钮有弹出弹窗
 */
object PromptHandler {

    /**
     * 按钮点击事件处理
     */
    fun handle(
        context: Context,
        prompt: Prompt?,
        onButtonClick: ((View?, WalletDialog?) -> Unit)? = null
    ) {
        // A null prompt does nothing at all, and onButtonClick is not called either.
        prompt ?: return
        when (prompt.action) { // 跳转
            PromptAction.LINK.value -> {
                context.startWebContainer(prompt.link)
            }
            // 显示弹窗
            PromptAction.POPUP.value -> {
                // A popup action with a null popup shows nothing and never calls onButtonClick.
                prompt.popup?.let { popup ->
                    // 曝光
                    if (popup.inputBox != null) {
                        MmbOmegaUtil.fin_vip_phone_retrieve_popup_sw()
                    } else {
                        MmbOmegaUtil.fin_vip_note_ensure_popup_sw()
                    }

                    val type = MembershipDialogFactory.getType(popup)
                    val config = MembershipDialogFactory.getConfig(popup)
                    // getOrNull turns a missing button into a null Prompt, whose listener ignores
                    // taps but still reports its type.
                    MembershipDialogFactory.showDialog(
                        context,
                        type,
                        config,
                        createButtonListener(
                            context,
                            popup,
                            popup.buttons?.getOrNull(0),
                            true,
                            onButtonClick
                        ),
                        createButtonListener(
                            context,
                            popup,
                            popup.buttons?.getOrNull(1),
                            false,
                            onButtonClick
                        ),
                        createDismissListener(popup)
                    )
                }
            }
            else -> {
                // Any other action, including a null one, ends up here, so callers must accept a
                // null view and a null dialog.
                onButtonClick?.invoke(null, null)
            }
        }
    }

    /**
     * 构造按钮点击监听
     */
    fun createButtonListener(
        context: Context,
        popup: PopUpDisplay,
        button: Prompt?,
        positive: Boolean,
        onButtonClick: ((View?, WalletDialog?) -> Unit)?
    ): WalletButtonClickListener {
        return object : WalletButtonClickListener {
            override fun onBtnClick(btn: View, dialog: WalletDialog?) {
                // A null button ignores the tap completely, with no event and no dismiss.
                button?.let { btnData ->
                    // 点击
                    if (popup.inputBox != null) {
                        MmbOmegaUtil.fin_vip_phone_retrieve_popup_ck("confirm")
                    } else {
                        // Highlight true is logged as "delete", while false or null is logged as
                        // "cancel".
                        MmbOmegaUtil.fin_vip_note_ensure_popup_ck((if(btnData.highlight == true) "delete" else "cancel"))
                    }

                    // A link button opens the page and leaves the dialog open without calling
                    // onButtonClick.
                    if (btnData.action == PromptAction.LINK.value) {
                        context.startWebContainer(btnData.link)
                    } else {
                        // A null highlight counts as false. For example, with buttons
                        // [highlight=true, highlight=false], the first calls onButtonClick and
                        // then dismisses, and the second only dismisses.
                        if (btnData.highlight == true && onButtonClick != null) {
                            onButtonClick.invoke(btn, dialog)
                        }

                        // With an inputBox the dialog stays open, so closing it is left to
                        // onButtonClick or the close control.
                        if (popup.inputBox == null) { // 不是手机号预置弹窗，就退弹窗
                            dialog?.dismiss()
                        }
                    }
                }
            }

            override fun type(): String {
                return if (positive) "positive" else "negative"
            }
        }
    }

    /**
     * The close listener always logs an event and dismisses, whatever the popup's buttons are.
     */
    fun createDismissListener(popup: PopUpDisplay): WalletButtonClickListener {
        return object : WalletButtonClickListener {
            override fun onBtnClick(btn: View, dialog: WalletDialog?) {
                // 关闭
                if (popup.inputBox != null) {
                    MmbOmegaUtil.fin_vip_phone_retrieve_popup_ck("off")
                } else {
                    MmbOmegaUtil.fin_vip_note_ensure_popup_ck("cancel")
                }

                dialog?.dismiss()
            }

            override fun type(): String {
                return "close"
            }
        }
    }
}
