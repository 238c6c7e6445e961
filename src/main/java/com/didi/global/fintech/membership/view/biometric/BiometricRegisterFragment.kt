/*
 * Shows a biometric-login setup screen built from actionData's authLandingPage: the header fills
 * the logo, title and info views, each listed method adds a BioMethodItem row to the method
 * container, and the first two button entries become the enable and not-now buttons. Tapping
 * enable hands the activity and actionData to the activity-scoped BiometricRegisterVM, and the
 * fragment goes back to the previous page whenever that model's finish LiveData emits. The close
 * icon, the system back key and not-now all end in backToPrePage. The enable click handler uses
 * biometricRegisterVM, so initViewModels must have run before that button is tapped.
 */
package com.didi.global.fintech.membership.view.biometric

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.vm.BiometricRegisterVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.visible

class BiometricRegisterFragment: BaseBiometricFragment(), BaseContainerActivity.OnBackPressedListener {

    override fun getScene() = "register"

    private lateinit var logoView: ImageView
    private lateinit var titleView: TextView
    private lateinit var infoView: TextView
    private lateinit var methodContainer: ViewGroup
    private lateinit var enableButton: FintechButton
    private lateinit var notNowButton: FintechButton

    /**
     * Obtained with the activity as scope, so fragments in the same activity share this instance.
     */
    private lateinit var biometricRegisterVM: BiometricRegisterVM

    override fun leftRes() = R.drawable.mmb_common_icon_closed

    /**
     * Not-now also calls this, so a not-now tap logs "back" and then "ignore".
     */
    override fun onTitleLeftClick() {
        backToPrePage()
        MmbOmegaUtil.fin_fintechvip_quickloginguide_ck("back")
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled here.
        backToPrePage()
        return true
    }

    override fun onInflateLayout() = R.layout.fragment_mmb_biometric_register

    override fun initContentView(view: View) {
        super.initContentView(view)
        logoView = view.findViewById(R.id.iv_logo)
        titleView = view.findViewById(R.id.tv_title)
        infoView = view.findViewById(R.id.tv_info)
        methodContainer = view.findViewById(R.id.container_method)
        enableButton = view.findViewById(R.id.btn_enable)
        notNowButton = view.findViewById(R.id.btn_not_now)

        actionData?.authLandingPage?.let { landingPage ->
            landingPage.headerSection?.let { header ->
                logoView.load(header.icon)
                titleView.content(header.title)
                infoView.content(header.content)
            }

            // Rows are appended in list order, and a null or empty list adds none.
            landingPage.contentSection?.methods?.forEach { method ->
                BioMethodItem.newInstance(methodContainer).bind(method)
            }

            // Level 1 for a highlighted button, 2 otherwise
            landingPage.buttons?.getOrNull(0)?.let { button ->
                enableButton.visible()
                enableButton.text = button.text
                enableButton.setLevel(if (button.highlight == true) 1 else 2)
                enableButton.click {
                    // If the fragment is detached, the tap does nothing, because requireActivity
                    // would throw.
                    if (activity == null) return@click
                    biometricRegisterVM.startBioApply(requireActivity(), actionData)
                    MmbOmegaUtil.fin_fintechvip_quickloginguide_ck("open")
                }
            }

            landingPage.buttons?.getOrNull(1)?.let { button ->
                notNowButton.visible()
                notNowButton.text = button.text
                notNowButton.setLevel(if (button.highlight == true) 1 else 2)
                notNowButton.click {
                    onTitleLeftClick()
                    MmbOmegaUtil.fin_fintechvip_quickloginguide_ck("ignore")
                }
            }
        }

        // Logged on every content-view setup, whether or not landing data is present.
        MmbOmegaUtil.fin_fintechvip_quickloginguide_sw()
    }

    override fun initViewModels() {
        biometricRegisterVM = ViewModelProvider(requireActivity()).get(BiometricRegisterVM::class.java)
        // Observed with this fragment as lifecycle owner, and every emission returns to the
        // previous page.
        biometricRegisterVM.finish.observe(this) {
            backToPrePage()
        }
    }

}
