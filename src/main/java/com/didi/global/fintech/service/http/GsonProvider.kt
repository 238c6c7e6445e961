package com.didi.global.fintech.service.http

import com.google.gson.Gson

/**
 * The one Gson of the fintech modules.
 */
object GsonProvider {

    @JvmField
    val gson: Gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
