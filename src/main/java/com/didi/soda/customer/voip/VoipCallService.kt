/*
 * The app's VoIP calls (VoipUtil): incoming calls from pushes, the session check, the call info of
 * a session and placing a call from the call list.
 */
package com.didi.soda.customer.voip

import android.app.Activity
import android.content.Context
import com.didichuxing.comp.telecom.biz.ui.calllist.VoipItemValidCheckResultCallback
import com.didichuxing.comp.telecom.core.request.model.CallListResponse
import com.didichuxing.foundation.rpc.RpcService

interface VoipCallService {
    fun handleInnerPushIncomingCall(context: Context?, voipCallJsonModel: String?)

    fun handleOuterPushIncomingCall(context: Context?, voipCallModel: String?)

    fun isVoipSessionValid(voipSessionId: String?, voipRoomInfoStr: String?): Boolean

    fun getVoipRoomInfo(context: Context, sessionId: String?, rpcCallback: RpcService.Callback<CallListResponse>?)

    fun invokeVoipCall(
        activity: Activity?,
        voipSessionId: String?,
        voipRoomInfoStr: String?,
        resultCallback: VoipItemValidCheckResultCallback?
    )
}
