/*
 * Fintech request parameters; SerializedName maps snake_case JSON keys to camelCase, and all
 * fields are nullable.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

class FintechParamEntity : IEntity {

    @SerializedName("resource_id")
    var resourceId: Int? = null

    @SerializedName("biz_content")
    var bizContent: String? = null

    @SerializedName("sign_type")
    var signType: String? = null

    /**
     * Has no SerializedName, so its JSON key is sign itself.
     */
    var sign: String? = null

    companion object {
        private const val serialVersionUID = -7748948293473239051L
    }
}
