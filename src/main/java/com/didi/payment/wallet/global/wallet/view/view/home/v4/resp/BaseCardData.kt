package com.didi.payment.wallet.global.wallet.view.view.home.v4.resp

import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.Amount
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.ButtonInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.TextInfo
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * BaseCardData
 *
 * @param title:标题
 * @param amount:金额
 * @param subTitle:二级标题
 * @param tag:标签
 * @param labels:标签列表
 * @param button:按钮
 * @param subEntryList:子项列表
 * @param extraData:保留扩展位
 * @param linkUrl:跳转链接
 * @param iconUrl:icon图地址
 * @param bgPicUrl:背景图地址
 * @param logData:打点公参
 */
class BaseCardData<T>(
    //标题
    val title: TextInfo? = null,
    //金额
    val amount: Amount? = null,
    //二级标题
    val subTitle: TextInfo? = null,
    //标签
    val tag: TextInfo? = null,
    //标签列表
    val labels: List<TextInfo>? = null,
    //按钮
    val button: ButtonInfo? = null,
    //子项列表
    val subEntryList: List<T>? = null,
    //保留扩展位
    @SerializedName(value = "extraData", alternate = ["extraInfo"])
    val extraData: JsonObject? = null,
    //跳转链接
    val linkUrl: String? = null,
    //icon图地址
    val iconUrl: String? = null,
    //背景图地址
    val bgPicUrl: String? = null,
    //打点公参
    val logData: Map<String, Any>? = null
) : Serializable
