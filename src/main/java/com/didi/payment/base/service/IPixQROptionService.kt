/*
 * Declares one QR option call that takes a nullable context and returns nothing.
 */
package com.didi.payment.base.service

import android.content.Context

interface IPixQROptionService {
    fun getQROptionService(context: Context?)
}
