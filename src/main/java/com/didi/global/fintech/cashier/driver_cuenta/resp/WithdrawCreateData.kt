/*
 * Result of creating a withdrawal: its id, the card, a creation timestamp, the amount, and the
 * polling interval and count returned with it.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WithdrawCreateData : Serializable{

    @SerializedName("withdrawId")
    var withdrawId: String? = null          //流水号

    @SerializedName("bankCard")
    var bankCard: String? = null           //银行卡号

    @SerializedName("createTime")
    var createTime: Long = 0            // 创建时间戳

    @SerializedName("amount")
    var amount: Long = 0                //提现金额

    /**
     * Both polling values default to 0 when absent, so a caller reads zero interval and zero count
     * rather than null.
     */
    @SerializedName("pollingInterval")
    var pollingInterval: Int = 0 //轮询间隔时间

    @SerializedName("pollingCount")
    var pollingCount: Int = 0 //轮询次数
}
