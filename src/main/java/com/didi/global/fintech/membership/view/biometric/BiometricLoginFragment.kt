/*
 * Runs the biometric relogin screen: it fills a header and a list of biometric methods from the
 * landing page in biometricLoginData, then starts the biometric check as soon as the view is
 * created. A successful check hands verifyToken and riskSessionId to
 * BaseActionTypeHandler.handleScene for loginScene. A failed one shows an error dialog whose
 * positive action switches to the login option with type 0. Back presses and the title's back
 * button both go through backToPrePage, and each step logs a tracking event tagged with the scene
 * from getScene.
 */
package com.didi.global.fintech.membership.view.biometric

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.membership.ActionTypeHandlerFactory
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletNegativeListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil

class BiometricLoginFragment : BaseBiometricFragment(), BaseContainerActivity.OnBackPressedListener {

    /**
     * Scene label passed with every relogin tracking event from this screen.
     */
    override fun getScene(): String {
        return "login"
    }

    lateinit var logoView: ImageView
    lateinit var titleView: TextView
    lateinit var infoView: TextView
    lateinit var methodContainer: ViewGroup

    override fun initContentView(view: View) {
        super.initContentView(view)

        logoView = view.findViewById(R.id.iv_logo)
        titleView = view.findViewById(R.id.tv_title)
        infoView = view.findViewById(R.id.tv_info)
        methodContainer = view.findViewById(R.id.container_method)

        val landingPage = biometricLoginData?.landingPage

        val section = landingPage?.headerSection
        // The header views are left untouched when landingPage or headerSection is null.
        if (section != null) {
            logoView.load(section.icon)
            titleView.content(section.title)
            infoView.content(section.content)
        }

        val section2 = landingPage?.contentSection
        if (section2 != null) {
            if (section2.methods != null) {
                for (method in section2.methods!!) {
                    // Each method's click runs the same biometric action again, so a tap restarts
                    // the check and logs a "biometric" click.
                    BioMethodItem.newInstance(methodContainer).bind(method) {
                        startBiometricAction()
                        MmbOmegaUtil.fin_fintechvip_relogin_ck("biometric", getScene())
                    }
                }
            }
        }

        // The check starts without waiting for a tap, and this automatic start is also logged as a
        // "biometric" click.
        startBiometricAction()
        MmbOmegaUtil.fin_fintechvip_relogin_sw(getScene())
        MmbOmegaUtil.fin_fintechvip_relogin_ck("biometric", getScene())
    }

    override fun onTitleLeftClick() {
        backToPrePage()
        MmbOmegaUtil.fin_fintechvip_relogin_ck("back", getScene())
    }

    /**
     * Handled the same way as the title back button, but without the "back" tracking event.
     */
    override fun onBackPressed(): Boolean {
        backToPrePage()
        return true
    }

    fun startBiometricAction() {
        // requireActivity throws when the fragment is detached, so the call is skipped then; the
        // callback repeats the check because the result may arrive after detaching.
        if (activity == null) return

        ActionTypeHandlerFactory.getHandler(ActionType.BIOMETRIC_OPEN.value).handleAction(requireActivity(), actionData) { result ->
            if (activity == null) return@handleAction
            // Only an explicit true counts as success; false or null falls through to the error
            // dialog.
            if (result.result == true) {

                val verifyToken = result.get("verifyToken")
                val riskSessionId = result.get("riskSessionId")

                // The callback is empty, so this screen does nothing further with the scene
                // result.
                BaseActionTypeHandler().handleScene(
                    requireActivity(),
                    loginScene,
                    actionData,
                    verifyToken,
                    riskSessionId,
                    callback = { _ ->

                    })

            } else {
                // Biometric check failed: offer SMS login as fallback
                MmbOmegaUtil.fin_fintechvip_loginalterpopup_sw()
                MembershipDialogFactory.showDialog(
                    requireActivity(),
                    MembershipDialogFactory.TYPE.CENTER,
                    WalletDialogConfig.BIOMETRIC_ERROR,
                    WalletPositiveListener { _, dialog ->

                        val option = LoginTypeResp.LoginOption()
                        // Login type 0 is the choice tracked as "sms" below.
                        option.loginType = 0
                        switchTo(option, null)

                        MmbOmegaUtil.fin_fintechvip_loginalterpopup_ck("sms")
                        dialog?.dismiss()

                    },
                    WalletNegativeListener { _, dialog ->
                        MmbOmegaUtil.fin_fintechvip_loginalterpopup_ck("cancel")
                        // Cancel and close both log "cancel" and only dismiss, which leaves the
                        // user on this screen without starting a new check.
                        dialog?.dismiss()
                    },
                    WalletCloseListener { _, dialog ->
                        MmbOmegaUtil.fin_fintechvip_loginalterpopup_ck("cancel")
                        dialog?.dismiss()
                    })
            }
        }

    }

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_biometric_login
    }
}
