package com.didiglobal.font.iface

import android.content.Context

/**
 * What a host app tells the font kit: its context, where the DiDi font may be used (native,
 * H5 pages, Flutter) and the CSS/weight rules H5 pages get.
 */
interface IFontConfig {
    fun getContext(): Context
    fun getCssConfig(): String
    fun getWeightRule(): String
    fun isH5Support(): Boolean
    fun isH5Support(url: String?): Boolean
    fun isFlutterSupport(): Boolean
    fun isSupport(): Boolean
}
