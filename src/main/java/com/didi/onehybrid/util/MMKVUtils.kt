/*
 * Reads a value whose type was saved beside it under the key plus "#type". It decodes the value
 * with the matching getter on the engine's shared MMKV instance.
 */
package com.didi.onehybrid.util

import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.jsbridge.module.GlobalFKNetPreRequestModule
import com.didi.onehybrid.jsbridge.module.getMMKVValueType
import com.tencent.mmkv.MMKV

fun MMKV.getValue(keyString: String): Any? {

    val mmkv = FusionEngine.getMMKV()
    // Any exception from MMKV or type parsing is swallowed and yields null.
    try {
        // Without a type entry nothing is decoded and null is returned.
        if (mmkv.contains("$keyString#type")) {
            val typeString = mmkv.decodeString("$keyString#type")
            val valueType = typeString.getMMKVValueType()
            valueType?.apply { //MMKVValueType
                return when(this) {
                    GlobalFKNetPreRequestModule.MMKVValueType.STRING -> mmkv.decodeString(keyString)
                    GlobalFKNetPreRequestModule.MMKVValueType.INT -> mmkv.decodeInt(keyString)
                    GlobalFKNetPreRequestModule.MMKVValueType.DOUBLE -> mmkv.decodeDouble(keyString)
                    GlobalFKNetPreRequestModule.MMKVValueType.LONG -> mmkv.decodeLong(keyString)
                    GlobalFKNetPreRequestModule.MMKVValueType.BOOLEAN -> mmkv.decodeBool(keyString)
                }
            }
            // Reached when the stored type string maps to no known value type.
            return null
        }
    } catch (e: Exception) {
    }
    return null
}
