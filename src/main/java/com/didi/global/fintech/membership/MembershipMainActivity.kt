/*
 * Hosts the membership flow's first screen inside one container activity and turns a result held
 * in shared state into an activity result. onCreate copies the login scene and action data from
 * the launching intent into a bundle and picks the root fragment from the requested screen. It
 * then observes two live data sources. A true value in the shared view model's currentResult ends
 * the activity through setResultAndFinish. Any emission on activityActionVM.activityResultLD
 * finishes it without setting a result here.
 */
package com.didi.global.fintech.membership

import android.content.Intent
import android.os.Bundle
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.state.fragmentClass

@Router(host = "membership", path = "/main", scheme = ".*")
class MembershipMainActivity : BaseContainerActivity() {
    /**
     * The shared view model is fetched from VMProvider on first access, not at construction, and
     * that instance is reused afterwards.
     */
    private val sharedVMLazy = lazy {
        (VMProvider.getSharedVM())
    }

    private val sharedVM get() = sharedVMLazy.value

    /**
     * Always reports RESULT_OK, so the boolean under "MmbMainActivityResult" carries the outcome.
     * The shared result is cleared before the activity finishes.
     */
    fun setResultAndFinish(result: Boolean) {
        val intent = Intent()
        val bundle = Bundle()
        intent.putExtra("MmbMainActivityResult", result)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        sharedVM.clearResult()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        // The as? casts yield null when an extra is absent or of another type, so fragments may
        // receive null for either key.
        bundle.putSerializable(
            "MembershipLoginScene",
            intent.getSerializableExtra("MembershipLoginScene") as? LoginScene
        )
        bundle.putSerializable(
            "MembershipActionData",
            intent.getSerializableExtra("MembershipActionData") as? ActionData
        )

        val screen = intent.getSerializableExtra("MembershipScreen") as? MmbScreen
        // Each listed screen attaches its own fragment class with the same bundle. A missing or
        // unlisted screen attaches no root fragment.
        when (screen) {
            MmbScreen.START -> attachRootFragment(MmbScreen.START.fragmentClass(), bundle)
            MmbScreen.PHONE_INTEGRATE ->
                attachRootFragment(MmbScreen.PHONE_INTEGRATE.fragmentClass(), bundle)
            MmbScreen.PRE_PHONE -> attachRootFragment(MmbScreen.PRE_PHONE.fragmentClass(), bundle)
            MmbScreen.PHONE_INPUT ->
                attachRootFragment(MmbScreen.PHONE_INPUT.fragmentClass(), bundle)
            MmbScreen.CODE -> attachRootFragment(MmbScreen.CODE.fragmentClass(), bundle)
            MmbScreen.LANDING_PAGE ->
                attachRootFragment(MmbScreen.LANDING_PAGE.fragmentClass(), bundle)
            MmbScreen.RETRIEVE -> attachRootFragment(MmbScreen.RETRIEVE.fragmentClass(), bundle)
            MmbScreen.RETRIEVE_REMIND ->
                attachRootFragment(MmbScreen.RETRIEVE_REMIND.fragmentClass(), bundle)
            MmbScreen.PASSWORD -> attachRootFragment(MmbScreen.PASSWORD.fragmentClass(), bundle)
            MmbScreen.CAPTCHA -> attachRootFragment(MmbScreen.CAPTCHA.fragmentClass(), bundle)
            MmbScreen.FACE -> attachRootFragment(MmbScreen.FACE.fragmentClass(), bundle)
            MmbScreen.TERMINAL -> attachRootFragment(MmbScreen.TERMINAL.fragmentClass(), bundle)
            MmbScreen.AGREEMENT_PAGE ->
                attachRootFragment(MmbScreen.AGREEMENT_PAGE.fragmentClass(), bundle)
            MmbScreen.BIO_REGISTER ->
                attachRootFragment(MmbScreen.BIO_REGISTER.fragmentClass(), bundle)
            MmbScreen.BIO_LOGIN -> attachRootFragment(MmbScreen.BIO_LOGIN.fragmentClass(), bundle)
            MmbScreen.BIO_OTP -> attachRootFragment(MmbScreen.BIO_OTP.fragmentClass(), bundle)
            else -> {
            }
        }

        // Only true ends the activity here, and false or null values are ignored.
        sharedVM.currentResult.observe(this) {
            if (it == true) {
                setResultAndFinish(it)
            }
        }

        activityActionVM.activityResultLD.observe(this) {
            finish()
        }
    }
}
