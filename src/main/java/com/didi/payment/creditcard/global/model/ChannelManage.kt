package com.didi.payment.creditcard.global.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 渠道管理返回的字段
 *
 * @property title String?
 * @property entityList ArrayList<ChannelManageEntity>?
 * @property removeBtnTitle String?
 */
data class ChannelManage(

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("entityList")
    var entityList: java.util.ArrayList<ChannelManageEntity>? = null, // 渠道列表

    @SerializedName("removeBtnTitle")
    var removeBtnTitle: String? = null // 删除按钮文案
):  Serializable {

    /**
     * 渠道列表中的渠道实体类
     *
     * @property entityName String? 渠道名
     * @property fromCardIndex String? 原卡号后四位，例如 1231
     * @property cardIndex String? 当前卡卡号，例如 ************1231
     * @property signStatus Int? 01-签约中 02-已签约 03-解约中 06-未激活，审核中(仅active签约方式支持)
     * @property expireDate String? 激活有效期，仅signStatus = 06 时有效
     * @property expired Int? 是否过期，0-不过期 1-过期
     * @property bizScope String?
     * @property subTitle String? 二级标题，支持富文本
     * @property listGuideTitle String? 列表+票证签约引导标题
     * @property listGuideAction Int? nubank是否可重新签约 0-不可，1-可
     */
    data class ChannelManageEntity(

        @SerializedName("entityName")
        var entityName: String? = null,
        @SerializedName("fromCardIndex")
        var fromCardIndex: String? = null,

        @SerializedName("cardIndex")
        var cardIndex : String? = null,
        @SerializedName("signStatus")
        var signStatus : Int? = null,
        @SerializedName("expireDate")
        var expireDate : String? = null,

        @SerializedName("expired")
        var expired : Int? = null,
        @SerializedName("bizScope")
        var bizScope : String? = null,
        @SerializedName("subTitle")
        var subTitle : String? = null,

        @SerializedName("listGuideTitle")
        var listGuideTitle : String? = null,
        @SerializedName("listGuideAction")
        var listGuideAction : Int? = null
    ):Serializable
}
