/*
 * Implements GroceryAddressService on top of the app's address manager and the web address fetch.
 * getAddressInfo serializes the default address to JSON, or returns an empty string when there is
 * none. updateAddress parses a JSON address and selects it only when AddressValidator accepts it.
 * queryAddress converts the JSON passed to the web fetch callback into a WebResult for the
 * caller.
 */
package com.didi.soda.customer.flutter.geocery

import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.h5.hybird.request.WebFetchAddress
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.manager.base.ICustomerAddressManager
import com.didi.soda.uni_fe_customer_business.business.address.GroceryAddressService
import reporting.ExceptionReporter
import org.json.JSONObject
import com.didi.soda.customer.foundation.util.AddressValidator
import result.WebResult

class GroceryAddressServicePlugin : GroceryAddressService {
    override fun getAddressInfo(): String? {
        val addressManager = CustomerManagerLoader.getManager(ICustomerAddressManager::class.java)
        val defaultAddress = addressManager?.getDefaultAddress()
        return if (defaultAddress != null) GsonUtil.toJson(defaultAddress) else ""
    }

    override fun updateAddress(onlyNeedRefreshCache: Boolean, address: String?, forceUpdateByUser: Boolean) {
        if (address == null) {
            return
        }
        // Malformed JSON, or a null manager that fails the non-null cast, raises an exception
        // here; it is reported rather than propagated to the caller.
        try {
            val addressEntity = GsonUtil.fromJson(address, AddressEntity::class.java) as AddressEntity?
            if (AddressValidator.isValid(addressEntity)) {
                (CustomerManagerLoader.getManager(ICustomerAddressManager::class.java) as ICustomerAddressManager).selectAddress(addressEntity, forceUpdateByUser, 10)
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
        }
    }

    override fun queryAddress(scene: String?, result: GroceryAddressService.Result<WebResult?>?) {
        WebFetchAddress.fetchAddress(scene, object : CallbackFunction {
            override fun onCallBack(vararg arguments: Any?) {
                // An empty argument list throws from inside the callback, and result is not
                // invoked in that case.
                if (arguments.size <= 0) {
                    throw IllegalStateException("arguments is empty $arguments")
                }
                val json = if (arguments[0] is JSONObject) arguments[0] as JSONObject else null
                // A missing or non-JSONObject first argument yields errno 1 with null errmsg and
                // data, so the caller still receives a result. A JSONObject without an errno key
                // gives 0, because optInt defaults to 0.
                val errno = json?.optInt("errno") ?: 1
                val errmsg = json?.optString("errmsg")
                val data = json?.optString("data")
                val webResult = WebResult()
                webResult.setErrno(errno)
                webResult.setErrmsg(errmsg)
                webResult.setData(data?.toString())
                result?.success(webResult)
            }
        })
    }
}
