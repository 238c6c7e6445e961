/*
 * Lets callers check enterprise signing and open the enterprise page.
 */
package com.didi.global.fintech.cashier.lib.sign.spi

import android.app.Activity

interface IEnterpriseService {
    fun isEnterpriseSigned(): Boolean
    fun go2EnterprisePage(activity: Activity, requestCode: Int)
}
