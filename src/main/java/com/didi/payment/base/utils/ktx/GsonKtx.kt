package com.didi.payment.base.utils.ktx

import com.google.gson.Gson

/**
 * The wallet's shared Gson.
 */
object GsonKtx {

    /** Read both as `gson` and as `getGson()`. */
    @get:JvmName("gsonInstance")
    val gson: Gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    /** JSON text of [obj]; null gives "null". */
    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
