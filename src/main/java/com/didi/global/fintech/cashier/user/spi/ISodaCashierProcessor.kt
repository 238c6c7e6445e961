/*
 * Contract for opening the payment-method selection page with a CashierParam and for paying from a
 * FragmentActivity. The selection overloads differ in the host and in whether a request code, an
 * ActivityResultLauncher or a nullable CashierResultListener is supplied.
 */
package com.didi.global.fintech.cashier.user.spi

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.user.facade.CashierResultListener
import com.didi.global.fintech.cashier.user.model.CashierParam

interface ISodaCashierProcessor {
    fun go2PayMethodSelPage(activity: Activity, requestCode: Int, param: CashierParam)

    fun go2PayMethodSelPage(fragment: Fragment, requestCode: Int, param: CashierParam)

    fun go2PayMethodSelPage(
        activity: Activity,
        param: CashierParam,
        launcher: ActivityResultLauncher<Intent>
    )

    /**
     * The listener is nullable, so this overload may be called without one.
     */
    fun go2PayMethodSelPage(activity: Activity, param: CashierParam, listener: CashierResultListener?)

    fun pay(activity: FragmentActivity, param: CashierParam)

}
