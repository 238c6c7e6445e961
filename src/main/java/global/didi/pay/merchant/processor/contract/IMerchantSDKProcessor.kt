/*
 * Defines a processor for merchant SDK requests that may be null, paired with handling of
 * DPayResponse results.
 */
package global.didi.pay.merchant.processor.contract

import android.app.Activity
import android.content.Context
import global.didi.pay.merchant.processor.model.MerchantSDKRequest
import global.didi.pay.merchantcore.model.DPayResponse
import org.json.JSONException

interface IMerchantSDKProcessor {

    /**
     * This may throw JSONException, which callers must handle.
     */
    @Throws(JSONException::class)
    fun handleRequest(activity: Activity, request: MerchantSDKRequest?)

    fun handleResponse(context: Context, response: DPayResponse)
}
