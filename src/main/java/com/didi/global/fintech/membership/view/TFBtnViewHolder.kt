/*
 * View holder that inflates the two-button terminal layout and binds the first two prompts to its
 * buttons, forwarding their clicks to the caller's listener.
 */
package com.didi.global.fintech.membership.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.payment.fintech.FintechLoadingButton

class TFBtnViewHolder(val rootView: View) : TFViewHolder() {

    var confirmButton1: FintechLoadingButton = rootView.findViewById(R.id.confirm_btn_1)

    var confirmButton2: FintechLoadingButton = rootView.findViewById(R.id.confirm_btn_2)

    companion object {
        fun newInstance(parent: ViewGroup) : TFBtnViewHolder {
            // attachToRoot is false, so the view comes back unattached and the parent only
            // supplies layout params.
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_mmb_terminal_btn, parent, false)
            return TFBtnViewHolder(rootView)
        }
    }

    override fun root(): View {
        return rootView
    }

    override fun bindData(
        popUpDisplay: PopUpDisplay?,
        listener: (btnModel: Prompt, extra: Extra?) -> Unit
    ) {
        super.bindData(popUpDisplay, listener)
        // 底部按钮绑定
        bindBtn(0, confirmButton1, listener)
        bindBtn(1, confirmButton2, listener)
    }
}
