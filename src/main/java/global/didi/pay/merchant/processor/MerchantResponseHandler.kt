/*
 * Declares how a merchant payment response is started from an activity.
 */
package global.didi.pay.merchant.processor

import android.app.Activity
import androidx.annotation.Keep
import global.didi.pay.merchantcore.model.DPayRequest

@Keep
interface MerchantResponseHandler {

    fun startMerchantResponse(activity: Activity, payRequest: DPayRequest)
}
