/*
 * Builds an intent for IDPayActivity and starts it through a launcher the caller supplies, so the
 * result comes back to that launcher's callback. Both entry points put the same three extras,
 * TYPE, RESPONSE and DATA. Only the TYPE string and the DATA payload differ.
 */
package com.didiglobal.pay.rcv.idpay

import android.app.Activity
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVIDPayAdditionalInfoResponse
import com.didiglobal.pay.rcv.net.response.RCVTriggerResponse

object IDPayFlow {

    fun startInfoShow(activity: Activity, launcher: ActivityResultLauncher<Intent>, response: RCVAtoDomainResponse, data:RCVIDPayAdditionalInfoResponse) {
        // A null showLanding counts as not false, so it selects input. For example,
        // showLanding=false with showOnboard=null falls through to skip.
        val type = if(data.showLanding == false && data.showOnboard == true){
            "confirm"
        }else if(data.showLanding != false){
            "input"
        }else{
            "skip"
        }
        val intent = Intent(activity, IDPayActivity::class.java)
        intent.putExtra("TYPE",type)
        intent.putExtra("RESPONSE",response)
        intent.putExtra("DATA",data)
        launcher.launch(intent)
    }

    fun startWebView(activity: Activity, launcher: ActivityResultLauncher<Intent>, response: RCVAtoDomainResponse, data:RCVTriggerResponse) {
        val intent = Intent(activity, IDPayActivity::class.java)
        intent.putExtra("TYPE","webview")
        intent.putExtra("RESPONSE",response)
        intent.putExtra("DATA",data)
        launcher.launch(intent)
    }
}
