/*
 * Converts between JSON strings, maps and typed objects with one Gson instance that is fetched
 * lazily and shared. The gson getter asks DRouter for the GsonProviderService registered under the
 * alias walletFlutter and caches what it gets. jsonToMap and jsonToT parse with that Gson.
 * toListMap serializes each object and parses the result back into a map.
 */
package com.didi.payment.base.flutter

import com.didi.drouter.api.DRouter
import com.didi.global.wallet.service.function.GsonProviderService
import com.didi.payment.base.utils.ktx.GsonKtx
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WalletFlutterHelper {

    companion object {

        // 可能为null，需要调用getGson()
        private var cachedGson: Gson? = null

        val gson: Gson
            get() {
                // If the lookup throws or returns null, the cache stays empty, so the next access
                // tries the lookup again.
                if (cachedGson == null) {
                    try {
                        cachedGson = DRouter.build(GsonProviderService::class.java)
                            .setAlias("walletFlutter")
                            .service?.provideGson()
                    } catch (e: Exception) {
                    }
                }

                // Falls back to GsonKtx's Gson when no provider is found. That fallback is not
                // cached.
                return cachedGson ?: GsonKtx.getGson()
            }

        fun jsonToMap(json: String?): Map<String, Any>? {
            return if (json == null) {
                null
            } else {
                try {
                    gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
        }

        fun toListMap(mObjList: List<Any>?): MutableList<Map<String, Any>> {
            if (mObjList == null) {
                return ArrayList()
            }
            val result = ArrayList<Map<String, Any>>()
            mObjList.forEach {
                // An item is dropped when its JSON is not an object. For example, the string "abc"
                // serializes to a JSON string, jsonToMap returns null for it, and nothing is
                // added.
                jsonToMap(gson.toJson(it))?.let {
                    map->result.add(map)
                }
            }
            return result
        }

        /**
         * Because T is reified, the TypeToken keeps generic arguments such as List<String>. Null
         * input or a parse failure gives null.
         */
        inline fun <reified T> jsonToT(json: String?): T? {
            return if (json == null) {
                null
            } else {
                try {
                    gson.fromJson(json, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

}
