/*
 * Serializable Gson holder for three nullable strings bound to the camelCase keys nameRegular,
 * certIdFor18Regular and certIdFor15Regular.
 */
package com.didi.global.fintech.cashier.base.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VerifyRule(
    @SerializedName("nameRegular")
    var nameRegular : String? = null,
    @SerializedName("certIdFor18Regular")
    var certIdFor18Regular : String? = null,
    @SerializedName("certIdFor15Regular")
    var certIdFor15Regular : String? = null
) : Serializable
