/*
 * Reads values from the app's manifest application meta-data and keeps them per key in a
 * process-wide map. getSDKVersion is one such lookup.
 */
package com.didi.global.fintech.membership.utils

import android.content.Context
import android.content.pm.PackageManager
import com.didi.sdk.util.TextUtil
import java.util.HashMap

object SDKUtil {

    private const val SDK_VERSION_KEY = "com.didi.global.fintech.membership.version"

    private val metaDataCache = HashMap<String, String>()

    fun getMetaDataByKey(context: Context, key: String): String {
        if (!TextUtil.isEmpty(metaDataCache[key])) {
            return metaDataCache[key] ?: "unknown"
        }
        var value = "unknown"
        try {
            val app = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_META_DATA or PackageManager.GET_CONFIGURATIONS
            ).applicationInfo
            value = app?.metaData?.get(key)?.toString() ?: "unknown"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing key or a failed lookup stores "unknown". That value is non-empty, so later
        // calls return it without querying PackageManager again.
        metaDataCache[key] = value
        return value
    }

    fun getSDKVersion(context: Context): String {
        return getMetaDataByKey(context, SDK_VERSION_KEY)
    }
}
