/*
 * Gives every SignFlowHandler.ISignFlowCallback method an empty body, so a subclass overrides only
 * the events it needs and the rest are ignored.
 */
package com.didi.payment.auth.sign

import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory

/**
 * 单签约
 */
open class SampleSingleFlowCallback : SignFlowHandler.ISignFlowCallback {
    override fun hideLoading() {}

    override fun showSignResult(resultData: ResultTipDataFactory.ResultTipData) {
    }

    override fun showLoading() {
    }

    override fun jump2InnerApp(jumpUrl: String) {
    }

    override fun jump2ThirdApp(jumpUrl: String) {
    }


}
