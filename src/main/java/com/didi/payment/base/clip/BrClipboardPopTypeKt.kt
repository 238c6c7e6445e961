/*
 * Exposes a check on a nullable receiver under the Java class name BrClipboardPopTypeKt.
 */
@file:JvmName("BrClipboardPopTypeKt")

package com.didi.payment.base.clip

/**
 * 判断剪切板类型是否属于字符键盘范围
 *
 * @return true 表示属于字符键盘的四种类型之一（PIX_CODE_PASTE / PIX_KEY_PASTE / AUTO_PIX / BOLETO_CODE_PASTE）
 */
fun BrClipboardPopType?.isClipboardKeyboardType(): Boolean {
    // Covers every entry of the enum, so null is the only input that returns false.
    return this == BrClipboardPopType.PIX_CODE_PASTE ||
        this == BrClipboardPopType.PIX_KEY_PASTE ||
        this == BrClipboardPopType.AUTO_PIX ||
        this == BrClipboardPopType.BOLETO_CODE_PASTE
}
