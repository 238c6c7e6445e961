package com.didi.global.fintech.service.page_finish

import androidx.annotation.IntDef

/**
 * Web页面关闭类型：PageFinishInterceptor.PAGE_FINISH_SUCCESS / PAGE_FINISH_FAIL / PAGE_FINISH_USER
 */
@IntDef(PageFinishInterceptor.PAGE_FINISH_SUCCESS, PageFinishInterceptor.PAGE_FINISH_FAIL, PageFinishInterceptor.PAGE_FINISH_USER)
@Retention(AnnotationRetention.SOURCE)
annotation class PageFinishType
