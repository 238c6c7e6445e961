/*
 * Cashier entry point that observes the Pix credit first pay day from an activity.
 */
package com.didi.global.fintech.cashier.user.facade

import androidx.fragment.app.FragmentActivity

interface ICashierAPI {
    fun observePixCreditFirstPayDay(activity: FragmentActivity, num: Int?)
}
