/*
 * Holds the parameters of a channel sign page and loads its render data. loadData fetches render
 * info through a network model that is created lazily. The result is posted to renderLD, and a
 * failure is posted to renderErrEventLD. doSign hands the same channel, source, scope and extra
 * info to ChannelSignMgr, so these fields must be set before either call.
 */
package com.didi.payment.base.sign.ui.guide

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.consts.SignRenderParamConsts
import com.didi.payment.base.sign.net.ChannelSignNetModel
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.ui.event.Event
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class ChannelSignRenderVM(application: Application) : CashierCommonVM(application) {

    var channelId = 0
    /**
     * Sent as the data source id in the render request and in doSign.
     */
    var sourceId = 2
    var bizScope: String? = null
    var signExtraInfo: String? = null
    /** The page that opened the sign, for tracking; empty when not given. */
    var sourcePage: String = ""
    /**
     * Created on the first request, not when the VM is built.
     */
    private val netModelLazy: Lazy<ChannelSignNetModel> = lazy { createNetModel(application) }
    val renderLD = MutableLiveData<ChannelSignRenderResp>()
    val renderErrEventLD = MutableLiveData<Event<String>>()

    private fun createNetModel(application: Application): ChannelSignNetModel {
        return ChannelSignNetModel(application)
    }

    private fun getRenderInfo() {
        showLoading()
        getNetModel().getRenderInfo(
            mutableMapOf<String, Any>().apply {
                put(SignRenderParamConsts.PARAM_DATA_SOURCE_ID, sourceId)
                put(SignRenderParamConsts.PARAM_DATA_CHANNEL_ID, channelId)
                // A null scope is sent as an empty string, not omitted.
                put(SignRenderParamConsts.PARAM_DATA_BIZ_SCOPE, bizScope ?: "")
            },
            object : RpcService.Callback<ChannelSignRenderResp> {
                override fun onSuccess(value: ChannelSignRenderResp?) {
                    showLoading(false)
                    // Only success clears the network error flag; a failure posts an empty-text
                    // event instead.
                    isNetErrorLD.value = false
                    // A null body still hides loading but leaves renderLD unchanged.
                    value?.let {
                        renderLD.value = it
                    }
                }

                override fun onFailure(exception: IOException) {
                    showLoading(false)
                    renderErrEventLD.value = Event("")
                }
            })
    }

    private fun getNetModel(): ChannelSignNetModel {
        return netModelLazy.value
    }

    /**
     * sourcePage is not passed here; only the fields listed below reach ChannelSignMgr.
     */
    fun doSign(activity: FragmentActivity, extraPairData: Map<String, Any?>) {
        ChannelSignMgr.doSignInner(
            activity = activity,
            channelId = channelId,
            sourceId = sourceId,
            signExtraInfo = signExtraInfo,
            bizScope = bizScope,
            extraPairData = extraPairData
        )
    }

    override fun loadData() {
        getRenderInfo()
    }

}
