/*
 * Holds promocode state for the UI and passes requests to an IPromocodeNetServiceProvider obtained
 * through ServiceLoader. loadPromocode stores the entrance configuration in entranceLiveData, and
 * PromocodeAddDialog reads it when built. addPromocode stores the exchange result in
 * addPromocodeLiveData and then hands it to the caller's callback.
 */
package com.didi.payment.creditcard.registersign.promocode

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.didi.payment.creditcard.registersign.promocode.IPromocodeNetServiceProvider.ValueCallback
import com.didi.payment.creditcard.registersign.promocode.model.PromocdeShowResponse
import com.didi.payment.creditcard.registersign.promocode.model.PromocodeExchangeResult
import com.didichuxing.foundation.spi.ServiceLoader

class PromocodeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * May be null; both calls then do nothing, and the caller's callback in addPromocode is never
     * invoked.
     */
    private val promocodeService =
        ServiceLoader.load(IPromocodeNetServiceProvider::class.java).get()

    val entranceLiveData = MutableLiveData<PromocdeShowResponse.ConfigData?>()
    val addPromocodeLiveData = MutableLiveData<PromocodeExchangeResult?>()

    /**
     * 添加Promocode
     */
    fun addPromocode(code: String, callback: ValueCallback<PromocodeExchangeResult>) {
        promocodeService?.doPromocodeExchange(code, object : ValueCallback<PromocodeExchangeResult> {
            override fun onResult(result: PromocodeExchangeResult?) {
                // LiveData.setValue must run on the main thread, so the provider has to deliver
                // its result there. Observers are updated before the caller's callback runs.
                addPromocodeLiveData.value = result
                callback.onResult(result)
            }
        })
    }

    /**
     * 获取推荐码状态
     */
    fun loadPromocode() {
        promocodeService?.requestPromocodeEntrance(object : ValueCallback<PromocdeShowResponse> {
            override fun onResult(result: PromocdeShowResponse?) {
                // Only the data part is kept; a null response or missing data stores null.
                this@PromocodeViewModel.entranceLiveData.value = result?.data
            }

        })
    }
}
