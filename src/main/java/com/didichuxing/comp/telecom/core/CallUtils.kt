/*
 * Resolves a string resource through the call manager's app context. It returns null for a null
 * id, a missing context or a failed lookup.
 */
package com.didichuxing.comp.telecom.core

object CallUtils {
    fun getStringRes(resId: Int?): String? {
        if (resId == null) return null
        val context = CallManager.getInstance().appContext ?: return null
        return try {
            context.getString(resId)
        } catch (e: Exception) {
            null
        }
    }
}
