package com.didi.payment.wallet.global.wallet.view.view.home.v4.resp

import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.Amount
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.ButtonInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.TextInfo

import java.io.Serializable

/**
 * AdditionalInfo
 *
 * @param title:标题
 * @param amount:金额
 * @param subTitle:二级标题
 * @param button:按钮
 */
class AdditionalInfo(
    //标题
    val title: TextInfo? = null,
    //金额
    val amount: Amount? = null,
    //二级标题
    val subTitle: TextInfo? = null,
    //按钮
    val button: ButtonInfo? = null,
    //打点公参
    val logData: Map<String, Any>? = null
) : Serializable
