/*
 * Declares the login check a caller can make before running a merchant SDK request.
 */
package global.didi.pay.merchant.processor

import android.app.Activity
import androidx.annotation.Keep
import global.didi.pay.merchant.processor.model.MerchantSDKRequest

@Keep
interface MerchantRequestChecker {
    fun isLogin() : Boolean
    /**
     * Receives the pending request, possibly null, along with the activity.
     */
    fun login(context: Activity, request: MerchantSDKRequest?)
}
