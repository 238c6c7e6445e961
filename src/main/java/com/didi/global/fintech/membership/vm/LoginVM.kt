/*
 * Submits a phone number through MembershipNetModel and reports the outcome through two LiveData
 * fields. doSaveCell raises isBtnLoading, and each callback path lowers it again before publishing
 * true or false on saveCellResult.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SaveCellResp
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class LoginVM(application: Application) : BaseViewModel(application) {

    val netModel: MembershipNetModel = MembershipNetModel(application)

    // 录入手机号成功
    var saveCellResult: MutableLiveData<Boolean> = MutableLiveData()
    // 按钮loading
    var isBtnLoading: MutableLiveData<Boolean> = MutableLiveData()

    override fun loadData() {}

    /**
     * Both callbacks reset the loading flag first, so the button stops loading whatever the
     * outcome.
     */
    fun doSaveCell(businessVerifySessionId: String?, countryCallingCode: String?, cell: String?) {
        isBtnLoading.value = true
        netModel.waitingCellSave(businessVerifySessionId, countryCallingCode, cell, object : RpcService.Callback<SaveCellResp?> {
            override fun onSuccess(response: SaveCellResp?) {
                isBtnLoading.value = false
                // A null response, or one that fails isValid, counts as a failure, and its errmsg,
                // if present, goes to handleError.
                if (response!=null && response.isValid()) {
                    saveCellResult.value = true
                } else {
                    saveCellResult.value = false
                    handleError(response?.errmsg)
                }
            }

            // A transport failure carries no server message, so handleError is called without
            // arguments.
            override fun onFailure(e: IOException?) {
                isBtnLoading.value = false
                saveCellResult.value = false
                handleError()
            }
        })
    }
}
