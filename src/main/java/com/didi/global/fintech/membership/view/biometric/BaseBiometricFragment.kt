/*
 * Shared base for the biometric login, OTP and register screens; it reads its response data from
 * actionData and offers an other-options bottom dialog. When the login data has another option,
 * initContentView adds a text row to the other-option layout and makes that layout open the
 * dialog. The dialog's login, operate and close picks go to switchTo, exitTo or an event log.
 * switchTo swaps between the OTP and biometric login pages after writing the new login type into
 * actionData and the arguments. exitTo goes to the phone page, and both back press and the title's
 * left button return to the previous page.
 */
package com.didi.global.fintech.membership.view.biometric

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthApplyResp
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.view.PhoneIntegrateFragment
import com.didi.global.fintech.membership.vm.BiometricVM
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.base.widget.click

abstract class BaseBiometricFragment : MBaseFragment<LoginVM>(),
    BaseContainerActivity.OnBackPressedListener {
    companion object {
        const val SCENE_LOGIN = "login"
        const val SCENE_OTP = "otp"
        const val SCENE_REGISTER = "register"
    }

    var otherOptionLayout: ViewGroup? = null
    val biometricVM: BiometricVM = VMProvider.getBiometricVM()

    /**
     * Null when actionData is missing or holds another type; biometricRegisterData follows the
     * same cast rule.
     */
    val biometricLoginData: LoginTypeResp.Data?
        get() = actionData as? LoginTypeResp.Data

    val biometricRegisterData: BMAuthApplyResp.Data?
        get() = actionData as? BMAuthApplyResp.Data

    /**
     * Compared with SCENE_LOGIN and SCENE_OTP in switchTo and sent with click events.
     */
    abstract fun getScene(): String

    override fun initContentView(view: View) {
        otherOptionLayout = view.findViewById(R.id.ll_other_option)

        // Only when the layout exists and the login data has an other option; otherwise no row is
        // added and no click is set.
        if (biometricLoginData?.otherOption != null && otherOptionLayout != null) {
            val otherTextView = LayoutInflater.from(view.context)
                .inflate(
                    R.layout.fragment_mmb_biometric_bottom_text,
                    otherOptionLayout,
                    false
                ) as TextView
            otherTextView.content(biometricLoginData?.otherOption?.title)
            otherOptionLayout?.addView(otherTextView)

            // The click is set on the whole layout, not only on the added text.
            otherOptionLayout?.click {
                MmbOmegaUtil.fin_fintechvip_relogin_ck("other", getScene())
                showOptionDialog()
            }
        }
    }

    /**
     * 监听Dialog选项点击、切换登录页
     */
    fun switchTo(option: LoginTypeResp.LoginOption, checkList: List<LoginTypeResp.LoginOption>?) {
        // Just two moves: in the login scene, type 0 (logged as sms) goes to the OTP page; in the
        // OTP scene, type 2 (logged as touch) goes to biometric login. Any other pair does
        // nothing.
        if (getScene() == SCENE_LOGIN && option.loginType == 0) {
            actionData?.loginType = 0

            // The changed actionData is stored back into the arguments before the swap, so the
            // next page gets the new login type; with null arguments, null is passed on.
            arguments?.putSerializable("MembershipActionData", actionData)
            MmbOmegaUtil.fin_fintechvip_loginotheropt_ck("sms", checkList)
            replaceCurrentPage(BiometricOTPFragment::class.java, arguments)
        } else if (getScene() == SCENE_OTP && option.loginType == 2) {
            actionData?.loginType = 2

            arguments?.putSerializable("MembershipActionData", actionData)
            MmbOmegaUtil.fin_fintechvip_loginotheropt_ck("touch", checkList)
            replaceCurrentPage(BiometricLoginFragment::class.java, arguments)
        }
    }

    /**
     * 监听操作项
     */
    fun exitTo(option: LoginTypeResp.OperateOption, checkList: List<LoginTypeResp.LoginOption>?) {
        // Only operate type 1 acts. It goes to the phone page with the current arguments
        // unchanged.
        if (option.type == 1) {
            MmbOmegaUtil.fin_fintechvip_loginotheropt_ck("another", checkList)
            replaceCurrentPage(PhoneIntegrateFragment::class.java, arguments)
        }
    }

    override fun onBackPressed(): Boolean {
        backToPrePage()
        return true
    }

    override fun onTitleLeftClick() {
        backToPrePage()
    }

    /**
     * 登录其它选项弹框
     */
    fun showOptionDialog() {
        val dialog = BiometricBottomOptionDialog()
        // All three listeners log the same option list; login and operate picks are then routed to
        // switchTo or exitTo.
        dialog.show(
            requireActivity(),
            biometricLoginData?.otherOption,
            object : BiometricBottomOptionDialog.LoginClickListener {
                override fun onClick(option: LoginTypeResp.LoginOption) {
                    switchTo(option, biometricLoginData?.otherOption?.loginOptions)
                }
            },
            object : BiometricBottomOptionDialog.OperateClickListener {
                override fun onClick(option: LoginTypeResp.OperateOption) {
                    exitTo(option, biometricLoginData?.otherOption?.loginOptions)
                }
            },
            object : BiometricBottomOptionDialog.CloseClickListener {
                override fun onClick() {
                    MmbOmegaUtil.fin_fintechvip_loginotheropt_ck("close", biometricLoginData?.otherOption?.loginOptions)
                }
            }
        )
        // The show event is logged right after show is called.
        MmbOmegaUtil.fin_fintechvip_loginotheropt_sw(biometricLoginData?.otherOption?.loginOptions)
    }
}
