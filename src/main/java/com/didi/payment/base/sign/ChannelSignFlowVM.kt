package com.didi.payment.base.sign

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.didi.payment.base.sign.biz.TIP_STYLE_DLG
import com.didi.payment.base.sign.net.ChannelSignNetModel
import com.didi.payment.base.sign.response.ChannelSignBaseResp
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.ui.event.Event
import com.didi.payment.commonsdk.net.WBaseResp
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * The sign flow of one page, kept by the page's [ChannelSignFragment]: signs, checks the return
 * from a channel's app ([verify]) and unsigns, and posts what the page must do (loading, open a
 * link, the result) for the fragment to carry out.
 */
class ChannelSignFlowVM(application: Application) : AndroidViewModel(application),
    SignFlowHandler.ISignFlowCallback {

    companion object {
        const val ACTION_SIGN = "sign"
        const val ACTION_UNSIGN = "unsign"

        @JvmStatic
        fun get(fragment: Fragment): ChannelSignFlowVM =
            ViewModelProvider(fragment)[ChannelSignFlowVM::class.java]
    }

    /** A link to open: the url, and whether it is another app's. */
    class Jump(val url: String, val thirdApp: Boolean)

    /** A finished sign or unsign: its action, its result and how its tip is shown. */
    class Outcome(val action: String, val data: ResultTipDataFactory.ResultTipData, val tipStyle: Int)

    val loadingLD = MutableLiveData<Boolean>()
    val jumpLD = MutableLiveData<Event<Jump>>()
    val resultLD = MutableLiveData<Event<Outcome>>()

    /** Hears the result of the sign started by [startSign]; null hands it to the page. */
    var listener: ChannelSignMgr.OnChannelSignListener? = null
        private set

    private var tipStyle = TIP_STYLE_DLG
    private val signFlowHandler = SignFlowHandler(application, this)
    private val netModel by lazy { ChannelSignNetModel(application) }

    fun startSign(
        channelId: Int,
        sourceId: Int,
        signExtraInfo: String?,
        bizScope: String?,
        extras: Map<String, Any?>?,
        listener: ChannelSignMgr.OnChannelSignListener?
    ) {
        this.listener = listener
        tipStyle = TIP_STYLE_DLG
        signFlowHandler.doSign(channelId, sourceId, bizScope, signExtraInfo, extras)
    }

    /** The channel's app sent the user back: check its answer and query the result. */
    fun verify(channelId: Int, authCode: String?, authState: String?, channelExtraInfo: String?, showTipStyle: Int) {
        tipStyle = showTipStyle
        signFlowHandler.doVerify(channelId, authCode, authState, channelExtraInfo)
    }

    fun unSign(channelId: Int, bizScope: String?, cardIndex: String?, signExtraInfo: String?) {
        val params = HashMap<String, Any?>()
        params["channel_id"] = channelId
        params["biz_scope"] = bizScope ?: ""
        cardIndex?.let { params["card_index"] = it }
        signExtraInfo?.let { params["sign_extra_info"] = it }
        showLoading()
        netModel.unSign(params, object : RpcService.Callback<ChannelSignBaseResp> {
            override fun onSuccess(value: ChannelSignBaseResp?) {
                hideLoading()
                post(ACTION_UNSIGN, ResultTipDataFactory.ResultTipData().apply {
                    status = if (value != null && value.errNo == 0) SignFlowHandler.STATUS_SUCCESS else SignFlowHandler.STATUS_FAIL
                    content = value?.errMsg?.takeIf { it.isNotEmpty() }
                        ?: if (status == SignFlowHandler.STATUS_SUCCESS) null else WBaseResp().onRequestFail().errmsg
                    this.channelId = channelId
                    this.cardIndex = cardIndex
                })
            }

            override fun onFailure(exception: IOException?) {
                hideLoading()
                post(ACTION_UNSIGN, ResultTipDataFactory.ResultTipData().apply {
                    status = SignFlowHandler.STATUS_FAIL
                    content = WBaseResp().onRequestFail().errmsg
                    this.channelId = channelId
                    this.cardIndex = cardIndex
                })
            }
        })
    }

    private fun post(action: String, data: ResultTipDataFactory.ResultTipData) {
        resultLD.value = Event(Outcome(action, data, tipStyle))
    }

    override fun showSignResult(resultData: ResultTipDataFactory.ResultTipData) = post(ACTION_SIGN, resultData)

    override fun showLoading() {
        loadingLD.value = true
    }

    override fun hideLoading() {
        loadingLD.value = false
    }

    override fun jump2InnerApp(jumpUrl: String) {
        jumpLD.value = Event(Jump(jumpUrl, false))
    }

    override fun jump2ThirdApp(jumpUrl: String) {
        jumpLD.value = Event(Jump(jumpUrl, true))
    }

    override fun onCleared() {
        signFlowHandler.cancel()
    }
}
