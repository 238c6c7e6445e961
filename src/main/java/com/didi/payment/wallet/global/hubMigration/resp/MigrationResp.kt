package com.didi.payment.wallet.global.hubMigration.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The hub-migration result page (GET /api/v0/driver/hub/transfer/result): status 1 pending (the
 * first button starts polling), 2 failed (retry with a face check when canRetry), 3 done.
 */
class MigrationResp : WBaseResp() {

    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        /** Set by the page's view model: whether this result came from a poll. */
        @Transient
        var fromPoll: Boolean = false

        @SerializedName("status")
        var status: Int? = null

        @SerializedName("canRetry")
        var canRetry: Boolean? = null

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("desc")
        var desc: String? = null

        @SerializedName("toastMsg")
        var toastMsg: String? = null

        @SerializedName("pollingTitle")
        var pollingTitle: String? = null

        @SerializedName("pollingDesc")
        var pollingDesc: String? = null

        @SerializedName("signAgreements")
        var signAgreements: List<Int>? = null

        @SerializedName("btnList")
        var btnList: List<BtnItem>? = null
    }

    class BtnItem : Serializable {
        /** The first button shown as a text link (to btnLink) instead of a button. */
        @SerializedName("showTextStyle")
        var showTextStyle: Boolean = false

        @SerializedName("btnLabel")
        var btnLabel: String = ""

        @SerializedName("btnLink")
        var btnLink: String? = null
    }
}
