/*
 * Fetches the actual meal-voucher channel list and exposes the outcome through LiveData for the
 * screen to observe. getActualChannelList raises the loading flag and sends the request through
 * CashierMealVoucherNetWork. Its callback clears the flag and sets emptyViewLD to NONE, EMPTY or
 * RETRY. Channel data is published only when the returned list is non-empty.
 */
package com.didi.global.fintech.cashier.mealvoucher.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.cashier.mealvoucher.net.ActualChannelListRequest
import com.didi.global.fintech.cashier.mealvoucher.net.ActualChannelListResp
import com.didi.global.fintech.cashier.mealvoucher.net.CashierMealVoucherNetWork
import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class MealVoucherVM(application: Application) : CashierBaseVM(application) {

    /**
     * This keeps its previous value when a later fetch comes back empty or fails, so emptyViewLD
     * decides whether the list is current.
     */
    val actualChannelListLD = MutableLiveData<ArrayList<SignItemModel>>()

    val emptyViewLD = MutableLiveData<EmptyViewState>()

    /**
     * Lazy, so the network helper is built on the first fetch.
     */
    private val request by lazy { CashierMealVoucherNetWork(application)}

    // 加载数据
    override fun loadData() {

    }

    fun getActualChannelList(channelId:Int,sourceId:String,transExtraInfo:String?){
        // Uses setValue, which LiveData allows only on the main thread; the callbacks below do the
        // same.
        isLoadingLD().value = true
        request.getActualChannelList(ActualChannelListRequest(channelId,sourceId,transExtraInfo),
            object :
                RpcService.CallbackV2<CashierBaseResponse<ActualChannelListResp>> {
                override fun onSuccess(response: RpcResponseProxy<CashierBaseResponse<ActualChannelListResp>>?) {
                    isLoadingLD().value = false

                    // errno 0 marks success. Any other errno, or a null response or content, sets
                    // RETRY.
                    if (response?.content?.errno == 0) {
                        if(response.content.data?.channelList.isNullOrEmpty()){
                            emptyViewLD.value = EmptyViewState.EMPTY
                        }else{
                            emptyViewLD.value = EmptyViewState.NONE
                            actualChannelListLD.value = response.content.data?.channelList
                        }

                    }else{
                        emptyViewLD.value = EmptyViewState.RETRY
                    }


                }

                // Transport failures also clear loading and set RETRY, the same as a non-zero
                // errno.
                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    isLoadingLD().value = false
                    emptyViewLD.value = EmptyViewState.RETRY
                }
            })
    }


}
