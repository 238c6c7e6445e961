/*
 * Holds boleto detail and cashback coupon data for a boleto order screen, fetching each on demand
 * into LiveData. barCode should be set before loadData, which queries details with the fixed code
 * "606" and posts the result to boletoDetailModel. getCouponInfo queries coupon data separately
 * and posts it to cashBackResp. Both requests drive the same isLoading flag, and each clears it
 * when it finishes.
 */
package com.didi.payment.utilities.v2.order

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.utilities.base.CsNetModel
import com.didi.payment.utilities.resp.CsCashbackResp
import com.didi.payment.utilities.v2.net.BoletoV2NetModel
import com.didi.payment.utilities.v2.resp.BoletoDetailModel
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

class BoletoDetailVM(application: Application) : WBaseViewModel(application) {

    /**
     * The net model is created on first access through boletoNetModel, not when the view model is
     * built.
     */
    private val boletoNetModelLazy: Lazy<BoletoV2NetModel> = lazy {
        BoletoV2NetModel(application)
    }
    //当前body码解析得出的信息
    var boletoDetailModel: MutableLiveData<BoletoDetailModel?> = MutableLiveData()
    //优惠券解析得出的信息
    var cashBackResp: MutableLiveData<CsCashbackResp?> = MutableLiveData()
    /**
     * Starts empty; loadData sends whatever value this holds at call time.
     */
    var barCode : String? = ""
    var isCouponSw : Boolean = true

    private val boletoNetModel: BoletoV2NetModel get() = boletoNetModelLazy.value

    override fun loadData() {
        isLoading.value = true
        boletoNetModel.getBoletoDetailInfo(
            "606",
            barCode,
            object : MemberLoginCallback<BoletoDetailModel?>() {
                override fun onSuccess(resp: BoletoDetailModel?) {
                    isLoading.value = false
                    boletoDetailModel.value = resp
                }

                // A failure keeps the previous boletoDetailModel value.
                override fun onFailure(exception: IOException?) {
                    isLoading.value = false
                }
            })
    }

    fun getCouponInfo(
        amount: String?,
        couponId: String?,
        excludeCoupon: String
    ){
        isLoading.value = true
        // The coupon request goes through CsNetModel.getIns with the application context rather
        // than through the boleto net model.
        CsNetModel.getIns(getApplication<Application>())
            .getCouponData(
                606,
                amount,
                couponId,
                excludeCoupon,
                object : RpcService.Callback<CsCashbackResp> {
                    override fun onFailure(exception: IOException?) {
                        isLoading.value = false
                        // Unlike loadData, a failure here resets cashBackResp to null instead of
                        // keeping the previous value.
                        cashBackResp.value = null
                    }

                    override fun onSuccess(resp: CsCashbackResp) {
                        isLoading.value = false
                        cashBackResp.value = resp
                    }

                })
    }
}
