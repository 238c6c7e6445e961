/*
 * Holds the server response that supplies static content for opening a channel signing page,
 * parsed by Gson. The top-level data field holds ChannelSignRenderData, which nests the Nequi and
 * Mercado Pago bodies, customer service, official links and tips entries. Every property is a
 * nullable var that defaults to null, so a key missing from the JSON leaves its field null and
 * readers must null-check each one. Each nested class implements Serializable, so the whole tree
 * can go through Java serialization only while every added field type does too.
 */
package com.didi.payment.base.sign.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Desc: 拉起签约静态渲染的响应参数
 */
class ChannelSignRenderResp(
    @SerializedName("data")
    var data: ChannelSignRenderData? = null
) : ChannelSignBaseResp() {

    /**
     * Because every constructor parameter has a default, Kotlin also generates a no-argument
     * constructor, which Gson can use to build instances that keep the null defaults. Adding a
     * parameter without a default loses that constructor. The JSON keys mix camelCase and
     * snake_case, so each SerializedName string must match the server key exactly, whatever the
     * Kotlin property is called.
     */
    data class ChannelSignRenderData(
        @SerializedName("subTitleTxt")
        var subTitleTxt: String? = null,
        @SerializedName("titleBar")
        var titleBar: String? = null,
        @SerializedName("cancelBtnTxt")
        var cancelBtnTxt: String? = null,
        @SerializedName("customerService")
        var customerService: CustomerService? = null, // 客服中心
        @SerializedName("type")
        var type: Int? = null,
        @SerializedName("nequi_body")
        var nequiBody: NequiBody? = null, //  nequi入参
        @SerializedName("titleTxt")
        var titleTxt: String? = null,
        @SerializedName("titleIcon")
        var titleIcon: String? = null,// 顶部图标的url
        @SerializedName("payPreferTitle")
        var payPreferTitle: String? = null,
        @SerializedName("official_link")
        var officialLink: MutableList<OfficialLinkInfo>? = null, // 官网信息
        @SerializedName("tipsContent")
        var tipsContent: MutableList<TipsContent>? = null, // 权益提示内容
        @SerializedName("confirmBtnTxt")
        var confirmBtnTxt: String? = null,
        @SerializedName("unInstallToastTxt")
        var uninstallToastTxt: String? = null,// 未安装提示
        @SerializedName("pago_body")
        var pagoBody: MercadoPagoBody? = null,
    ): Serializable

    /**
     * Holds the Nequi-specific fields, including the nested policy agreement; the country code and
     * sign_no are kept as the raw strings sent.
     */
    data class NequiBody(
        @SerializedName("step_title")
        var stepTitle: String? = null,
        @SerializedName("content")
        var content: String? = null,
        @SerializedName("icon_to")
        var iconTo: String? = null,
        @SerializedName("icon_from")
        var iconFrom: String? = null,
        @SerializedName("input_guide_title")
        var inputGuideTitle: String? = null,
        @SerializedName("sign_phone_country_code")
        var signPhoneCountryCode: String? = null,
        @SerializedName("phone_error_title")
        var phoneErrorTitle: String? = null,
        @SerializedName("policy_info")
        var policyInfo: PolicyInfo? = null, // 协议内容
        @SerializedName("sign_no")
        var signNo: String? = null,
        @SerializedName("biz_scope")
        var bizScope: String? = null
    ) : Serializable {
        /**
         * The agreement text, its version and its link sit under the policy_info key of NequiBody.
         */
        data class PolicyInfo(
            @SerializedName("policy")
            var policy: String? = null,
            @SerializedName("version")
            var version: String? = null,
            @SerializedName("link")
            var link: String? = null,
        ) : Serializable
    }


    /**
     * The JSON key icon fills iconLink, and jumpUrl holds the customer service link.
     */
    data class CustomerService(
        @SerializedName("icon")
        var iconLink: String? = null,
        @SerializedName("jumpUrl")
        var jumpUrl: String? = null,
    ) : Serializable

    /**
     * Holds one entry of the official_link list; the JSON key icon fills iconLink here as well.
     */
    data class OfficialLinkInfo(
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("icon")
        var iconLink: String? = null,
        @SerializedName("url")
        var url: String? = null,
    ) : Serializable

    /**
     * The subTitle property reads the JSON key "subtTitle" exactly as spelled, so changing only
     * that annotation string would leave subTitle null.
     */
    data class TipsContent(
        @SerializedName("icon")
        var icon: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("subtTitle")
        var subTitle: String? = null,
    ) : Serializable

    // 以下为mercadoPago独有的参数
    data class MercadoPagoBody(
        @SerializedName("body_title")
        var bodyTitle: String? = null,
        @SerializedName("input_hint")
        var inputHint: String? = null,
        @SerializedName("body_tip")
        var bodyTip: String? = null,
        @SerializedName("history_sign_name")
        var historySignName: String? = null,
        @SerializedName("input_error_hint")
        var inputErrorHint: String? = null,
        @SerializedName("format_regex")
        var formatRegex: String? = null,// 校验正则
    ): Serializable
}
