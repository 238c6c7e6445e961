/*
 * Gson-mapped response for the promo-code entry. It carries the BaseResult fields plus a nullable
 * data block with the entrance and over-limit messages, a maximum code count and a sheet
 * description. The sheet's confirm label sits in its own nested button object.
 */
package com.didi.payment.creditcard.registersign.promocode.model

import com.didi.payment.creditcard.global.model.bean.BaseResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromocdeShowResponse : BaseResult() {

    @SerializedName("data")
    var data: ConfigData? = null

    class ConfigData : Serializable {

        @SerializedName("entrance_msg")
        var entrance_msg:String?=""

        @SerializedName("out_of_limit_msg")
        var out_of_limit_msg:String?=""

        /**
         * Stays 0 when the JSON omits this key, because Gson only assigns keys that are present.
         */
        @SerializedName("max_code_num")
        var max_code_num:Int = 0

        @SerializedName("sheet_info")
        var sheetInfo:SheetInfo?=null

        class SheetInfo {
            @SerializedName("title")
            var title:String?=""

            @SerializedName("sub_title")
            var sub_title:String?=""

            @SerializedName("default_content")
            var default_content:String?=""

            @SerializedName("button")
            var button:SheetButton?=null
        }

        class SheetButton {
            @SerializedName("confirm_btn")
            var confirm_btn:String?=""
        }
    }

}
