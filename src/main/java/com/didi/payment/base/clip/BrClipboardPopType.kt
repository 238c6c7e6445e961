/*
 * Lists the clipboard pop-up kinds, each with a string id equal to its own name, plus a lookup
 * from that id.
 */
package com.didi.payment.base.clip

/**
 * 剪切板弹窗类型枚举
 *
 * 用于区分不同类型的剪切板内容处理
 *
 * @property value 类型标识符
 */
enum class BrClipboardPopType(val value: String) {
    /** Pix概要码类型 */
    PIX_CODE_PASTE("PIX_CODE_PASTE"),
    /** Pix Key类型 */
    PIX_KEY_PASTE("PIX_KEY_PASTE"),
    /** Auto-Pix类型 */
    AUTO_PIX("AUTO_PIX"),
    /** Boleto条码类型 */
    BOLETO_CODE_PASTE("BOLETO_CODE_PASTE");

    companion object {
        /**
         * 老版字符键盘剪切板事件类型名称。
         */
        const val CLIP_BR_EVENT_OLD = "OldKeyboard"

        /**
         * 根据类型标识符查找对应的枚举值
         *
         * @param value 类型标识符
         * @return 对应的枚举值，未找到返回null
         */
        fun from(value: String?): BrClipboardPopType? {
            // Exact, case-sensitive match; null or an unknown id gives null.
            return entries.find { it.value == value }
        }
    }
}
