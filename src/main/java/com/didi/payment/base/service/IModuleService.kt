/*
 * Checks whether a context belongs to a module and shows or hides loading on it.
 */
package com.didi.payment.base.service

import android.content.Context

interface IModuleService {
    fun isModuleContext(context: Context): Boolean

    fun showLoading(context: Context)

    fun hideLoading(context: Context)
}
