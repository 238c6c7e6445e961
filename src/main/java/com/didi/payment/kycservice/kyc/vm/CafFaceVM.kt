/*
 * Drives the face-verification step of the CAF KYC flow: it loads guide content, fetches a session
 * id, requests face-init info, polls for the face result and uploads CAF data, publishing each
 * response through its own LiveData. The shared loading flag and the error LiveData track request
 * state. Face polling needs reqFaceInitInfo to have filled faceInitLD with a session id, and
 * uploadCafData reads the session id that getSessionId left in kycIdData. The caller sets idType
 * and faceScene before the requests that send them.
 */
package com.didi.payment.kycservice.kyc.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.sdk.util.UiThreadHandler
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.net.WNetCallback
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.kycservice.kyc.response.FaceInitInfoResp
import com.didi.payment.kycservice.kyc.response.FaceResultResp
import com.didi.payment.kycservice.kyc.response.KycCafGuideResp
import com.didi.payment.kycservice.kyc.response.KycCafUploadResp
import com.didi.payment.kycservice.kyc.response.KycIdResp
import com.didi.payment.kycservice.net.PixNetModel
import com.didi.payment.wallet.global.pix.net.ResultPageData
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

/**
 * 开始CAF face话的模型
 * @param application Application
 * @constructor
 */
class CafFaceVM(application: Application) : WBaseViewModel(application) {


    val netModel = PixNetModel(application)

    /**
     * CAF 指引
     */
    val kycCafGuide = MutableLiveData<KycCafGuideResp>()
    /**
     * 是否有错误
     */
    val error = MutableLiveData<Boolean>()

    /**
     * Filled by getSessionId; its data.sessionId is the session that uploadCafData sends.
     */
    val kycIdData = MutableLiveData<KycIdResp>()

    val kycOcrUpload = MutableLiveData<KycCafUploadResp>()

    /**
     * Holds the init data whose sessionId reqFaceResult polls with; it is only set when the
     * response carries non-null data.
     */
    val faceInitLD = MutableLiveData<FaceInitInfoResp.Data>()

    /**
     * Receives the face result when polling ends with an errno other than 60201, or when retries
     * run out and no resultPageData came back.
     */
    val faceResultLD = MutableLiveData<FaceResultResp>()

    /**
     * Set true when retries run out and the last response carried resultPageData, which is stored
     * in resultPageData first.
     */
    val showResultPageLD = MutableLiveData<Boolean>()

    /**
     * Sent by reqFaceInitInfo; reqFaceResult takes its own faceScene argument instead of reading
     * this field.
     */
    var faceScene: Int = 0

    var idType = 0

    /**
     * Counts retries in the current poll run; reqFaceResult resets it to 0 and it is compared with
     * MAX_POLL_COUNT.
     */
    var pollCount = 0

    var resultPageData: ResultPageData? = null

    /**
     * An idType of 1 maps to VERIFY_TYPE_RG (2002); any other value, including the default 0, maps
     * to VERIFY_TYPE_CNH (2001).
     */
    fun getVerifyType() = if (idType == 1) VERIFY_TYPE_RG else VERIFY_TYPE_CNH

    var source = 101

    fun getSessionId() {
        isLoading().value = true
        netModel.getSessionId(object : MemberLoginCallback<KycIdResp>() {

            override fun onFailure(e: IOException?) {
                isLoading().value = false
                error.value = true
            }

            override fun onSuccess(t: KycIdResp?) {
                isLoading().value = false
                error.value = false
                // A null body is replaced with an empty KycIdResp, so observers receive a non-null
                // value.
                kycIdData.value = t ?: KycIdResp()
            }
        })
    }


    override fun loadData() {
        isLoading().value = true
        netModel.getKycCafGuide(object : RpcService.Callback<KycCafGuideResp> {
            override fun onFailure(e: IOException?) {
                isLoading().value = false
                error.value = true
            }

            override fun onSuccess(result: KycCafGuideResp?) {
                isLoading().value = false
                error.value = false
                kycCafGuide.value = result ?: KycCafGuideResp()
            }
        })
    }

    fun reqFaceInitInfo() {
        // Failure is not overridden here, so unlike the other requests this one does not set
        // error; onComplete clears loading.
        netModel.reqFaceInitInfo(getVerifyType(),source, faceScene, object : WNetCallback<FaceInitInfoResp>() {

            override fun onStart() {
                isLoading().value = true
            }

            override fun onSuccess(response: FaceInitInfoResp) {
                super.onSuccess(response)
                if (response.data != null) {
                    faceInitLD.value = response.data
                }
            }

            override fun onComplete() {
                isLoading().value = false
            }
        })
    }


    /**
     * sessionId and faceScene are captured, so each delayed retry repeats the same request.
     */
    private fun pollFaceResult(sessionId: String, faceScene: Int) {
        netModel.reqFaceResult(sessionId,source, faceScene, object : WNetCallback<FaceResultResp>() {

            override fun onStart() {
                isLoading().value = true
            }

            // A transport failure stops polling without a retry and leaves faceResultLD unchanged.
            override fun onFailure(e: IOException) {
                super.onFailure(e)
                isLoading().value = false
            }

            override fun onSuccess(response: FaceResultResp) {
                super.onSuccess(response)

                // With errno 60201 polling continues, and any other errno goes straight to
                // faceResultLD. Example: with MAX_POLL_COUNT 10 and pollCount reset to 0, the
                // retries run with pollCount 1 through 10, so at most 11 requests are sent.
                if (response.errno == 60201) {
                    if(pollCount < MAX_POLL_COUNT){
                        // Loading stays true across the 2000L delay, and pollCount only rises when
                        // the retry actually runs.
                        UiThreadHandler.post({
                            pollCount++
                            pollFaceResult(sessionId,faceScene)
                        }, 2000L)
                    }else{
                        isLoading().value = false
                        if (response.data?.resultPageData != null) {
                            resultPageData = response.data?.resultPageData
                            showResultPageLD.value = true
                        } else {
                            faceResultLD.value = response
                        }
                    }
                } else {
                    isLoading().value = false
                    faceResultLD.value = response
                }
            }
        })
    }

    fun reqFaceResult(faceScene:Int) {
        // Requires a successful reqFaceInitInfo first; with no session id the call returns without
        // sending a request or touching loading.
        val sessionId: String = faceInitLD.value?.sessionId ?: ""
        if (sessionId.isEmpty()) {
            return
        }
        pollCount = 0
        pollFaceResult(sessionId,faceScene)
    }


    fun uploadCafData(code: String, cafResponseData: List<String>?) {
        isLoading().value = true
        // Sends an empty session id if getSessionId has not filled kycIdData yet.
        netModel.kycCafUpload(idType,kycIdData.value?.data?.sessionId ?: "",
            code,
            cafResponseData,
            object : RpcService.Callback<KycCafUploadResp> {
                override fun onFailure(e: IOException?) {
                    isLoading().value = false
                    error.value = true
                }

                override fun onSuccess(result: KycCafUploadResp?) {
                    isLoading().value = false
                    error.value = false
                    kycOcrUpload.value = result ?: KycCafUploadResp()
                }
            })
    }

}
