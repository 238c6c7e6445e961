/*
 * Defines a processor for merchant web requests that may be null, together with their
 * MerchantWebResponse results.
 */
package global.didi.pay.merchant.processor.contract

import android.app.Activity
import android.content.Context
import global.didi.pay.merchant.processor.model.MerchantWebRequest
import global.didi.pay.merchant.processor.model.MerchantWebResponse
import org.json.JSONException

interface IMerchantWebProcessor {

    /**
     * JSON parsing errors reach the caller as JSONException.
     */
    @Throws(JSONException::class)
    fun handleRequest(activity: Activity, request: MerchantWebRequest?)

    fun handleResponse(context: Context, response: MerchantWebResponse)
}
