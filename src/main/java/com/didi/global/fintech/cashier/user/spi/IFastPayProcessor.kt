/*
 * Contract for fast-pay entry points: paying takes a CashierParam, while order and setting take a
 * FastPayParam and accept only an Activity host.
 */
package com.didi.global.fintech.cashier.user.spi

import android.app.Activity
import androidx.fragment.app.Fragment
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.global.fintech.cashier.user.model.FastPayParam

interface IFastPayProcessor {

    /**
     * requestCode is nullable in every method here, so callers may pass none.
     */
    fun pay(
        activity: Activity,
        requestCode: Int?,
        param: CashierParam
    )

    fun pay(
        fragment: Fragment,
        requestCode: Int?,
        param: CashierParam
    )

    fun order(
        activity: Activity,
        requestCode: Int?,
        param: FastPayParam
    )

    fun setting(
        activity: Activity,
        requestCode: Int?,
        param: FastPayParam
    )
}
