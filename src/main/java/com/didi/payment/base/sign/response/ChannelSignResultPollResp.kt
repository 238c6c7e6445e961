/*
 * Gson model for the sign result poll reply; it carries sign status, an error number and several
 * texts for notices, hints, dialogs and processing.
 */
package com.didi.payment.base.sign.response

import com.google.gson.annotations.SerializedName

class ChannelSignResultPollResp : ChannelSignBaseResp() {
    @SerializedName("error_no_msg")
    var error_no_msg = 0

    @SerializedName("sign_status")
    var sign_status = 0

    @SerializedName("notice_msg")
    var notice_msg: String? = null

    @SerializedName("hint_msg")
    var hint_msg: String? = null

    /**
     * Two title fields come from separate keys: layer_title fills dlgTitle and title_txt fills
     * dialogTitle.
     */
    @SerializedName("layer_title")
    var dlgTitle: String? = null

    @SerializedName("layer_msg")
    var layer_msg: String? = null

    @SerializedName("title_txt")
    var dialogTitle: String? = null

    @SerializedName("button1_txt")
    var buttonConfirm: String? = null

    @SerializedName("button2_txt")
    var buttonCancel: String? = null

    @SerializedName("processing_msg")
    var processingMsg: String? = null

    @SerializedName("cs_code")
    var csCode: String? = null
}
