/*
 * Parses JSON with one shared Gson instance. On any parse failure it returns null instead of
 * throwing, and reports the failure under the caller's scene.
 */
package com.didi.global.fintech.cashier.base.utils

import androidx.annotation.RestrictTo

import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.ut.E_SCENE_NULL
import com.google.gson.Gson

import java.lang.reflect.Type

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CashierGsonUtils {

    private val sGson = Gson()

    /**
     * The Type overload serves generic targets that a Class cannot express.
     */
    fun <T> fromJson(json: String?, typeOfT: Type, scene: String = E_SCENE_NULL): T? {
        return try {
            sGson.fromJson<T>(json, typeOfT)
        } catch (e: Exception) {
            // Only the target type is reported, not the json text itself.
            CashierOmegaSDK.trackExceptionEvent(scene, "json error $typeOfT")
            null
        }
    }

    fun <T> fromJson(json: String?, classOfT: Class<T>, scene: String = E_SCENE_NULL): T? {
        return try {
            sGson.fromJson(json, classOfT)
        } catch (e: Exception) {
            CashierOmegaSDK.trackExceptionEvent(scene, "json error ${classOfT.name}")
            null
        }
    }
}
