package com.didiglobal.pay.rcv.idpay

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

import com.didi.payment.base.ui.event.Event
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.rcv.net.response.RCVTriggerResponse
import com.didiglobal.pay.rcv.omega.RCVOmegaUtil

import org.json.JSONObject

class IDPayWebViewFragment:IDBaseFragment() {

    /**
     * Set on the first pause, so the resume that comes before the tab opens posts nothing.
     */
    var started = false

    override fun layout(): Int {
        return R.layout.fragment_id_pay_webview
    }

    override fun onPause() {
        super.onPause()
        started = true
    }

    override fun onResume() {
        super.onResume()
        if(!started){
            return
        }
        vm?.flowFinished?.value = Event(
            IDPayFlowResult("webview",isSuccess = vm?.backToApp == "idpay://" + activity?.packageName)
        )

        // Report the verification result together with the callback URI
        RCVOmegaUtil.getRCVOmegaObject("fin_brpay_user_face_verification_result_bt",response).add(
            "result",if (vm?.backToApp == "idpay://" + activity?.packageName) 1 else 0
        ).add("ext_params",JSONObject().apply {
            put("callback",vm?.backToApp)
        }.toString()).send()
        // Cleared so a later return does not reuse a stale callback.
        vm?.backToApp = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = (arguments?.getSerializable("DATA") as? RCVTriggerResponse)?.verifyInfo?.idPayUrl
        if(url == null){
            vm?.flowFinished?.value = Event(
                IDPayFlowResult("webview",isSuccess = false)
            )
            return
        }
        val intent = Uri.parse(url)
        // A null package means no browser supports Custom Tabs, so the step fails instead of
        // opening nothing.
        if (CustomTabsClient.getPackageName(
                requireContext(),
                null
            ) != null
        ) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(requireActivity(), intent)
        }else{
            vm?.flowFinished?.value = Event(
                IDPayFlowResult("webview",isSuccess = false)
            )
        }
    }
}
