package com.didi.global.fintech.membership.device

import android.content.Context
import com.didi.global.fintech.membership.net.MembershipParamUtils
import com.didi.global.fintech.membership.net.WMNetConfig
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory

/**
 * The device requests of the membership: the trust check of a device session, sent with the
 * common membership parameters to the hermes host.
 */
class WMDeviceManagementNetVM(context: Context) {

    private val context: Context = context.applicationContext ?: context

    private val service: WMDeviceManagementRpcService by lazy {
        RpcServiceFactory(this.context).newRpcService(WMDeviceManagementRpcService::class.java, WMNetConfig.membershipBaseUrl)
    }

    /** Asks whether the device of [sessionId] is still trusted; the answer's action says what to do. */
    fun checkDeviceTrust(sessionId: String, callback: RpcService.Callback<DeviceTrustCheckResp>) {
        service.checkDeviceTrust(MembershipParamUtils.getHttpBaseParams(context), mapOf("sessionId" to sessionId), callback)
    }
}
