/*
 * Supplies an overridable hook whose default implementation declines fintech sync login by
 * returning false.
 */
package com.didi.unifylogin.interceptor

import android.content.Context

open class FintechSyncLoginInterceptor {
    open fun go2FintechSyncLogin(context: Context, accSessionId: String): Boolean {
        return false
    }
}
