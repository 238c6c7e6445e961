/*
 * The KYC sign-up page (route one/kyc_common, through SignUpHandler): the identity document's
 * choice (CafFaceOptionFragment), then its capture and the face check (CafFaceFragment), as
 * SignUpVM's steps say; the page closes when none is left.
 */
package com.didi.payment.kycservice.kyc

import androidx.lifecycle.ViewModelProvider
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.kycservice.kyc.fragment.CafFaceFragment
import com.didi.payment.kycservice.kyc.fragment.CafFaceOptionFragment

class SignUpActivity : WBaseActivity<SignUpVM>() {

    override fun getFragmentContainer(): Int = android.R.id.content

    override fun initContentView() {
        vm = ViewModelProvider(this).get(SignUpVM::class.java)
        subscribeUi(vm)
        vm.pageScene.observe(this) { scene ->
            when (scene) {
                SignUpVM.SCENE_CAF_OPTION -> attachRootFragment(CafFaceOptionFragment.newInstance(),
                    fragmentContainer, CafFaceOptionFragment::class.java.name)
                SignUpVM.SCENE_CAF_FACE -> forwardFragment(CafFaceFragment.newInstance(vm.idType),
                    fragmentContainer, supportFragmentManager.findFragmentById(fragmentContainer) != null,
                    CafFaceFragment::class.java.name)
            }
        }
        if (vm.pageScene.value == null) {
            vm.pageScene.value = vm.stepList.first()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            SignUpHandler.release()
        }
    }
}
