/*
 * Tells the client whether to show the landing and onboarding screens and supplies their content
 * as nested pages.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both flags are nullable Booleans with no defaults, so callers must treat null apart from true
 * and false.
 */
data class RCVIDPayAdditionalInfoResponse(
    @SerializedName("showLanding")
    val showLanding: Boolean?,
    @SerializedName("showOnboard")
    val showOnboard: Boolean?,
    @SerializedName("onboardingPage")
    val onboardingPage: OnBoardingPage?,
    @SerializedName("landingPage")
    val landingPage: LandingPage?
) : Serializable
