package com.didi.global.fintech.cashier.core.datapraser

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Re-reads the data of the cashier's views as another model through its JSON form, e.g. the
 * selected Payments as the BasicPayments sent to the server (only the fields T has are kept).
 */
object ViewBinderDataParser {

    val gson = Gson()

    /**
     * Null for null data or data that does not read as a list of T.
     */
    inline fun <reified T> parseDataList(data: Any?): List<T>? {
        data ?: return null
        return runCatching {
            gson.fromJson<List<T>>(gson.toJson(data), object : TypeToken<List<T>>() {}.type)
        }.getOrNull()
    }
}
