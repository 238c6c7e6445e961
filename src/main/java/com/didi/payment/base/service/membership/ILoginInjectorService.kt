/*
 * Declares one hook that takes a context, an integer error number and a path.
 */
package com.didi.payment.base.service.membership

import android.content.Context

interface ILoginInjectorService {
    fun loginInject(context: Context, errNo: Int, path: String)
}
