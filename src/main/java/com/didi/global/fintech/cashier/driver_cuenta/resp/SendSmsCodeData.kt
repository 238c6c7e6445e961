/*
 * Result of sending an SMS code, with a trace id and a send time, both kept as nullable strings.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SendSmsCodeData : Serializable{

    @SerializedName("smsTraceId")
    var smsTraceId: String? = null

    @SerializedName("sendTime")
    var sendTime: String? = null
}
