/*
 * Gson maps the response JSON onto this class, whose payload sits under the data key in a
 * serializable Data holder. Data gathers migration texts, a result page, domain info, two integer
 * statuses, a flag, a toast and a popup, and any of these may be absent from the reply.
 */
package com.didi.payment.wallet.global.pix.net

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.dialog.PixKeyPopUpInfo
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *   Response of the Pix key migration and ownership requests.
 */
class PixKeyMigrateInResp : WBaseResp() {


    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {

        @SerializedName("migrateDetail")
        var migrateDetail: MigrateTipData? = null

        @SerializedName("resultEntryFormat")
        var resultData : ResultPageData? = null



        @SerializedName("atoDomain")
        var atoDomain: RCVAtoDomainResponse? = null


        /**
         * Keeps 0 when the JSON has no status key, because Data has a no-arg constructor and Gson
         * leaves the initializer's value.
         */
        @SerializedName("status")
        var kycStatus :Int = 0

        @SerializedName("authenticationStatus")
        var faceStatus :Int = 0

        /**
         * Declared val, yet Gson still fills it by reflection.
         */
        @SerializedName("flag")
        val flag : Int? = null

        @SerializedName("toast")
        val toast: String? = null

        @SerializedName("popup")
        val popUp: PixKeyPopUpInfo? = null


    }
}
