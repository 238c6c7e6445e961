package com.didi.global.fintech.service.http

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse

/**
 * Sofi 层提供的访问网络的service
 *
 */
interface HttpService {

    /**
     * 创建 HttpRpcClient 用于业务执行网络访问
     * @return
     */
    fun createRpcClient(): HttpRpcClient

    /**
     * http请求拦截器:用于处理用户登出、使用禁用、灰度等
     * 返回非null表示拦截该请求,直接返回目标值
     */
    fun intercept(request: HttpRpcRequest?): HttpResult? {
        return null
    }

    /**
     * 配置网页host：host变更(判断的是host,所以path请添加到params里面,请求时会把params添加至host后面,如有需要请自行解析)
     *
     * @param host          当前host
     * @param requestUrl    请求url
     * @param method        请求method
     * @param headers       请求header
     * @param params        请求参数
     * @param requestOption 请求配置项
     * @return 请求所要发起的htt接口，默认可直接使用requestUrl
     */
    fun configHost(
        host: String, requestUrl: String,
        @HttpMethodType method: Int,
        headers: MutableMap<String?, Any?>?,
        params: MutableMap<String?, Any?>?,
        requestOption: MutableMap<String?, Any?>?
    ): String? {
        return null
    }

    /**
     * 配置网页路径：path变更
     *
     * @param requestUrl    请求url
     * @param method        请求method
     * @param headers       请求header
     * @param params        请求参数
     * @param requestOption 请求配置项
     * @return 请求所要发起的htt接口，默认可直接使用requestUrl
     */
    fun configUrl(
        requestUrl: String,
        @HttpMethodType method: Int,
        headers: MutableMap<String?, Any?>?,
        params: MutableMap<String?, Any?>?,
        requestOption: MutableMap<String?, Any?>?
    ): String? {
        return null
    }

    /**
     * 追加全局参数
     *
     * @param requestUrl    请求url
     * @param method        请求method
     * @param headers       请求header
     * @param params        请求参数
     * @param requestOption 请求配置项
     * @return 全局参数
     */
    fun getHttpBaseParams(
        requestUrl: String,
        @HttpMethodType method: Int,
        headers: MutableMap<String?, Any?>?,
        params: MutableMap<String?, Any?>?,
        requestOption: MutableMap<String?, Any?>?
    ): Map<String?, Any?>?

    /**
     * 处理通用返回逻辑
     *
     * @param httpResult
     * 响应结果
     * @param client
     * HttpRpcClient
     * @param request
     * 请求
     * @param response
     * 响应
     */
    fun parseHttpResult(
        httpResult: Map<String?, Any?>?, client: HttpRpcClient,
        request: HttpRpcRequest?, response: HttpRpcResponse?
    ): HttpResult?

    /**
     * http请求失败
     *
     * @param client
     * @param request
     * @param response
     */
    fun onHttpFail(client: HttpRpcClient?, request: HttpRpcRequest?, response: HttpRpcResponse?)

    companion object {
        const val HTTP_POST_BODY_FORM: Int = 1
        const val HTTP_POST_BODY_JSON: Int = 2

        /**
         * 请求的 method
         */
        const val HTTP_METHOD_UNKNOWN: Int = -1
        const val HTTP_METHOD_GET: Int = 1
        const val HTTP_METHOD_POST: Int = 2

        /**
         * 提供给外部，post请求是否需要把baseParam放到body里
         */
        const val HTTP_POST_BASE_PARAM_IN_BODY_KEY: String = "baseParamInBody"

        /**
         * 提供给外部，post请求是否需要把baseParam放到url里
         */
        const val HTTP_POST_BASE_PARAM_IN_URL_KEY: String = "baseParamInUrl"

        /**
         * 提供给外部，post请求body的item是否需要的 bodyType
         * 取值 HTTP_POST_BODY_FORM or HTTP_POST_BODY_JSON
         */
        const val HTTP_POST_BODY_TYPE_KEY: String = "bodyType"
    }
}
