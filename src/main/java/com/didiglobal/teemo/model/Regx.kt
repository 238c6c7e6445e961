package com.didiglobal.teemo.model

import com.google.gson.annotations.SerializedName

/**
 * One watch rule: the value at [keyPath] must match [regex] (a value that is missing or does not
 * match is reported under [name]); with useAsExtraAttr 1 the value also goes along as an attribute.
 */
class Regx(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("key_path")
    val keyPath: String? = null,
    @SerializedName("regex")
    val regex: String? = null,
    @SerializedName("use_as_extra_attr")
    val useAsExtraAttr: Int? = null
)
