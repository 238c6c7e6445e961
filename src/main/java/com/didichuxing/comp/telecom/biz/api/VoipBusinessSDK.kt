/*
 * Entry of the VoIP business SDK: init with the host's config, the checks of a call's session and
 * room, the incoming call from a push, the tap on a call-list item, the gateway's call info and
 * error tracking. One call at a time is held by the CallManager; the gateway hears of each
 * incoming ring, refused busy call, placed call, answer and hang-up. A ringing or placed call shows
 * on the SDK's call page (VoipCallActivity), where the user answers or hangs up.
 */
package com.didichuxing.comp.telecom.biz.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.didi.permission.DPermission
import com.didi.permission.OnPermissionCallback
import com.didichuxing.comp.telecom.biz.ui.call.VoipCallActivity
import com.didichuxing.comp.telecom.biz.ui.calllist.VoipItemValidCheckResultCallback
import com.didichuxing.comp.telecom.core.CallManager
import com.didichuxing.comp.telecom.core.CallManagerAssist
import com.didichuxing.comp.telecom.core.CallRole
import com.didichuxing.comp.telecom.core.CallState
import com.didichuxing.comp.telecom.core.CallThreadDispatcher
import com.didichuxing.comp.telecom.core.request.VoipCallRequest
import com.didichuxing.comp.telecom.core.request.model.CallListResponse
import com.didichuxing.comp.telecom.core.request.model.RequestGetInfoApiParamModel
import com.didichuxing.comp.telecom.core.voip.VoipAudioCall
import com.didichuxing.comp.telecom.core.voip.VoipCallModel
import com.didichuxing.foundation.rpc.RpcService
import com.google.gson.Gson

object VoipBusinessSDK {
    const val ERRNO_OK = 0
    const val ERRNO_INVALID = 1
    const val ERRNO_BUSY = 2
    const val ERRNO_NO_PERMISSION = 3
    private const val REQUEST_RECORD_AUDIO = 3001

    @Volatile
    private var initialized = false
    private val gson = Gson()

