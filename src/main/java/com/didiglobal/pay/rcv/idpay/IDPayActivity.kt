/*
 * Hosts the ID Pay flow in one activity, swapping step fragments into android.R.id.content and
 * returning an IDPayFlowResult under the "result" extra. Steps never call the activity directly:
 * they post to flowFinished on the activity-scoped IDPayVM, and the observer here decides whether
 * to advance to the confirm step or finish with OK or CANCELED. The intent extras become each
 * fragment's arguments, so "RESPONSE" and "DATA" reach every step.
 */
package com.didiglobal.pay.rcv.idpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.didi.payment.base.ui.event.EventObserver
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.rcv.idpay.IDBaseFragment.Companion.animation
import com.didiglobal.pay.rcv.net.response.RCVIDPayAdditionalInfoResponse

/**
 * ID Pay single activity; every step runs as a fragment.
 *
 * The entry step comes from the "TYPE" extra:
 *   input:   IDPayInputFragment, followed by the confirm step when onboarding is requested
 *   confirm: IDPayConfirmFragment
 *   webview: IDPayWebViewFragment
 *   skip:    finishes at once without any UI
 */
class IDPayActivity : FragmentActivity() {

    companion object {

        const val TYPE_INPUT = "input"
        const val TYPE_CONFIRM = "confirm"
        const val TYPE_WEBVIEW = "webview"
        const val TYPE_SKIP = "skip"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_secure)

        // Draws edge to edge; the step fragments add the system bar padding themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView)
            ?.isAppearanceLightStatusBars = true

        // A missing TYPE extra is treated as skip.
        val type = intent.getStringExtra("TYPE") ?: TYPE_SKIP

        // skip: finish right away without showing any step
        if (type == TYPE_SKIP) {
            setResult(
                Activity.RESULT_OK, Intent().apply {
                    putExtra("result", IDPayFlowResult(TYPE_SKIP))
                })
            finish()
            return
        }

        if (savedInstanceState == null) showStep(type, null)

        // System back at any step cancels the whole flow; it does not return to the previous step.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        val vm = ViewModelProvider(this)[IDPayVM::class.java]
        // Only input, confirm and webview results are handled; any other type leaves the activity
        // open.
        vm.flowFinished.observe(this, EventObserver { flowResult ->
            when (flowResult.type) {
                TYPE_INPUT -> {
                    // A successful input may lead to the confirm step instead of finishing.
                    if (flowResult.isSuccess) {
                        proceedAfterInput(flowResult)
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }

                TYPE_CONFIRM, TYPE_WEBVIEW -> {
                    if (flowResult.isSuccess) {
                        setResult(
                            Activity.RESULT_OK, Intent().apply {
                                putExtra("result", flowResult)
                            })
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                    }
                    finish()
                }

                else -> {}
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val vm = ViewModelProvider(this)[IDPayVM::class.java]
        // The data URI of a re-delivered intent is stored as backToApp on the shared view model; a
        // null intent or URI sets it to null.
        vm.backToApp = intent?.data?.toString()
    }

    /**
     * After the input step completes:
     * - If onboarding is requested and an onboarding page is present → show confirm page, pass inputData
     * - Otherwise → finish with the input result
     */
    fun proceedAfterInput(inputResult: IDPayFlowResult) {
        // For example, DATA with showOnboard true but onboardingPage null, or no DATA extra at
        // all, finishes straight away with the input result.
        val additionalInfo = intent?.getSerializableExtra("DATA") as? RCVIDPayAdditionalInfoResponse
        val hasAdditionalInfo = additionalInfo?.let {
            it.showOnboard == true && it.onboardingPage != null
        } ?: false
        if (hasAdditionalInfo) {
            // The entered value goes into the confirm fragment's arguments under INPUT, where
            // IDPayConfirmFragment reads it.
            showStep(
                TYPE_CONFIRM, mapOf(
                    "INPUT" to inputResult.inputData,
                )
            )
        } else {
            setResult(
                Activity.RESULT_OK, Intent().apply {
                    putExtra("result", inputResult)
                })
            finish()
        }
    }

    /**
     * Any type other than input, confirm or webview gets IDPayEmptyFragment.
     */
    fun showStep(type: String, params: Map<String, String?>?) {
        val fragment = when (type) {
            TYPE_INPUT -> IDPayInputFragment()
            TYPE_CONFIRM -> IDPayConfirmFragment()
            TYPE_WEBVIEW -> IDPayWebViewFragment()
            else -> IDPayEmptyFragment()
        }
        fragment.arguments = intent.extras
        // When the intent carries no extras, arguments is null and the params are not added.
        params?.forEach { (key, value) ->
            fragment.arguments?.putString(key, value)
        }
        // At most one step is attached: the fragment under the shared tag is removed and the new
        // one added in the same transaction, and commitAllowingStateLoss lets the swap run even
        // after state has been saved.
        val oldFragment = supportFragmentManager.findFragmentByTag(IDBaseFragment.TAG)
        if (oldFragment == null) {
            supportFragmentManager.beginTransaction().animation()
                .add(android.R.id.content, fragment, IDBaseFragment.TAG).commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().animation().remove(oldFragment)
                .add(android.R.id.content, fragment, IDBaseFragment.TAG).commitAllowingStateLoss()
        }
    }

}
