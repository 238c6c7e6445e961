/*
 * Backs the face-verification screens with two requests. getFacePage fetches the page description
 * and publishes a landing page only when the server answers with a SUCCESS action displayed as a
 * landing page. getFaceSessionId fetches the session data that verification starts from.
 * getFacePage toggles the isLoading flag inherited from the base class, while getFaceSessionId
 * uses its own isBtnLoading. Results are posted wrapped in Event, and error messages go through
 * handleError.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.displayModel.LandingPage
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FacePageResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FaceSessionIdResp
import com.didi.global.fintech.membership.state.ActionDisplay
import com.didi.global.fintech.membership.state.ActionType
import com.didi.payment.base.ui.event.Event
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class FaceVM(application: Application) : BaseViewModel(application) {

    val netModel = MembershipNetModel(application)
    var isBtnLoading = MutableLiveData<Boolean>()
    var faceLandingPage = MutableLiveData<Event<LandingPage>>()
    var faceSessionData = MutableLiveData<Event<FaceSessionIdResp.Data>>()

    fun getFacePage(bizCode: String?, actionType: Int?, businessVerifySessionId: String?) {
        isLoading.value = true
        netModel.getFacePage(bizCode, actionType, businessVerifySessionId, object : RpcService.Callback<FacePageResp> {
            override fun onSuccess(value: FacePageResp?) {
                isLoading.value = false
                if (value?.isValid() == true && value.data != null) {
                    value.data?.let {
                        // Any other pairing of actionType and actionDisplay is dropped: no
                        // LiveData update and no error message.
                        if (it.actionType == ActionType.SUCCESS.value && it.actionDisplay == ActionDisplay.LANDING_PAGE.value) {
                            faceLandingPage.value = Event(it.landingPage)
                        }
                    }
                } else {
                    // On an invalid reply faceLandingPage keeps its previous value; only a network
                    // failure resets it to null.
                    handleError(value?.errmsg)
                }
            }

            override fun onFailure(exception: IOException?) {
                isLoading.value = false
                faceLandingPage.value = null
                handleError(exception?.message)
            }
        })
    }

    fun getFaceSessionId(bizCode: String?, actionType: Int?, businessVerifySessionId: String?) {
        isBtnLoading.value = true
        netModel.getFaceSessionId(bizCode, actionType,
            businessVerifySessionId, object : RpcService.Callback<FaceSessionIdResp> {
                override fun onSuccess(value: FaceSessionIdResp?) {
                    isBtnLoading.value = false
                    if (value?.isValid() == true && value.data != null) {
                        value.data?.let {
                            faceSessionData.value = Event(it)
                        }
                    } else {
                        handleError(value?.errmsg)
                    }
                }

                override fun onFailure(exception: IOException?) {
                    isBtnLoading.value = false
                    // On network failure observers receive an Event whose content is null. An
                    // invalid reply posts nothing and only reports errmsg.
                    faceSessionData.value = Event(null)
                    handleError(exception?.message)
                }
            })
    }

    /**
     * No automatic load; both requests take their parameters from the caller.
     */
    override fun loadData() {

    }
}
