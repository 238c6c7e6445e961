package com.didi.global.fintech.service.page_finish

/**
 * Web页面关闭时拦截器
 *
 */
interface PageFinishInterceptor {
    companion object {
        @PageFinishType
        const val PAGE_FINISH_SUCCESS = 1
        @PageFinishType
        const val PAGE_FINISH_FAIL = 2
        @PageFinishType
        const val PAGE_FINISH_USER = 3
    }

    /**
     * @param pageScene  返回场景
     * @param finishType 关闭类型
     * @param params     请求时加入的参数
     * @return true 拦截处理   false 不拦截
     */
    fun onPageFinish(pageScene: String?, @PageFinishType finishType: Int, params: Map<String, Any>?): Boolean
}
