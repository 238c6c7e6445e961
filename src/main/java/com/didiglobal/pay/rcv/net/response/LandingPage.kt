/*
 * Carries the texts, image references and prefilled card-holder values for a landing screen, read
 * from JSON whose keys match the SerializedName annotations.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so a key missing from the payload leaves its field null, and
 * Serializable lets the whole object pass through Java serialization.
 */
data class LandingPage(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("cardHolderNameTitle")
    val cardHolderNameTitle: String? = null,
    @SerializedName("cardHolderName")
    val cardHolderName: String? = null,
    @SerializedName("namePlaceholder")
    val namePlaceholder: String? = null,
    @SerializedName("verifyTypeName")
    val verifyTypeName: String? = null,
    @SerializedName("cpf")
    val cpf: String? = null,
    @SerializedName("cpfPlaceholder")
    val cpfPlaceholder: String? = null,
    @SerializedName("buttonName")
    val buttonName: String? = null,
    @SerializedName("cardImage")
    val cardImage: String? = null,
    @SerializedName("cardNumber")
    val cardNumber: String? = null
) : Serializable
