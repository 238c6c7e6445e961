package com.didi.payment.base.sign.response

/**
 * Compared against server action strings exactly. unionpayVerify is camelCase, unlike the rest.
 */
const val ACTION_APP_TO_APP_REDIRECT = "app_to_app_redirect"
const val ACTION_INNER_APP_REDIRECT = "inner_app_redirect"
const val ACTION_INNER_WEB_H5 = "inner_web_h5"
const val ACTION_VERIFY = "verify"
const val ACTION_INNER_TO_WX_AUTH = "inner_to_wx_auth"
const val ACTION_UNION_PAY_VERIFY = "unionpayVerify"

/**
 * What the client does after a sign request: [action] is one of the ACTION_* values above,
 * [url] the page or app link it opens.
 */
class NextStepData : java.io.Serializable {
    @com.google.gson.annotations.SerializedName("action")
    var action: String? = null

    @com.google.gson.annotations.SerializedName("url")
    var url: String? = null
}
