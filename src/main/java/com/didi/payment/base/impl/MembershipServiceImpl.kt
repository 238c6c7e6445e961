/*
 * Opens the KYC center for a membership request and returns its outcome as JSON, registered as the
 * IMInnerProcessor provider under the alias membership. pullKycCenter finds an Activity from the
 * context and packs the three identifiers into a Bundle. It then starts KycServiceBase.goKycCenter
 * with a listener that copies errno, task id and session from the returned Bundle into the JSON.
 * Without a usable Activity, the callback fires at once with an empty JSON object.
 */
package com.didi.payment.base.impl

import android.content.Context
import android.os.Bundle
import com.didi.membershiplogin.membership_user.IMInnerProcessor
import com.didi.payment.base.service.kyc.KycServiceBase
import com.didi.payment.base.service.kyc.KycSignListener
import com.didi.payment.wallet_ui.getActivityOnly
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.fintech.foundation.log.FntLog
import org.json.JSONException
import org.json.JSONObject

@ServiceProvider(IMInnerProcessor::class, alias = "membership")
class MembershipServiceImpl : IMInnerProcessor {

    private val logTag = "MembershipServiceImpl"

    override fun pullKycCenter(
        context: Context,
        taskId: String?,
        hermesSession: String?,
        kycResourceId: String?,
        resultCallback: (JSONObject) -> Unit
    ) {
        var activity = getActivityOnly(context)
        // A destroyed or finishing Activity cannot host a new screen, so it is treated as absent
        // and takes the empty-result path.
        if (activity?.isDestroyed == true || activity?.isFinishing == true) {
            activity = null
        }
        val bundle = Bundle()
        bundle.putString("task_id", taskId)
        bundle.putString("hermes_session", hermesSession)
        bundle.putString("kyc_resource_id", kycResourceId)
        // Shared by both branches; on the no-Activity path it is handed back empty.
        val result = JSONObject()

        if (activity != null) {
            KycServiceBase.goKycCenter(
                activity,
                bundle,
                object : KycSignListener {
                    override fun finish(bundle: Bundle) {
                        try {
                            // Bundle.getInt yields 0 when the key is missing, so an absent errno
                            // is reported as 0.
                            result.put(
                                "kyc_callback_errno", bundle.getInt("kyc_callback_errno")
                            )
                            result.put("task_id", bundle.getString("task_id"))
                            result.put("hermes_session", bundle.getString("hermes_session"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        resultCallback(result)
                    }
                },
            )
        } else {
            FntLog.e(logTag, "activity is null")
            resultCallback.invoke(result)
        }
    }
}
