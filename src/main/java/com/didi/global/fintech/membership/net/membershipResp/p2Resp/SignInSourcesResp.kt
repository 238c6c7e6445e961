/*
 * Models the sign-in setup reply. Gson reads "data" into Data, which gathers the retention pop-up,
 * sign-in type, retrieve link, marketing block, text link, protocol version, carousel pictures,
 * the experiment choices and the token status. MarketingConfig is parsed from the
 * "homePageMarketingInfo" object. Every field is nullable and stays null when its key is missing,
 * so each one needs a null check before use.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SignInSourcesResp : MBaseResp() {
      companion object{
          /**
           * Compare these with Data.fintechTokenStatus; a null status or any other number matches
           * neither constant.
           */
          const val FINTECH_TOKEN_EXPIRED = 1
          const val FINTECH_TOKEN_UNEXPIRED = 2 //未过期
      }
    @SerializedName("data")
     var data: Data? = null
    /**
     * This Data is a plain Serializable class, not an ActionData subclass like the nested Data
     * classes in several sibling replies.
     */
    class  Data:Serializable{

        /**
         * The property name differs from the JSON key "retentionPage"; renaming the property is
         * harmless only while this annotation keeps the key.
         */
        @SerializedName("retentionPage")
        var retainConfig: PopUpDisplay? = null


        /**
         * 登录方式
         */
        @SerializedName("signInType")
        var signInType :Int? =null

        @SerializedName("retrieveUrl")
        var retrieveUrl: String? =null

        /*
        主页营销配置
         */
        @SerializedName("homePageMarketingInfo")
        var marketingConfig:MarketingConfig? = null


        /*
        文案超链
         */
        @SerializedName("textLink")
        var textLinkRich: MmbRichInfo? = null

        /**
         * Kept as an unparsed string exactly as the server sends it.
         */
        @SerializedName("protocolVersion")
        var protocolVersion: String?= null

        /*
        轮播图
        */
        @SerializedName("carouselPics")
        var carouselPics: List<String>? = null

        /*
        ABTEST
        */
        @SerializedName("signInProcessABTest")
        var signInProcessABTest: SignInProcessABTest? = null

        /*
        1：fintechToken已过期
        2：fintechToken未过期
        */
        @SerializedName("fintechTokenStatus")
        var fintechTokenStatus: Int? = null

    }

    /**
     * Gson fills this from "homePageMarketingInfo"; subTitle reads the key "subtitle", and each
     * field defaults to null.
     */
    data class MarketingConfig (
        @SerializedName("title")
        var title: String? =null,
        @SerializedName("subtitle")
        var subTitle: String? =null,
        @SerializedName("topPic")
        var topPic: String? = null
    ):Serializable
}
