/*
 * Mutable holder for one parsed response; the defaults are code -1, an empty message and
 * platformError true, until a parser sets them.
 */
package com.didi.global.fintech.service.http

class HttpResult {
    companion object {
        const val HTTP_RESULT_DEFAULT_CODE: Int = -1
        const val HTTP_RESULT_DEFAULT_MSG: String = ""
    }

    //错误码
    var errorCode: Int = HTTP_RESULT_DEFAULT_CODE
    // 错误信息
    var errorMsg = HTTP_RESULT_DEFAULT_MSG
    // 接口返回的数据
    var data: Map<*, *>? = null
    // 是否平台错误
    var platformError = true
}
