/*
 * Handles back presses and destruction of the floating-call task through GlobalCsVoipFloatManager.
 * Each back press is logged and reported with the current status before branching. Destruction
 * runs the base cleanup first, then releases the float view, lifecycle and DRTC.
 */
package com.didi.onefloat.globalcsvoipfloat

import android.app.Activity
import com.didi.onefloat.fusion.FloatTaskChangeProxy
import com.didi.onefloat.globalcsvoipfloat.enums.VoipStatus
import com.didi.onefloat.log.FloatLog

class GlobalCsFloatTaskChangeProxy: FloatTaskChangeProxy() {

    override fun onBackPressed(activity: Activity) {
        FloatLog.i("FloatTaskChangeProxy", "onBackPressed,voipStatus${GlobalCsVoipFloatManager.voipStatus()}")
        GlobalCsVoipFloatManager.triggerOmegaEvents("onBackPressed", "${GlobalCsVoipFloatManager.voipStatus()}")
        when (GlobalCsVoipFloatManager.voipStatus()) {
            // Only a connecting or connected call keeps the base back behaviour; any other status
            // removes the float window and activity.
            VoipStatus.CONNECTING.ordinal, VoipStatus.CONNECTED.ordinal -> {
                super.onBackPressed(activity)
            }
            else -> {
                GlobalCsVoipFloatManager.removeFloatWindowAndActivity(activity)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        GlobalCsVoipFloatManager.dismissFloatViewAndReleaseLifecycleAndDrtc()
    }
}
