/*
 * Runs an authorization flow. It reads request parameters from an Intent, then sends consent-page,
 * submit, biometric and risk verification requests, and turns each reply into a LiveData update.
 * paresIntent must run first, because every request passes mAuthState and mClientId read from it.
 * Each request sets the loading flag first, and the callback's onTaskFinish clears it. A valid
 * reply with an accepted result goes to consentPage, authSubmit, authSuccess or riskVerify, a
 * rejected result goes to rejectPage, and an invalid reply shows errmsg as a toast.
 */
package com.didi.payment.auth.vm

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.didi.payment.auth.net.FinAuthNetRequest
import com.didi.payment.auth.net.model.BizVerifyModel
import com.didi.payment.auth.net.model.ConsentPageData
import com.didi.payment.auth.net.model.ConsentPageModel
import com.didi.payment.auth.net.model.FinAuthRequestError
import com.didi.payment.auth.net.model.FinAuthSubmitData
import com.didi.payment.auth.net.model.FinAuthSubmitModel
import com.didi.payment.auth.net.model.RiskVerifyModel
import com.didi.payment.commonsdk.net.AbsRpcCallback
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

import java.io.IOException

class FinAuthMainVM(application: Application) : FinAuthBaseVM(application) {

    private val netRequest = FinAuthNetRequest(getApplication())

    var mAuthState: String? = null
    var mScopeType: String? = null
    var mClientId: String? = null
    /**
     * Stays null until paresIntent runs and also after a null Intent, but becomes false for an
     * Intent that lacks the sign_flow extra.
     */
    var mSignFLow: Boolean? = null

    val consentPage = MutableLiveData<ConsentPageData>() // success
    val authSubmit = MutableLiveData<FinAuthSubmitData>()
    val authSuccess = MutableLiveData<String?>() // success
    val riskVerify =
        MutableLiveData<RCVAtoDomainResponse?>() // verify


    /**
     * Left empty so no request starts on its own; the caller decides when to call
     * fetchConsentPage.
     */
    override fun loadData() {
        // Do not auto load data
    }

    /**
     * With a null intent every field here becomes null, because each read goes through intent?.
     */
    fun paresIntent(intent: Intent? = null) {
        mAuthState = intent?.getStringExtra("auth_state")
        mAuthResId = intent?.getStringExtra("resource_id")
        mClientId = intent?.getStringExtra("client_id")
        mScopeType = intent?.getStringExtra("scope_type")
        mSignFLow = intent?.getBooleanExtra("sign_flow", false)
    }

    fun postAuthSubmit() {
        isLoading().value = true
        netRequest.postAuthSubmit(mAuthState, mScopeType, mClientId,
            object : AbsRpcCallback<FinAuthSubmitModel>(getApplication()) {
                override fun onHandleSuccess(response: FinAuthSubmitModel) {
                    // A reply counts only when isValid is true and data is non-null; anything else
                    // falls through to the toast below.
                    val respData =
                        if (response.isValid && response.data != null) response else null
                    // A result whose verify() is true publishes data to authSubmit. Any other
                    // result, including a null one, publishes failureResultData to rejectPage
                    // after calling updateRequestResult with the result, or publishes
                    // newEmptyIns() when failureResultData is null.
                    respData?.let { resp ->
                        resp.data?.result?.run { if (verify()) this else null }?.let {
                            authSubmit.value = response.data
                        } ?: run {
                            rejectPage.value = resp.data?.failureResultData?.apply {
                                updateRequestResult(resp.data?.result)
                            } ?: FinAuthRequestError.newEmptyIns()
                        }
                    } ?: run {
                        showErrorToast(response.errmsg)
                    }
                }

                override fun onTaskFinish() {
                    isLoading().value = false
                }

                // An IOException changes no LiveData here, so the screen gets no reject page or
                // toast from this path.
                override fun onHandleFailure(e: IOException?) {
                    // DO nothing
                }
            })
    }

