/*
 * Declares the entry point that starts a merchant request of a given type from an activity.
 */
package global.didi.pay.merchant.processor

import android.app.Activity
import androidx.annotation.Keep
import global.didi.pay.merchant.processor.model.MerchantRequestType
import global.didi.pay.merchantcore.model.DPayRequest
import org.json.JSONException
import org.json.JSONObject

@Keep
interface MerchantRequestHandler {
    /**
     * Implementations may throw JSONException, so callers must handle it, for example when
     * extraParam is read.
     */
    @Throws(JSONException::class)
    fun startMerchantRequest(newVersion: Boolean, activity: Activity, type: MerchantRequestType,
                             outTradeId: String?, payRequest: DPayRequest?, extraParam: JSONObject?)

}
