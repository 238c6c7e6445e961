package com.didi.payment.wallet.global.wallet.view.view.home.v4.resp

import java.io.Serializable

/**
 * BaseCardInfo
 *
 * @param type 卡片、运营位实现类型
 * @param data 数据
 * @param functionComponent 功能组件信息
 * @param regionInfo 区域信息
 */
class BaseCardInfo<T>(
    // 数据
    val data: T? = null,
    // 功能组件信息
    val functionComponent: FunctionComponent? = null,
    // 卡片、运营位实现类型
    val type: String? = null,
    //区域信息
    var regionInfo: RegionInfo? = null
) : Serializable
