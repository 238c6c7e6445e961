/*
 * Drives the authorization management and revoke flow: it fetches the auth list, records a client
 * id and scope type from an intent or list extra, then sends those values with each revoke
 * request. Each request sets the shared loading flag before the call and clears it in
 * onTaskFinish. Results reach the UI through LiveData: revoke popup and question page, submit
 * data, or rejectPage with a failure payload, while a response that is invalid or has no data
 * shows a toast with the server's errmsg instead. mClientId and mScopeType should be set before
 * any revoke call, since every revoke request reads them.
 */
package com.didi.payment.auth.vm

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.didi.payment.auth.net.FinUnAuthNetRequest
import com.didi.payment.auth.net.model.AuthListData
import com.didi.payment.auth.net.model.AuthListModel
import com.didi.payment.auth.net.model.AuthListSettingExtra
import com.didi.payment.auth.net.model.FinAuthRequestError
import com.didi.payment.auth.net.model.FinAuthSubmitData
import com.didi.payment.auth.net.model.FinAuthSubmitModel
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.net.model.RevokeModel
import com.didi.payment.auth.net.model.RevokePageModel
import com.didi.payment.auth.net.model.RevokePopupData
import com.didi.payment.auth.net.model.RevokeQuestionData
import com.didi.payment.commonsdk.net.AbsRpcCallback

import java.io.IOException

class FinAuthManageVM(application: Application) : FinAuthBaseVM(application) {

    var mKycStatus: String? = null

    //client id for server
    var mClientId: String? = null

    //scope type for server
    var mScopeType: String? = null

    val refreshManagePage = MutableLiveData<Unit>()

    val revokePopup = MutableLiveData<RevokePopupData>()
    val revokeQuestionPage = MutableLiveData<RevokeQuestionData>()

    val unAuthSubmit = MutableLiveData<FinAuthSubmitData>()

    private val unAuthNetRequest = FinUnAuthNetRequest(getApplication())

    override fun loadData() {
    }

    /**
     * A null intent sets both fields to null. This also overwrites mClientId, which parseExtra
     * writes too, so whichever runs last decides the id that is sent.
     */
    fun paresIntent(intent: Intent? = null) {
        mKycStatus = intent?.getStringExtra("kyc_status")
        mClientId = intent?.getStringExtra("client_id")
    }

    fun getAuthList(callback: (authModel: AuthListData?) -> Unit) {
        isLoading().value = true
        unAuthNetRequest.getAuthList(object : AbsRpcCallback<AuthListModel>(application) {
            override fun onHandleSuccess(t: AuthListModel) {
                // callback.invoke returns Unit, which is non-null, so the elvis toast fires only
                // when takeIf rejects the response, never after the callback has run.
                t.takeIf { it.isValid && it.data != null }?.let {
                    callback.invoke(t.data)
                } ?: showErrorToast(t.errmsg)
            }

            override fun onHandleFailure(e: IOException?) {

            }

            override fun onTaskFinish() {
                isLoading().value = false
            }

        })
    }

    //read client id and scope type from the auth list extra
    fun parseExtra(extra: AuthListSettingExtra? = null) {
        // A missing extra or field becomes an empty string rather than null, so later requests
        // send "" for it.
        mClientId = extra?.clientId ?: ""
        mScopeType = extra?.scopeType ?: ""
    }

    //load revoke popup and question page
    fun getRevokePage() {
        isLoading().value = true
        unAuthNetRequest.getRevokePage(mClientId, mScopeType, object : AbsRpcCallback<RevokePageModel>(application) {
            override fun onHandleSuccess(t: RevokePageModel) {
                t.takeIf { it.isValid && it.data != null }?.let {
                    //revoke case
                    t.data?.result?.takeIf { it.success() }?.also {
                        t.data?.popup?.let { revokePopup.value = it }
                        t.data?.questionPage?.let { revokeQuestionPage.value = it }
                    } ?: run {
                        //failure or no question page, show reject page
                        rejectPage.value = t.data?.failureResultData?.also {
                            it.updateRequestResult(t.data?.result)
                        } ?: FinAuthRequestError.newEmptyIns()
                    }
                } ?: showErrorToast(t.errmsg)
            }

            override fun onHandleFailure(e: IOException?) {

            }

            override fun onTaskFinish() {
                isLoading().value = false
            }

        })
    }

    /**
     * verifyType, content and result come from the caller, while scope type and client id come
     * from the stored fields. On success the server's result message is passed to setResult.
     */
    fun postRevoke(verifyType: String, postContent: String? = null, postResult: String? = null) {
        isLoading().value = true
        unAuthNetRequest.postRevoke(verifyType, postResult, mScopeType, postContent, mClientId, object: AbsRpcCallback<RevokeModel>(application) {
            override fun onHandleSuccess(t: RevokeModel) {
                t.takeIf { it.isValid && it.data != null }?.let {
                    //revoke success
                    if (t.data?.result?.success() == true) {
                        setResult(OperateResult.successIns(0).also {
                            it.resultMsg = t.data?.result?.resultMessage
                        })
                    } else {
                        //failure, show reject page
                        rejectPage.value = t.data?.failureResultData?.also {
                            it.updateRequestResult(t.data?.result)
                        } ?: FinAuthRequestError.newEmptyIns()
                    }
                } ?: showErrorToast(t.errmsg)
            }

            override fun onHandleFailure(e: IOException?) {

            }

            override fun onTaskFinish() {
                isLoading().value = false
            }

        })
    }

    //post for revoke dialog submit
    fun postRevokeSubmit() {
        isLoading().value = true
        // Uses only the stored client id and scope type, so parseExtra or paresIntent must have
        // run first.
        unAuthNetRequest.postRevokeSubmit(mClientId, mScopeType, object: AbsRpcCallback<FinAuthSubmitModel>(application) {
            override fun onHandleSuccess(t: FinAuthSubmitModel) {
                t.takeIf { it.isValid && it.data != null }?.let {
                    //verify passed, hand the submit data to observers
                    if (t.data?.result?.verify() == true) {
                        // The whole response data goes to unAuthSubmit, not just the result, so
                        // observers can read any other fields it carries.
                        unAuthSubmit.value = t.data
                    } else {
                        //failure, show reject page
                        rejectPage.value = t.data?.failureResultData?.also {
                            it.updateRequestResult(t.data?.result)
                        } ?: FinAuthRequestError.newEmptyIns()
                    }
                } ?: showErrorToast(t.errmsg)
            }

            override fun onHandleFailure(e: IOException?) {

            }

            override fun onTaskFinish() {
                // The flag is cleared here rather than in onHandleSuccess, so it is also reset on
                // the empty failure path.
                isLoading().value = false
            }

        })
    }
}
