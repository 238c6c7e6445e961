package com.didi.global.fintech.cashier.ui.util

import java.io.Serializable

/**
 * 将Map序例化的数据封装
 * 比如：startActivity(intent.putExtra("param", BundleMapData(params)))
 */
data class BundleMapData(val param: Map<String, Any>) : Serializable
