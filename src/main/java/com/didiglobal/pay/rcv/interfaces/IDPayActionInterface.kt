/*
 * Actions a host carries out for the pay flow: registering loading, showing the additional-info
 * screen, and opening the verification page with the trigger response and the current verify type.
 */
package com.didiglobal.pay.rcv.interfaces

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVIDPayAdditionalInfoResponse
import com.didiglobal.pay.rcv.net.response.RCVTriggerResponse
import com.didiglobal.pay.rcv.net.response.VerifyType

interface IDPayActionInterface {

    fun registerLoading()

    fun startInfoShow(response: RCVAtoDomainResponse, data:RCVIDPayAdditionalInfoResponse)

    fun startWebView(response: RCVAtoDomainResponse, name: String?, currentVerifyType: VerifyType, value: RCVTriggerResponse)
}
