/*
 * The device facts a cashier payment carries as its biz device info (JSON): the device token of
 * the security SDK, the platform, the system version and the model.
 */
package com.didi.soda.customer.foundation.rpc.entity

import android.os.Build
import com.didi.security.uuid.adapter.DeviceTokenWrapper
import com.google.gson.annotations.SerializedName

class PayBizParamEntity : IEntity {
    @SerializedName("device_token")
    var deviceToken: String? = null

    @SerializedName("os_type")
    var osType: String = "android"

    @SerializedName("os_version")
    var osVersion: String? = null

    var model: String? = null

    companion object {
        private const val serialVersionUID = -7748948293443239054L

        @JvmStatic
        fun createEntity(): PayBizParamEntity = PayBizParamEntity().apply {
            deviceToken = DeviceTokenWrapper.getInstance().deviceToken
            osVersion = Build.VERSION.RELEASE
            model = Build.MODEL
        }
    }
}
