/*
 * Asks the package manager whether a fixed package is installed, turning any lookup failure into
 * false.
 */
package com.didi.payment.base.utils

import com.didi.payment.base.exts.ApplicationContextProvider

object ApkCheckUtils {

    /**
     * Check if WeChat is installed on the device.
     *
     * @return `true` if WeChat is installed, otherwise `false`.
     */
    @JvmStatic
    fun checkWeChatInstalled(): Boolean {
        return try {
            val pm = ApplicationContextProvider.getContext().packageManager
            // A missing package makes getPackageInfo throw rather than return null, so the catch
            // supplies false.
            val info = pm.getPackageInfo("com.tencent.mm", 0)
            info != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
