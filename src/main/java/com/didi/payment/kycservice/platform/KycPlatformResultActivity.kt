/*
 * The KYC platform's result page (route one/kyc_platform_result?task_id=): the result of the
 * user's KYC task, while it is pending with the tasks left to do (KycMixResultFragment). The page
 * reads the result when it shows and again on each return to it.
 */
package com.didi.payment.kycservice.platform

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.kycservice.platform.fragment.KycMixResultFragment

class KycPlatformResultActivity : WBaseActivity<KycPlatformResultVm>() {

    override fun getFragmentContainer(): Int = android.R.id.content

    override fun initContentView() {
        vm = ViewModelProvider(this).get(KycPlatformResultVm::class.java)
        vm.taskId = intent.getStringExtra("task_id")
        subscribeUi(vm)
        val fragment = KycMixResultFragment.newInstance(intent.extras ?: Bundle())
        attachRootFragment(fragment, fragmentContainer, KycMixResultFragment::class.java.name)
        vm.data.observe(this) { resp ->
            val result = resp.data
            if (resp.isValid && result != null) fragment.updateView(result) else vm.showErrorToast(resp.errmsg)
        }
    }
}
