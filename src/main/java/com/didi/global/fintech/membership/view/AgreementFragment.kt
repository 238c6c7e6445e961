/*
 * Shows a login pop-up that asks the user to accept an agreement. It fills the icon, title,
 * rich-text subtitle and one confirm button from actionData.popUpDisplay. Tapping a link in the
 * subtitle opens its URL in a web container. Tapping confirm runs the first button's prompt
 * through PromptHandler, and the prompt's callback hands the login scene and actionData to
 * BaseActionTypeHandler.handleScene. Both back paths leave through backToPrePage, and the steps
 * log MmbOmegaUtil events tagged "full".
 */
package com.didi.global.fintech.membership.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.PromptHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.gone

/**
 * 同意协议同时登录弹窗
 */
class AgreementFragment : MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener {

    override fun onInflateLayout(): Int = R.layout.fragment_mmb_agreement

    override fun initContentView(view: View) {
        val icon = view.findViewById<ImageView>(R.id.iv_head)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val subTitle = view.findViewById<TextView>(R.id.tv_subtitle)
        val btnConfirm = view.findViewById<FintechButton>(R.id.btn_confirm)
        MmbOmegaUtil.fin_loanapp_login_contract_sw("full")
        // If popUpDisplay is null, nothing is bound and every view keeps its layout default,
        // including a visible confirm button with no click handler.
        actionData?.popUpDisplay?.let {
            icon.load(it.topPic, true)
            title.content(it.title)
            it.textLinkRich?.apply {
                // The listener is registered before bindTextView binds the rich text to subTitle.
                // Each tapped link passes its url, which is logged as "contract" and opened from
                // the application context.
                setOnClickListener { url ->
                    MmbOmegaUtil.fin_loanapp_login_contract_ck("full", "contract")
                    Membership.getApplicationContext().startWebContainer(url)
                }
                bindTextView(subTitle, MmbRichInfo.DefaultSpannable())
            }
            // Only the first button is used. A null or empty buttons list makes getOrNull return
            // null, so the confirm button is hidden.
            val prompt = it.buttons?.getOrNull(0)
            if (prompt == null) {
                btnConfirm.gone()
            } else {
                btnConfirm.let { btnIt ->
                    btnIt.text = prompt.text

                    btnIt.click {
                        MmbOmegaUtil.fin_loanapp_login_contract_ck("full", "agree")
                        // handleScene runs only inside PromptHandler's callback, whose two
                        // arguments are ignored. eventId falls back to 10001 when actionData or
                        // its eventId is null.
                        PromptHandler.handle(requireContext(), prompt) { _, _ ->
                            BaseActionTypeHandler().handleScene(
                                requireActivity(), loginScene, actionData,
                                loginEvent = actionData?.eventId ?: 10001
                            ) {

                            }
                        }
                    }
                }
            }
        }

    }

    override fun onTitleLeftClick() {
        MmbOmegaUtil.fin_loanapp_login_contract_ck("full", "off")
        backToPrePage()
    }

    /**
     * Returns true after backToPrePage. Unlike onTitleLeftClick, this path logs no "off" event.
     */
    override fun onBackPressed(): Boolean {
        backToPrePage()
        return true
    }
}
