/*
 * Holds tracking event name constants, used as string keys.
 */
package com.didi.rfusion.utils

object RFusionTrackEvent {
    /** 底层Lottie组件Json解析出错 */
    const val RF_LOTTIE_JSON_PARSE_ERROR = "rf_lottie_json_parse_error"
}
