/*
 * Fetches the sign render data for channel 261 through a lazily built ChannelSignNetModel and
 * publishes it to observers. A loading indicator is shown before the request and hidden on both
 * outcomes, then the result goes to renderLD or a failure flag goes to netErrorLD.
 */
package com.didi.payment.nequi

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.sign.net.ChannelSignNetModel
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.ui.event.Event
import com.didi.payment.creditcard.global.card.base.CardBaseVM
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

const val NEQUI_ERROR_CODE_0 = 0
const val NEQUI_ERROR_CODE_10620 = 10620

class NequiAuthVM(private val application: Application) : CardBaseVM(application) {

    /**
     * Lazy, so the network model is only built when the first render request is made.
     */
    private val netModel by lazy { ChannelSignNetModel(application) }

    override fun loadData() {
    }

    val renderLD = MutableLiveData<ChannelSignRenderResp>()
    val netErrorLD = MutableLiveData<Boolean>()
    val signLD = MutableLiveData<Event<String>>()
    val pollingLD = MutableLiveData<Event<Int>>()

    fun getRenderInfo() {
        showLoading()
        netModel.getRenderInfo(mutableMapOf<String, Any>("channel_id" to 261), object : RpcService.Callback<ChannelSignRenderResp> {
            override fun onFailure(e: IOException) {
                showLoading(false)
                // Failure only sets the error flag, so renderLD keeps any earlier response.
                netErrorLD.value = true
            }

            override fun onSuccess(t: ChannelSignRenderResp?) {
                showLoading(false)
                // A null response hides loading but updates neither renderLD nor netErrorLD.
                t ?: return
                renderLD.value = t
            }
        })
    }
}
