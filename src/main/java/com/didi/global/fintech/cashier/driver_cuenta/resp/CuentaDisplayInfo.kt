/*
 * Gson maps the content of an intro screen into this class: a header image, titles, a button link
 * and a list of feature items, each with an icon and text.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CuentaDisplayInfo : Serializable {
    @SerializedName("headerImgUrl")
    var headerImgUrl: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("subTitle")
    var subTitle: String? = null
    @SerializedName("buttonLink")
    var buttonLink: String? = null
        /**
         * Kotlin callers cannot reassign this, but Gson sets the backing field by reflection, so
         * it is still filled from JSON.
         */
        private set
    @SerializedName("featureSectionTitle")
    var featureSectionTitle: String? = null
    @SerializedName("featureItems")
    var featureItems: List<FeatureItem>? = null

    /**
     * Nested so that featureItems deserializes into typed objects.
     */
    class FeatureItem : Serializable {
        @SerializedName("iconUrl")
        var iconUrl: String? = null
        @SerializedName("text")
        var text: String? = null
    }
}
