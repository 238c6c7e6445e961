/*
 * Host-supplied handlers behind the Voip and Micro bridge calls, plus an event-reporting hook
 * whose empty default body lets implementers skip it.
 */
package com.didi.onefloat.fusion

import android.app.Activity
import com.didi.onehybrid.jsbridge.CallbackFunction
import org.json.JSONException
import org.json.JSONObject

/**
 * 处理容器内能力
 */
interface FloatWebCallback {
  /**
   * 检查Voip能力
   */
  @Throws(JSONException::class)
  fun checkVoipAbility(js2n: JSONObject?, callback: CallbackFunction?)

  /**
   * 页面打开VOIP
   */
  fun openVoipPage(activity: Activity?, param: JSONObject?, callback: CallbackFunction?)

  /**
   * 检查Micro能力
   */
  fun checkMicroAbility(activity: Activity?, param: JSONObject?, callback: CallbackFunction?)

  /**
   * Callers pass flags as "true"/"false" strings in the key slots.
   */
  fun triggerOmegaEvents(subTag: String?, key1: String? = null, key2: String? = null, key3: String? = null) {}
}
