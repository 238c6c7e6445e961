/*
 * View model for the guide page. getRenderInfo sends the source id, a fixed channel id and the biz
 * scope through a lazily built network model, and shows loading while it waits. It then puts the
 * response in renderLD or sets the net-error flag to true. go2Sign starts signing with the same
 * channel id and fields, which the page sets from its intent before it loads.
 */
package com.didi.payment.wxpay

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.net.ChannelSignNetModel
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class WxPayAuthVM(application: Application): CashierCommonVM(application) {

   private val application: Application

    /**
     * Lazy so the network model is built on first use, after init has set application; built
     * eagerly here, it would read the field before init sets it.
     */
    private val netModelLazy = lazy { createNetModel(this) }

    var sourceId: Int = 2

    var bizScope: String? = null

    var signExtraInfo: String? = null

    private val netModel: ChannelSignNetModel
        get() = netModelLazy.value

    init {
        this.application = application
    }

    companion object {
        private fun createNetModel(vm: WxPayAuthVM): ChannelSignNetModel {
            return ChannelSignNetModel(vm.application)
        }
    }

    val renderLD = MutableLiveData<ChannelSignRenderResp>()

    override fun loadData() {
        getRenderInfo()
    }

    private fun getRenderInfo() {
        showLoading()
        netModel.getRenderInfo(mutableMapOf<String, Any>().apply {
            put("source_id", sourceId)
            put("channel_id", 245)
            // A null scope is sent as an empty string.
            put("biz_scope", bizScope ?: "")
        }, object : RpcService.Callback<ChannelSignRenderResp> {

            override fun onSuccess(value: ChannelSignRenderResp?) {
                showLoading(false)
                isNetErrorLD().value = false
                // A null success body leaves renderLD unchanged, with the net-error flag false.
                if (value != null) {
                    renderLD.value = value
                }
            }

            override fun onFailure(exception: IOException?) {
                showLoading(false)
                exception?.printStackTrace()
                isNetErrorLD().value = true
            }
        })
    }

    fun go2Sign(activity: FragmentActivity) {
        ChannelSignMgr.doSignInner(activity, 245, sourceId, signExtraInfo, bizScope)
    }


}
