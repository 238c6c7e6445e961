/*
 * Declares a membership service whose pullKycCenter takes a context and three optional ids, all
 * defaulting to null, and returns a nullable JSON result through a callback.
 */
package com.didi.membershiplogin.membership_user.service

import android.content.Context
import org.json.JSONObject

interface IMembershipKycService : IMembershipService{
    fun pullKycCenter(context: Context,
                      taskId: String? = null,
                      hermesSession: String? = null,
                      kycResourceId: String? = null, resultCallback: (jsonObject : JSONObject?) -> Unit)
}
