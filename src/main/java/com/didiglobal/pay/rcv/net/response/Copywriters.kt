package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 姓名文案
 */
data class Copywriters(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("motherSurname")
    val motherSurname: String? = null,

    @SerializedName("fatherSurname")
    val fatherSurname: String? = null,

    @SerializedName("identityCode")
    val identityCode: String? = null
) : Serializable
