/*
 * Routes a warning prompt from ActionData into one of three shared error messages held in
 * sharedVM, so that the ID number field, the name field, or the area under the edit text shows it.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context

import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.membershiplogin.membership_user.MembershipResult

class WarningPromptHandler : BaseActionTypeHandler() {
    override fun handle(
        context: Context, data: ActionData?, scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((MembershipResult) -> Unit)?
    ) {
        // extraWarningPrompt 的 tipType 标识错误属于 IDNo 还是 NAME
        if (data?.extraWarningPrompt?.tipType == TipType.ID_NUMBER.value) {
            sharedVM.idNoErrorMsg.value = data.extraWarningPrompt?.text
            // Clearing the name message here removes any error left there by an earlier prompt.
            sharedVM.nameErrorMsg.value = ""
        } else if (data?.extraWarningPrompt?.tipType == TipType.NAME.value) {
            sharedVM.nameErrorMsg.value = data.extraWarningPrompt?.text
            sharedVM.idNoErrorMsg.value = ""
        }
        // idCard 和 name 之外的错误一律在 editText 下面展示
        else if (data?.warningPrompt?.isNotEmpty() == true){
            // This branch runs only when tipType matches neither value. A null or empty
            // warningPrompt changes nothing.
            sharedVM.underlineErrorMsg.value = data.warningPrompt
        }
    }

}
