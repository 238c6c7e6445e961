/*
 * Gson-mapped payload describing a driver's cuenta account: identity, status codes, display info,
 * card-binding rules, withdraw flags and fast-track state. Each property is bound to its JSON key
 * by @SerializedName, so a Kotlin name can differ from its key, as PIIUserInfo does with
 * piiUserInfo. Every property has a default, so the class keeps a no-argument constructor.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DriverInfoData : Serializable {

    @SerializedName("idNo")
    var idNo: String? = null

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("name")
    var name: String? = null

    /**
     * userInfo and piiUserInfo are held as raw strings, so Gson stores whatever text the JSON
     * carries and builds no nested object from them.
     */
    @SerializedName("userInfo")
    var userInfo: String? = null

    @SerializedName("PIIUserInfo")
    var piiUserInfo: String? = null

    @SerializedName("backgroundUrl")
    var backgroundUrl: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("cuentaDisplayInfo")
    var cuentaDisplayInfo: CuentaDisplayInfo? = null

    // 银行卡绑定规则
    @SerializedName("bindCardRule")
    var bindCardRule: String? = null

    // 默认支持的渠道code列表
    @SerializedName("bindChannelCodeList")
    var bindChannelCodeList: List<String>? = null

    // cuenta渠道的默认卡绑定情况
    @SerializedName("isDefaultChannel")
    var isDefaultChannel: Boolean? = null

    @SerializedName("freeWithdraw")
    var freeWithdraw: Int = 0

    @SerializedName("lastWithdrawRetMsg")
    var lastWithdrawRetMsg: String? = null

    /**
     * isAbnormal is non-null and falls back to false when the key is absent, whereas the nullable
     * isDefaultChannel above stays null in that case.
     */
    @SerializedName("isAbnormal")
    var isAbnormal: Boolean = false

    //fasttrack
    @SerializedName("fastTrackStatus")
    var fastTrackStatus: String? = null

    @SerializedName("fastTrackStatusDesc")
    var fastTrackStatusDesc: String? = null
}