    @JvmStatic
    fun init(context: Context, config: CallManagerAssist.CallManagerConfig) {
        val appContext = context.applicationContext
        CallManagerAssist.getInstance().appContext = appContext
        CallManagerAssist.getInstance().config = config
        CallManager.getInstance().appContext = appContext
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    /**
     * A session id and a room JSON with a room id make a callable session; otherwise the result
     * callback (when given) hears why not.
     */
    @JvmStatic
    fun isVoipSessionIdAndRoomInfoJsonStrValid(
        voipSessionId: String?, voipRoomInfoStr: String?, resultCallback: VoipItemValidCheckResultCallback?
    ): Boolean {
        val valid = !voipSessionId.isNullOrEmpty() && !parseRoomInfo(voipRoomInfoStr)?.roomId.isNullOrEmpty()
        if (!valid) {
            resultCallback?.onValidCheckResult(ERRNO_INVALID, "invalid voip session or room info")
        }
        return valid
    }

    /**
     * The incoming call of a push (source 1 in-app, 2 outside): held as the ringing call unless
     * another call is going on, which refuses it as busy.
     */
    @JvmStatic
    fun displayInComingCall(context: Context?, voipCallJson: String?, source: Int) {
        val model = try {
            gson.fromJson(voipCallJson, VoipCallModel::class.java)
        } catch (e: Exception) {
            null
        }
        if (model == null || model.voipSessionId.isNullOrEmpty()) {
            trackErrorOmega("voip_incoming_call_invalid", source.toString(), voipCallJson)
            return
        }
        val call = VoipAudioCall(model, CallRole.CALLEE)
        if (!CallManager.getInstance().startCall(call)) {
            VoipCallRequest.requestEventReport("busy", model, null, "{\"source\":$source}")
            return
        }
        call.state = CallState.RINGING
        VoipCallRequest.requestEventReport("ring", model, null, "{\"source\":$source}")
        showCallPage(context)
    }

    /** The callee answers the ringing call once the microphone is allowed (asked for when missing). */
    @JvmStatic
    fun answerCall(activity: Activity, onAnswered: Runnable) {
        val call = CallManager.getInstance().mCurrentCall ?: return
        if (call.state != CallState.RINGING) {
            return
        }
        withMicrophone(activity, {
            call.state = CallState.CONNECTED
            VoipCallRequest.requestEventReport("answer", call.model, null, null)
            onAnswered.run()
        }, {})
    }

    /** Ends the current call (a ringing one is refused): the CallManager takes the next call. */
    @JvmStatic
    fun hangUpCall() {
        val call = CallManager.getInstance().mCurrentCall ?: return
        if (call.state == CallState.ENDED) {
            return
        }
        val event = if (call.state == CallState.RINGING) "refuse" else "hangup"
        call.state = CallState.ENDED
        VoipCallRequest.requestEventReport(event, call.model, null, null)
    }

    private fun showCallPage(context: Context?) {
        val appContext = context?.applicationContext ?: CallManagerAssist.getInstance().appContext ?: return
        CallThreadDispatcher.getInstance().runOnUiThread(Runnable {
            appContext.startActivity(Intent(appContext, VoipCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        })
    }

    @JvmStatic
    fun requestGetInfoApiV2(param: RequestGetInfoApiParamModel, callback: RpcService.Callback<CallListResponse>?) {
        VoipCallRequest.requestGetInfo(param, callback)
    }

    /**
     * A tap on a call-list item: checks the session, that no other call is going on and the
     * microphone permission (asking for it when missing), then places the call.
     */
    @JvmStatic
    fun onVoipCallItemClickV2(
        activity: Activity?, voipSessionId: String?, voipRoomInfoStr: String?, resultCallback: VoipItemValidCheckResultCallback?
    ) {
        if (!isVoipSessionIdAndRoomInfoJsonStrValid(voipSessionId, voipRoomInfoStr, resultCallback)) {
            return
        }
        if (CallManager.getInstance().isBusy()) {
            resultCallback?.onValidCheckResult(ERRNO_BUSY, "in another call")
            return
        }
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            resultCallback?.onValidCheckResult(ERRNO_INVALID, "no activity")
            return
        }
        val model = VoipCallModel().apply {
            this.voipSessionId = voipSessionId
            this.roomInfo = parseRoomInfo(voipRoomInfoStr)
        }
        withMicrophone(activity, { placeCall(activity, model, resultCallback) }, {
            resultCallback?.onValidCheckResult(ERRNO_NO_PERMISSION, "no microphone permission")
        })
    }

    private fun withMicrophone(activity: Activity, granted: () -> Unit, denied: () -> Unit) {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            granted()
            return
        }
        DPermission.permissionRequest(activity, REQUEST_RECORD_AUDIO, arrayOf(Manifest.permission.RECORD_AUDIO),
            object : OnPermissionCallback {
                override fun onPermissionGranted(requestCode: Int) {
                    granted()
                }

                override fun onPermissionDenied(permission: String, requestCode: Int, deniedPermission: Boolean) {
                    denied()
                }
            })
    }

    private fun placeCall(activity: Activity, model: VoipCallModel, resultCallback: VoipItemValidCheckResultCallback?) {
        val call = VoipAudioCall(model, CallRole.CALL_MAKER)
        if (!CallManager.getInstance().startCall(call)) {
            resultCallback?.onValidCheckResult(ERRNO_BUSY, "in another call")
            return
        }
        call.state = CallState.CALLING
        VoipCallRequest.requestEventReport("call", model, null, null)
        showCallPage(activity)
        resultCallback?.onValidCheckResult(ERRNO_OK, null)
    }

    private fun parseRoomInfo(json: String?): VoipCallModel.RoomInfo? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson(json, VoipCallModel.RoomInfo::class.java)
    } catch (e: Exception) {
        null
    }

    /** An SDK error event with up to three keys, through the host's tracker. */
    @JvmStatic
    @JvmOverloads
    fun trackErrorOmega(event: String, key1: String?, key2: String?, key3: String? = null) {
        val params = HashMap<String?, Any?>()
        params["tag"] = event
        key1?.let { params["key1"] = it }
        key2?.let { params["key2"] = it }
        key3?.let { params["key3"] = it }
        CallManagerAssist.getInstance().config?.appServiceProvider?.tickEvent("pub_common_important_ev_2507_bt", params)
    }
}
