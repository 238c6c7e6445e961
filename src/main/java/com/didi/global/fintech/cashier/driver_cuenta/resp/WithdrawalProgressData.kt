/*
 * Holds a withdrawal's progress as deserialized by Gson: status, amounts, withdrawal method and
 * bank details, and one epoch-millisecond timestamp per stage. Each formatted-time getter passes
 * its stamp through one private formatter. That formatter returns "dd/MM/yyyy HH:mm" in the
 * device's default locale, or an empty string when the stamp is unset or formatting throws.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WithdrawalProgressData : Serializable {

    companion object {
        /**
         * Day comes before month, and hours use the 24-hour clock, so the output does not follow
         * the locale's own date order.
         */
        private const val DATE_FORMAT_PATTERN = "dd/MM/yyyy HH:mm"
    }

    @SerializedName("status")
    val status: Int = 1

    @SerializedName("amount")
    val amount: String? = null

    @SerializedName("originalAmount")
    val originalAmount: String? = null

    @SerializedName("createContent")
    val createContent: String? = null

    @SerializedName("createTime")
    val createTime: Long = 0

    @SerializedName("amountSplit")
    val amountSplit: List<String?>? = null

    @SerializedName("commissionFee")
    val commissionFee: String? = null

    @SerializedName("submitContent")
    val submitContent: String? = null

    @SerializedName("submitTime")
    val submitTime: Long = 0

    @SerializedName("predictionTime")
    val predictionTime: Long = 0

    @SerializedName("finishContent")
    val finishContent: String? = null

    @SerializedName("finishTime")
    val finishTime: Long = 0

    @SerializedName("bounceContent")
    val bounceContent: String? = null

    @SerializedName("bounceTime")
    val bounceTime: Long = 0

    @SerializedName("withdrawMethodName")
    val withdrawMethodName: String? = null

    @SerializedName("bankName")
    val bankName: String? = null

    @SerializedName("bankCard")
    val bankCard: String? = null

    @SerializedName("accountErrorLink")
    val accountErrorLink: String? = null

    @SerializedName("withdrawMethodIcon")
    val withdrawMethodIcon: String? = null

    @SerializedName("withdrawId")
    val withdrawId: String? = null

    @SerializedName("isDisplayRule")
    val isDisplayRule: Boolean? = null

    /**
     * Returns status unchanged.
     */
    val withdrawalStatus: Int get() = status

    val formattedCreateTime: String get() = formatTimestamp(createTime)

    val formattedSubmitTime: String get() = formatTimestamp(submitTime)

    val formattedPredictionTime: String get() = formatTimestamp(predictionTime)

    val formattedFinishTime: String get() = formatTimestamp(finishTime)

    val formattedBounceTime: String get() = formatTimestamp(bounceTime)

    /**
     * Builds a new SimpleDateFormat on every call, so no instance of that non-thread-safe class is
     * shared between callers.
     */
    private fun formatTimestamp(timestamp: Long): String {
        // Zero or negative stamps give "" instead of rendering the epoch's start.
        if (timestamp <= 0) return ""
        return try {
            SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())
                .format(Date(timestamp))
        } catch (e: Exception) {
            ""
        }
    }
}
