/*
 * Parses JSON with one shared Gson instance and turns any parse exception into a null result plus
 * an error log under the scene tag. The Type overload serves generic types and the Class overload
 * serves plain classes.
 */
package com.didi.sdk.global.sign.payselect.utils

import androidx.annotation.RestrictTo
import com.didi.payment.ut.log.FinLogUT
import com.google.gson.Gson
import java.lang.reflect.Type

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object PayMethodGsonUtils {
    @JvmField
    val gson = Gson()

    fun <T> fromJson(json:String?, typeOfT: Type, scene: String = "PayMethodSelVM"): T? {
        var result:T? = null
        try {
            result = gson.fromJson<T?>(json, typeOfT)
        }catch (e:Exception) {
            FinLogUT.logError(scene,"json error $typeOfT")
        }
        // Null is returned both on failure and when Gson yields null, for example on null input.
        return result
    }

    fun <T> fromJson(json:String?, classOfT: Class<T>, scene: String = "PayMethodSelVM"): T? {
        var result:T? = null
        try {
            result = gson.fromJson(json, classOfT)
        }catch (e:Exception) {
            FinLogUT.logError(scene,"json error ${classOfT.name}")
        }
        return result
    }
}
