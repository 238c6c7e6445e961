package com.didi.global.fintech.service.http

import androidx.annotation.IntDef

/**
 * 请求的 method：HttpService.HTTP_METHOD_UNKNOWN / HTTP_METHOD_GET / HTTP_METHOD_POST
 */
@IntDef(HttpService.HTTP_METHOD_UNKNOWN, HttpService.HTTP_METHOD_GET, HttpService.HTTP_METHOD_POST)
@Retention(AnnotationRetention.SOURCE)
annotation class HttpMethodType
