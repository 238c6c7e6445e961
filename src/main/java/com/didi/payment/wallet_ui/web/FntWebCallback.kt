/*
 * Builds the JSON replies sent to bridge callbacks, in the shape errno/errmsg/data, and pulls
 * typed arguments out of argument arrays. Because success and fail are extensions on a nullable
 * CallbackFunction, a missing callback is silently skipped.
 */
package com.didi.payment.wallet_ui.web

import com.didi.onehybrid.jsbridge.CallbackFunction
import org.json.JSONObject

/**
 * Module Callback Tool functions
 *
 * @ClassName:      FntWebCallback
 */
object FntWebCallback {

    const val KEY_CODE = "errno"
    const val KEY_MSG = "errmsg"
    const val KEY_DATA = "data"

    const val CODE_SUCCESS = 0
    const val CODE_FAIL_DEFAULT = -1

    fun CallbackFunction?.success(msg: String? = null, jsonData: String? = null) {
        this?.onCallBack(successInfo(msg, jsonData))
    }

    fun CallbackFunction?.fail(code: Int = CODE_FAIL_DEFAULT, msg: String? = null, jsonData: String? = null) {
        this?.onCallBack(failInfo(code, msg, jsonData))
    }

    /**
     * Always sets errno 0. errmsg and data are added only when non-blank, so successInfo() alone
     * gives {"errno":0}. data is stored as a string value, not parsed into a nested object.
     */
    fun successInfo(msg: String? = null, jsonData: String? = null): JSONObject {
        val callbackJson = JSONObject()
        callbackJson.put(KEY_CODE, CODE_SUCCESS)
        if (!msg.isNullOrBlank()) {
            callbackJson.put(KEY_MSG, msg)
        }
        if (!jsonData.isNullOrBlank()) {
            callbackJson.put(KEY_DATA, jsonData)
        }
        return callbackJson
    }

    /**
     * Same shape as successInfo, with the given code; the default is -1.
     */
    fun failInfo(code: Int = CODE_FAIL_DEFAULT, msg: String? = null, jsonData: String? = null): JSONObject {
        val callbackJson = JSONObject()
        callbackJson.put(KEY_CODE, code)
        if (!msg.isNullOrBlank()) {
            callbackJson.put(KEY_MSG, msg)
        }
        if (!jsonData.isNullOrBlank()) {
            callbackJson.put(KEY_DATA, jsonData)
        }
        return callbackJson
    }

    /**
     * Returns the first CallbackFunction in the array, or null when the array is null or holds
     * none.
     */
    fun Array<out Any?>?.callback(): CallbackFunction? {
        return this?.firstOrNull { it is CallbackFunction } as CallbackFunction?
    }

    /**
     * Returns the first JSONObject in the array, or null when the array is null or holds none;
     * later matches are ignored.
     */
    fun Array<out Any?>?.jsonObj(): JSONObject? {
        return this?.firstOrNull { it is JSONObject } as JSONObject?
    }

}