    fun postBizVerify(verifyType: String, bioData: String? = null, bioBase64Data: String? = null) {
        isLoading().value = true
        netRequest.postBizVerify(verifyType, bioBase64Data,  mAuthState, bioData, mClientId,
        object: AbsRpcCallback<BizVerifyModel>(getApplication()) {
            override fun onTaskFinish() {
                isLoading().value = false
            }

            override fun onHandleSuccess(resp: BizVerifyModel) {
                // The assignment inside let yields Unit, which is non-null, so ?.let { true }
                // turns a present URL or atoDomain into true. For example, success() with a null
                // redirectUrl gives false, and the toast is shown.
                val handled = (resp.isValid
                        && resp.data != null
                        && resp.data?.result.let { result ->
                    when {
                        result?.success() == true -> {
                            resp.data?.redirectUrl?.let {
                                authSuccess.value = it
                            } ?.let { true } ?: false
                        }
                        // Only reached when success() is not true, so a result that is both
                        // success and verify goes to authSuccess.
                        result?.verify() == true -> {
                            resp.data?.atoDomain?.let {
                                riskVerify.value = it
                            } ?.let { true } ?: false
                        }
                        else -> {
                            // Every other result, including a null one, counts as handled because
                            // a rejectPage value is always set.
                            rejectPage.value = resp.data?.failureResultData?.apply {
                                updateRequestResult(result)
                            } ?: FinAuthRequestError.newEmptyIns()
                            true
                        }
                    }
                })
                if (!handled) {
                    showErrorToast(resp.errmsg)
                }
            }
            override fun onHandleFailure(e: IOException?) {
                // DO nothing
            }
        })
    }

    fun postRiskVerify(biosn: String? = null,
                       verifyData: String? = null) {
        isLoading().value = true
        netRequest.postRiskVerify(verifyData, mAuthState, biosn, mClientId,
            object : AbsRpcCallback<RiskVerifyModel>(getApplication()) {
                override fun onTaskFinish() {
                    isLoading().value = false
                }

                override fun onHandleSuccess(response: RiskVerifyModel) {
                    response.apply {
                        // This has no verify branch, so any result whose success() is not true
                        // goes to rejectPage.
                        var handled =
                            if (isValid && data != null) {
                                if (data?.result?.success() == true) {
                                    data?.redirectUrl?.let {
                                        authSuccess.value = it
                                        true
                                    } ?: false
                                } else {
                                    rejectPage.value = data?.failureResultData?.apply {
                                        updateRequestResult(data?.result)
                                    } ?: FinAuthRequestError.newEmptyIns()
                                    true
                                }
                            } else {
                                false
                            }
                        // A toast is shown only for an invalid reply or for success without a
                        // redirectUrl.
                        if (!handled) {
                            showErrorToast(errmsg)
                        }
                    }
                }

                override fun onHandleFailure(e: IOException?) {
                    // DO nothing
                }
            })
    }

    fun fetchConsentPage() {
        isLoading().value = true
        netRequest.getConsentPage(mAuthState, mScopeType, mClientId,
            object: AbsRpcCallback<ConsentPageModel>(getApplication()) {
                override fun onHandleSuccess(resp: ConsentPageModel) {
                    val respData =
                        if (resp.isValid && resp.data != null) resp else null
                    // The consent page is accepted on success(), while postAuthSubmit accepts on
                    // verify(); a failing or null result goes to rejectPage in the same way as
                    // there.
                    respData?.let { r ->
                        r.data?.result?.run { if (success()) this else null }?.let {
                            // 获得许可书
                            consentPage.value = resp.data
                        } ?: run {
                            rejectPage.value = r.data?.failureResultData?.apply {
                                updateRequestResult(r.data?.result)
                            } ?: FinAuthRequestError.newEmptyIns()
                        }
                    } ?: run {
                        showErrorToast(resp.errmsg)
                    }
                }

                override fun onTaskFinish() {
                    isLoading().value = false
                }

                // As in the other requests, a network failure changes no LiveData here.
                override fun onHandleFailure(e: IOException?) {
                    // DO nothing
                }
            })
    }
}
