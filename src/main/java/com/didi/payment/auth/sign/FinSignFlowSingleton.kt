/*
 * Routes sign and verify requests through one SignFlowHandler built on the application context.
 * Every callback that handler raises is forwarded to whichever SampleSingleFlowCallback is stored
 * at that moment. Each doSign or doVerify call replaces the stored callback before the flow
 * starts, so a later request takes over the events of an earlier unfinished one. With a null
 * callback, the events are dropped.
 */
package com.didi.payment.auth.sign

import android.annotation.SuppressLint

import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory

object FinSignFlowSingleton : SignFlowHandler.ISignFlowCallback {

    private var currentCallback: SampleSingleFlowCallback? = null

    @SuppressLint("StaticFieldLeak")
    private val signFlowHandler = SignFlowHandler(ApplicationContextProvider.context, this)

    /**
     * 处理签约任务
     */
    fun doSign(signType: Int, scene: Int, callback: SampleSingleFlowCallback? = null) {
        // This is stored before the handler starts, so events raised during the doSign call
        // already reach this caller.
        currentCallback = callback

        signFlowHandler.doSign(signType, scene)
    }

    /**
     * 处理校验任务
     */
    fun doVerify(
        pageSource: Int, onlineSign: String?, openAccountSign: String?,
        callback: SampleSingleFlowCallback? = null
    ) {
        currentCallback = callback

        signFlowHandler.doVerify(pageSource, onlineSign, openAccountSign)
    }

    fun setCallback(callback: SampleSingleFlowCallback?) {
        currentCallback = callback
    }

    fun getCallback() = currentCallback

    override fun hideLoading() {
        currentCallback?.hideLoading()
    }

    override fun jump2InnerApp(jumpUrl: String) {
        currentCallback?.jump2InnerApp(jumpUrl)
    }

    override fun jump2ThirdApp(jumpUrl: String) {
        currentCallback?.jump2ThirdApp(jumpUrl)
    }

    override fun showLoading() {
        currentCallback?.showLoading()
    }

    override fun showSignResult(resultData: ResultTipDataFactory.ResultTipData) {
        currentCallback?.showSignResult(resultData)
    }


}
