/*
 * Contract for a suspending step that reports outcomes through an indexed callback array.
 */
package com.didi.global.fintech.membership.interceptor

import android.content.Context
import android.content.Intent

interface BaseInterceptor<T> {
    suspend fun intercept(context: Context, data: T?, interceptCallback: Array<((Intent?) -> Unit)?>): BaseInterceptor<T>
}
