/*
 * Holds the action payload of a membership response, filled by Gson from camelCase JSON keys and
 * kept Serializable so it can be passed between components. Most fields are plain data for
 * callers, and only events, applicationId and businessVerifySessionId are used here. handleEvents
 * sends each listed event to MmbOmegaUtil, and handleVersifySessionId copies the two ids into
 * MmbOmegaUtil, so both only have an effect after the fields have been filled.
 */
package com.didi.global.fintech.membership.net.membershipResp.baseResp

import com.didi.global.fintech.membership.net.membershipResp.displayModel.ExtraWarningPrompt
import com.didi.global.fintech.membership.net.membershipResp.displayModel.KycCenter
import com.didi.global.fintech.membership.net.membershipResp.displayModel.LandingPage
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.Result3Ds
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so a key absent from the JSON stays null and
 * callers must check it before use.
 */
open class ActionData : Serializable {
    @SerializedName("applicationId")
    var applicationId: String? = null

    /**
     * The JSON key is "event" while the property is events.
     */
    @SerializedName("event")
    var events: List<OmegaData>? = null

    @SerializedName("businessVerifySessionId")
    var businessVerifySessionId: String? = null

    @SerializedName("popUpDisplay")
    var popUpDisplay: PopUpDisplay? = null

    @SerializedName("actionDisplay")
    var actionDisplay: String? = null

    @SerializedName("balanceUnbind")
    var balanceUnbind: BalanceUnbind? = null

    @SerializedName("appealLinkUrl")
    var appealLinkUrl: String? = null

    @SerializedName("countryCallingCode")
    var countryCallingCode: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("extraData")
    var extraData: String? = null

    /**
     * 交易warning
     * */
    @SerializedName("warningPrompt")
    var warningPrompt: String? = null

    @SerializedName("fuid")
    var fuid: String? = null

    /**
     * Kept as a nullable Boolean, so an absent value stays null instead of reading as false.
     */
    @SerializedName("skipNewMobileInput")
    var skipNewMobileInput: kotlin.Boolean? = null

    @SerializedName("eventId")
    var eventId: kotlin.Int? = null

    @SerializedName("actionType")
    var actionType: kotlin.Int? = null

    @SerializedName("loginType")
    var loginType: kotlin.Int? = null

    /**
     * Unlike the other keys, this one is snake_case in the JSON.
     */
    @SerializedName("fintech_token")
    var fintechToken: String? = null

    @SerializedName("bizCode")
    var bizCode: String? = null
    @SerializedName("name")
    var name: String? = null

    @SerializedName("idNo")
    var idNo: String? = null

    @SerializedName("loginSession")
    var loginSession: String? = null

    @SerializedName("loginTypeSessionId")
    var loginTypeSessionId: String? = null

    @SerializedName("businessVerifyMethods")
    var businessVerifyMethods: List<String>? = null

    @SerializedName("landingPage")
    var landingPage: LandingPage? = null
    @SerializedName("authLandingPage")
    var authLandingPage: LandingPage? = null

    @SerializedName("guestToken")
    var guestToken: String? = null
    @SerializedName("atoDomain")
    var atoDomain: RCVAtoDomainResponse? = null

    @SerializedName("extraWarningPrompt")
    var extraWarningPrompt: ExtraWarningPrompt? = null

    /**
     * 3ds 验证返回值
     */
    @SerializedName("result3Ds")
    var result3Ds: Result3Ds? = null

    @SerializedName("kycCenter")
    var kycCenter: KycCenter? = null

    /**
     * 透传的内容
     * */
    @SerializedName("bffContext")
    var bffContext: String? = null

    /**
     * Reports every event in [events] through MmbOmegaUtil.
     */
    fun handleEvents() {
        //埋点
        this.events?.let { events ->
            for (bean in events) {
                // Each entry's key and values are passed as they stand, and a null or empty list
                // reports nothing.
                MmbOmegaUtil.common_omega_track(bean.key, bean.values)
            }
        }
    }

    /**
     * Each id is stored only when non-null, so a null field leaves the value MmbOmegaUtil already
     * holds in place, and one id can be set without the other.
     */
    fun handleVersifySessionId(){
        applicationId?.let { MmbOmegaUtil.applicationId = it }
        businessVerifySessionId?.let { MmbOmegaUtil.businessVerifySessionId = it
        }
    }
}
