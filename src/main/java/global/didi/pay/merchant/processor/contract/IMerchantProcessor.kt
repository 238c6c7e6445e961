/*
 * Defines a processor that takes a base merchant request and its response, with a Boolean result
 * that tells whether the request was consumed.
 */
package global.didi.pay.merchant.processor.contract

import android.app.Activity
import android.content.Context
import global.didi.pay.merchant.processor.model.BaseMerchantRequest
import global.didi.pay.merchant.processor.model.BaseMerchantResponse
import org.json.JSONException

interface IMerchantProcessor {
    /**
     * 处理商户的请求
     * @return true 消化该事件
     */
    @Throws(JSONException::class)
    fun onHandleMerchantRequest(activity: Activity, request : BaseMerchantRequest?) : Boolean

    /**
     * 处理商户的返回
     */
    fun onHandleMerchantResponse(context: Context, response: BaseMerchantResponse)
}
