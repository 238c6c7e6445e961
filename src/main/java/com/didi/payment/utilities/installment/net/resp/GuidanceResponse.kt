/*
 * Response for the installment guidance call, with nullable fields: a title, a button with its
 * link, numbered info sections, log data and a scene.
 */
package com.didi.payment.utilities.installment.net.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GuidanceResponse : WBaseResp() {
    var data: Data? = null

    data class Data(
        var title: String? = null,
        var buttonTitle: String? = null,
        @SerializedName("link")
        var buttonLink: String? = null,
        var infoSections: List<Section>? = null,
        var logData: Map<String, Any>? = null,
        var scene: String? = null
    ) :
        Serializable

    data class Section(
        var number: String? = null,
        var title: String? = null,
        var text: String? = null,
        var icon: String? = null
    ) :
        Serializable
}
