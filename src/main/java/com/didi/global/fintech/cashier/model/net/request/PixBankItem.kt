/*
 * Bank entry mapped from JSON by Gson, with its id, logo, name, subtitle, scheme URL and package
 * name; Serializable so it can travel between components.
 */
package com.didi.global.fintech.cashier.model.net.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PixBankItem(

    @SerializedName("org_id")
    var orgId: String? = null,

    @SerializedName("org_logo")
    var orgLogo: String? = null,

    @SerializedName("org_name")
    var orgName: String? = null,

    @SerializedName("scheme_url")
    var schemeUrl: String? = null,

    @SerializedName("package_name")
    var packageName: String? = null,

    @SerializedName("org_sub_title")
    var orgSubTitle: String? = null,

    @Transient
    var isSelected: Boolean = false,

    @Transient
    var isAppInstalled: Boolean = true
) : Serializable
