/*
 * Gson-mapped popup payload with a title, text, page type and buttons, each button carrying a
 * label, a link, a claimType action code and an optional toast. Every field is nullable and
 * defaults to null, so JSON keys that are missing stay null. The Serializable types let the
 * payload be placed in an Intent or Bundle.
 */
package com.didi.payment.wallet.global.pix.dialog

import com.didi.payment.wallet_ui.WalletToast
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PixKeyPopUpInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("pageType") val pageType: String? = null,
    @SerializedName("buttons") val buttons: List<PopUpButtonInfo>? = null
) : Serializable {

    data class PopUpButtonInfo(
        @SerializedName("text") val text: String? = null,
        @SerializedName("linkUrl") val linkUrl: String? = null,
        @SerializedName("claimType") val claimType: Int? = null,
        @SerializedName("toast") val toast: ButtonToast? = null
    ) : Serializable

    data class ButtonToast(
        @SerializedName("text") val text: String? = null,
        @SerializedName("flag") val flag: Int? = null
    ) : Serializable {
        /**
         * A flag of 1 shows a success toast; any other value, null included, shows a failure
         * toast.
         */
        fun toast() {
            if(flag ==1) {
                WalletToast.toastSuccess(text)
            }else{
                WalletToast.toastFail(text)
            }
        }
    }
}
