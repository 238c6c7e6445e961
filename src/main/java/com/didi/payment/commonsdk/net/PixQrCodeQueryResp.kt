package com.didi.payment.commonsdk.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A Pix QR code read from the clipboard, as the gateway describes it.
 */
class PixQrCodeQueryResp : WBaseResp() {

    @SerializedName("data")
    var data: QRCodeData? = null

    /**
     * Travels whole to the target page as the "detected_qrcode" extra, so it stays Serializable.
     * An automatic Pix code has a journeyType (e.g. "AUT2") and its own linkUrl.
     */
    class QRCodeData : Serializable {
        @SerializedName("key")
        var key: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("journeyType")
        var journeyType: String? = null

        @SerializedName("linkUrl")
        var linkUrl: String? = null
    }
}
