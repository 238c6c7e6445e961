/*
 * Extends BaseResponse with a raw JSON data element and an error message, both nullable.
 */
package com.didi.unifylogin.base.net.pojo.response

import com.google.gson.JsonElement

class SecondPhoneResponse : BaseResponse() {
    var data: JsonElement? = null
    var errmsg: String? = null
}
