/*
 * Carries the title, icon, button label and up to three item texts for an onboarding screen,
 * mapped from JSON by the SerializedName keys.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * items1 to items3 are three fixed slots, and each stays null when its key is absent.
 */
data class OnBoardingPage(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subTitle")
    val subTitle: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("items1")
    val items1: String? = null,
    @SerializedName("items2")
    val items2: String? = null,
    @SerializedName("items3")
    val items3: String? = null,
    @SerializedName("buttonName")
    val buttonName: String? = null
) : Serializable
