/*
 * Reacts to a session id sent over the app's local broadcast bus by asking the server whether this
 * device is still trusted, and logs the user out when the server says to kick out. `init` must run
 * first. It builds the network model and registers the receiver, and only does so once. The
 * receiver drops an event when no fintech token is stored or when the id is blank. Otherwise it
 * switches to an IO coroutine that calls `handleUSDFPSessionId`, and the RPC callback there
 * decides whether to log out.
 */
package com.didi.global.fintech.membership.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.device.DeviceTrustCheckResp
import com.didi.global.fintech.membership.device.WMDeviceManagementNetVM
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.getAppLifecycleScope
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PhoneMigrationMgr {

    /**
     * Set only by `init`, so reading it before `init` has run throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var netModel: WMDeviceManagementNetVM

    /**
     * Makes repeated `init` calls no-ops, so a second receiver is never registered and `netModel`
     * is never rebuilt.
     */
    private var initialized = false

    fun init(context: Context) {
        if (initialized) {
            return
        }
        netModel = WMDeviceManagementNetVM(context)

        val usDfpSessionIdReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent?.action == ACTION_US_DFP_SESSIONID) {
                    // A missing extra becomes "" here and is rejected by the blank check below.
                    val sessionId = intent?.getStringExtra(SESSIONID_KEY) ?: ""
                    FntLog.i("PhoneMigrationMgr", "Received US_DFP_SESSIONID: $sessionId")
                    // Without a stored fintech token the event is ignored before any network call
                    // is made.
                    if (TextUtils.isEmpty(MembershipStore.getFintechToken())) {
                        return
                    }
                    // The id is trimmed first, so a whitespace-only value such as "  " is treated
                    // as empty and dropped.
                    if (TextUtils.isEmpty(sessionId.trim())) {
                        return
                    }
                    // `LocalBroadcastManager` delivers `onReceive` on the main thread, so the
                    // network work is moved onto the IO dispatcher.
                    getAppLifecycleScope().launch {
                        withContext(Dispatchers.IO) {
                            handleUSDFPSessionId(sessionId, context)
                        }
                    }
                }
            }
        }

        val intentFilter = IntentFilter(ACTION_US_DFP_SESSIONID)
        LocalBroadcastManager.getInstance(context).registerReceiver(usDfpSessionIdReceiver, intentFilter)

        initialized = true
    }

    private fun handleUSDFPSessionId(
        sessionId: String,
        context: Context
    ) {
        FntLog.i(
            "PhoneMigrationMgr",
            "Handling US_DFP_SESSIONID: $sessionId"
        )
        // The result arrives asynchronously through the callback, and nothing is returned to the
        // caller.
        netModel.checkDeviceTrust(
            sessionId,
            object : RpcService.Callback<DeviceTrustCheckResp> {
                override fun onSuccess(value: DeviceTrustCheckResp?) {
                    // A null or invalid response ends handling without logging out, and the reason
                    // is only logged.
                    if (value == null || !value.isValid()) {
                        FntLog.i(
                            "PhoneMigrationMgr",
                            "Handling US_DFP_SESSIONID: $sessionId with invalid response"
                        )
                        return
                    }
                    FntLog.i(
                        "PhoneMigrationMgr",
                        "Handling US_DFP_SESSIONID: $sessionId with action ${value.data?.action}"
                    )
                    // Only an action equal to "KICKOUT" leads to logout. Any other action, or null
                    // `data`, returns here.
                    if (KICKOUT != value.data?.action) {
                        return
                    }
                    if (context == null) {
                        return
                    }
                    // Logout uses the global application context rather than the receiver's
                    // context. Its completion callback only writes a log line.
                    Membership.logout(Membership.applicationContext, true, "", "") {
                        FntLog.i(
                            "PhoneMigrationMgr",
                            "Handling US_DFP_SESSIONID: $sessionId with logout callback"
                        )
                    }
                }

                // Failures are only logged. There is no retry, and no logout happens.
                override fun onFailure(exception: IOException) {
                    FntLog.e(
                        "PhoneMigrationMgr",
                        "Handling US_DFP_SESSIONID: $sessionId with exception: $exception"
                    )
                }
            }
        )
    }

    /**
     * The sender's action string and extra key must match these values exactly, or the receiver
     * never fires or reads an empty id.
     */
    const val ACTION_US_DFP_SESSIONID = "com.wsgsdk.localbroadcast.US_DFP_SESSIONID"
    const val SESSIONID_KEY = "dfp_session"
    const val KICKOUT = "KICKOUT"
    const val NONE = "NONE"
}
