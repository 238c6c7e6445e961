/*
 * Declares the operations a JS-bridge handler must serve for membership flows: login, logout,
 * account deletion, recovery, password and phone change, appeal and biometric enabling. Each takes
 * the calling Activity, optional JSON params and an optional callback. The companion supplies the
 * result keys and helpers that build the single-key JSONObject a handler passes back.
 */
package com.didi.membershiplogin.membership_user

import android.app.Activity
import com.didi.onehybrid.jsbridge.CallbackFunction
import org.json.JSONObject

interface IMembershipJSProcessor {

    fun fintechLogin(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    fun fintechLogout(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    fun fintechDeleteAccount(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    fun fintechFindAccount(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    fun fintechChangePassword(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    fun fintechChangePhone(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    fun fintechAppealAccount(activity: Activity, params: JSONObject?, callback: CallbackFunction?)

    /**
     * Only this method has a default body, and it is empty, so implementers may leave it out; a
     * call then does nothing and never invokes the callback.
     */
    fun biometricEnable(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {

    }

    companion object {
        /**
         * cell 是否修改成功
         */
        const val RESULT_CELL = "changePhoneStatus"
        /**
         * 注销是否成功
         */
        const val RESULT_DELETE = "deleteStatus"
        /**
         * 是否需要阅读passport
         */
        const val RESULT_PASSPORT = "passport_require"
        /**
         * 修改密码
         */
        const val RESULT_PASSWORD = "changePasswordStatus"

        /**
         * 找回账号
         */
        const val RESULT_FIND = "findStatus"

        /**
         * 登录
         */
        const val RESULT_LOGIN = "loginStatus"

        /**
         * token
         */
        const val RESULT_TOKEN = "fintech_token"

        /**
         * 指纹状态
         */
        const val RESULT_BIOMETRIC_ENABLE = "result"

        /**
         * Maps true to "1" and both false and null to "0", so resultIns(RESULT_LOGIN, null) gives
         * {"loginStatus":"0"}; any exception is swallowed and the object is returned as far as it
         * was filled.
         */
        fun resultIns(key: String, value: Boolean?): JSONObject {
            val jsonObject = JSONObject()
            try {
                if (value == true) {
                    jsonObject.put(key, "1")
                } else {
                    jsonObject.put(key, "0")
                }
            } catch (e: Exception) {
            }
            return jsonObject
        }

        /**
         * True still gives "1"; otherwise valueStr is stored as given, and since org.json removes
         * a key that is put with a null value, false with a null valueStr yields an empty object.
         */
        fun resultIns(key: String, value: Boolean?, valueStr: String?): JSONObject {
            val jsonObject = JSONObject()
            try {
                if (value == true) {
                    jsonObject.put(key, "1")
                } else {
                    jsonObject.put(key, valueStr)
                }
            } catch (e: Exception) {
            }
            return jsonObject
        }
    }
}
