package com.didi.membershiplogin.membership_user

import android.content.Context
import org.json.JSONObject

/**
 * Tech:
 *   INNER API
 */
interface IMInnerProcessor {

    // 拉取会员管理首页
    fun pullKycCenter(
        context: Context,
        taskId: String?=null,
        hermesSession: String?=null,
        kycResourceId: String?=null,
        resultCallback: (JSONObject) -> Unit
    )

}
