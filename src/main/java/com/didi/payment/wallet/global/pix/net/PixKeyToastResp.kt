/*
 * Response of the cancelBinding request, a base response whose optional data holds a toast
 * description.
 */
package com.didi.payment.wallet.global.pix.net

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.dialog.PixKeyPopUpInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PixKeyToastResp: WBaseResp() {

    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        /**
         * Null when the key is absent.
         */
        @SerializedName("toast")
        val toast: PixKeyPopUpInfo.ButtonToast? = null
    }
}
