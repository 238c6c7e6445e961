package com.didi.sdk.global.enterprise.activity

import android.app.Activity
import android.content.Intent

/**
 * The enterprise (reimbursement account) payment page, opened for a result under the caller's
 * request code. Its sign form is not in the tree: the page shows nothing.
 */
class EnterprisePaymentActivity : Activity() {
    companion object {
        @JvmStatic
        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, EnterprisePaymentActivity::class.java), requestCode)
        }
    }
}
