/*
 * Withdraw-page snapshot of a driver's balances, bound cards and action flags, deserialized by
 * Gson.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DriverWithdrawInfo : Serializable {

    /**
     * The balances are Long and stay 0 when their key is missing, and the matching Split lists
     * hold string pieces of each balance.
     */
    @SerializedName("availableBalance")
    var availableBalance: Long = 0  // 可提现余额

    @SerializedName("availableBalanceSplit")
    val availableBalanceSplit: List<String>? = null  // 可提现资产切片

    @SerializedName("realBalance")
    var realBalance: Long = 0  // 实际余额

    @SerializedName("realBalanceSplit")
    var realBalanceSplit: List<String>? = null  // 实际资产切片

    @SerializedName("bindCard")
    var bindCard: List<BindCardInfo>? = null  // 绑定卡列表

    @SerializedName("showTransferIn")
    var showTransferIn: Boolean = false  // 是否显示转入

    @SerializedName("canWithdraw")
    var canWithdraw: Boolean = false  // 是否可以提现

    /**
     * Unlike the other flags, this one defaults to true, so a response without this key is read as
     * having a bound account.
     */
    @SerializedName("hasBindAccount")
    var hasBindAccount = true  //无卡、无外部账户，如果有其中一个，都应该为true
}
