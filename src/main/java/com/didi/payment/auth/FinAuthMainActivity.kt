/*
 * Runs an authorization screen. It shows a guide fragment, loads the consent page through the view
 * model, and reacts to the view model's LiveData streams by running password or risk verification,
 * showing a reject page, or closing with a result. Verification outcomes go back into the view
 * model through postBizVerify and postRiskVerify. A second, activity-scoped FinAuthBaseVM feeds
 * its operate results into the main view model, and it receives the reject data before the reject
 * fragment is pushed. One loading-dialog field is shared by showLoading, hideLoading,
 * dismissLoading and the sign-flow callback.
 */
package com.didi.payment.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.auth.dialog.FinAuthLoadingDialog
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.sign.FinSignFlowSingleton
import com.didi.payment.auth.sign.SampleSingleFlowCallback
import com.didi.payment.auth.vm.FinAuthBaseVM
import com.didi.payment.auth.vm.FinAuthMainVM
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.commonsdk.ui.FragmentSwitchVM
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.auth.R
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.push.WalletPushLifecycle
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PayPwdResultListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.RCVResultListener
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import java.util.Locale

@Router(host = "one", path = "/ddw_pay_authorization_home", scheme = ".*")
class FinAuthMainActivity : WBaseActivity<FinAuthMainVM>() {

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_fin_auth
    }

    override fun getFragmentContainer(): Int {
        return R.id.fragment_container
    }

    override fun initStatusBar() {
        setTheme(R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(
            this, true, ContextCompat.getColor(this, R.color.transparent)
        )
    }

    override fun initContentView() {
        // vm must be assigned first, because every observer and call below reads it.
        vm = ViewModelProvider(this).get(FinAuthMainVM::class.java)
        // This uses the same provider owner, so any fragment that gets FinAuthBaseVM from this
        // activity's provider receives this same instance.
        val overlayVm = ViewModelProvider(this).get(FinAuthBaseVM::class.java)
        // Each unconsumed event is wrapped in a fresh Event, so it is handled once more by the
        // vm.operateResult observer further down.
        overlayVm.operateResult.observe(this, EventObserver {
            vm.operateResult.value = Event(it)
        })
        // The intent is parsed before the consent page is fetched and before any observer can
        // fire.
        vm.paresIntent(intent)
        vm.isNetError.observe(this) {
            // Only a true value shows the network-error toast; a false value is ignored.
            if (it!!) {
                WalletToastNew.showFailedMsg(
                    this@FinAuthMainActivity,
                    getString(R.string.pay_base_network_error)
                )
            }
        }
        vm.fetchConsentPage()
        attachRootFragment(
            FinAuthGuideFragment.instance,
            fragmentContainer,
            FinAuthGuideFragment.tag
        )
        vm.operateResult.observe(this, EventObserver {
            // Cancel without forceCancel only opens the confirm dialog, and the screen stays.
            // Cancel with forceCancel, or any state other than success, finishes with
            // RESULT_CANCELED. Success finishes with RESULT_OK. Each finishing path carries the
            // OperateResult under operate_result.
            if (it.state == "cancel" && !it.forceCancel) {
                showCancelDialog()
            } else if (it.state == "success") {
                val intent = Intent()
                intent.putExtra("operate_result", it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                val intent = Intent()
                intent.putExtra("operate_result", it)
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        })
        //拒绝页
        // A page made again (e.g. on rotation) gets the last error once more; its fragment is
        // already on the restored back stack, so that one is skipped.
        val shownReject = vm.rejectPage.value
        vm.rejectPage.observe(this) {
            // The check is by identity, not equality, so only the exact object seen at creation is
            // skipped. Null values and new objects are forwarded.
            if (it != null && it === shownReject) return@observe
            // The resource id is copied before rejectPage is set, so anything reacting to the
            // reject data on overlayVm already sees the id.
            overlayVm.mAuthResId = vm.mAuthResId
            overlayVm.rejectPage.value = it
            // A forward action for FinAuthRejectFragment is posted through FragmentSwitchVM, with
            // no arguments.
            ViewModelProvider(this).get(FragmentSwitchVM::class.java).fragmengSwitchLD.value =
                FragmentSwitchVM.ForwardAction(FinAuthRejectFragment::class.java, null)
        }
        //提交Result
        vm.authSubmit.observe(this) { data ->
            val verifyType = data.verifyType
            // A verifyType other than these two strings triggers no verification at all.
            if (verifyType == "PASSWORD_SDK") {
                authByPassword(data.sessionId) {
                    // This lambda runs only from the SDK's success callback, so a failed or
                    // cancelled password check posts nothing.
                    vm.postBizVerify("PASSWORD_SDK", data.sessionId, it)
                }
            } else if (verifyType == "VERIFY_SDK") {
                authByOTP(data.verifySdkInfoDTO) {
                    vm.postBizVerify("VERIFY_SDK", data.verifySdkInfoDTO?.sessionId, it)
                }
            }
        }
        //本轮风险鉴权
        vm.riskVerify.observe(this) {
            // If it is null, authByOTP returns at once and postRiskVerify is never called.
            authByOTP(it) { otp ->
                vm.postRiskVerify(it?.sessionId, otp)
            }
        }
        //授权成功
        vm.authSuccess.observe(this) { url ->
            var shouldGotoTrans = false
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (scheme != null && scheme.lowercase(Locale.ROOT)
                    .contains("cashiernewsdk99")
            ) {
                val host = uri.host
                if (host != null && host.contains("landscape")) {
                    val path = uri.path
                    if (path != null && path.contains("bindbank/99balance")) {
                        shouldGotoTrans = true
                    }
                }
            }

            if (shouldGotoTrans) {
                val authCode = uri.getQueryParameter("auth_code")
                val state = uri.getQueryParameter("state")
                // The comparison is against true, so a null mSignFLow takes the direct-result
                // branch.
                if (vm.mSignFLow == true) {
                    // The sign flow drives this activity's loading dialog. On a result, it shows
                    // the content as a toast, tracks the event and passes a success OperateResult
                    // carrying the result status to vm.setResult.
                    FinSignFlowSingleton.doVerify(
                        190,
                        authCode,
                        state,
                        object : SampleSingleFlowCallback() {
                            override fun showLoading() {
                                this@FinAuthMainActivity.showLoading()
                            }

                            override fun hideLoading() {
                                dismissLoading()
                            }

                            override fun showSignResult(resultData: ResultTipDataFactory.ResultTipData) {
                                WalletToastNew.showSuccessMsg(
                                    this@FinAuthMainActivity,
                                    resultData.content
                                )
                                trackSignSuccessSwitch()
                                vm.setResult(OperateResult.successIns(resultData.status))
                            }
                        })
                } else {
                    // Without the sign flow, the raw auth_code and state, which may be null, go
                    // straight back to the caller.
                    val intent = Intent()
                    intent.putExtra("auth_code", authCode)
                    intent.putExtra("state", state)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {
                // Any URL that does not match is opened through DRouter, and this screen closes
                // behind it.
                DRouter.build(url)
                    .start(this)
                finish()
            }

        }
    }

    /**
     * There is at most one dialog at a time. It is null after dismissLoading, or when no top
     * activity was available.
     */
    var loadingDialog: FinAuthLoadingDialog? = null
    override fun showLoading() {
        // An existing dialog is shown again rather than rebuilt.
        if (loadingDialog != null) {
            loadingDialog?.show()
        } else {
            // The dialog is built on the top activity reported by WalletPushLifecycle, which may
            // differ from this one. With no top activity, nothing is shown.
            val topActivity = WalletPushLifecycle.getTopActivityReference()?.get()
            if (topActivity != null) {
                loadingDialog = FinAuthLoadingDialog(topActivity)
                loadingDialog?.show()
            }
        }
    }

    /** The view model's loading end closes the dialog that [showLoading] opened. */
    override fun hideLoading() {
        dismissLoading()
    }

    fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            // Clearing the field makes the next showLoading build a fresh dialog on whatever
            // activity is then on top.
            loadingDialog = null
        }
    }

    /**
     * 授权取消的提示
     */
    fun showCancelDialog() {
        // The variable is declared before the listeners so their closures can dismiss the dialog
        // that is assigned further down.
        var mDialog: WalletDialog? = null
        val builder = WalletDrawer.Builder()
        builder.setTitle(getString(R.string.Fintech_Payment_process_JRcA_tgGL))
        builder.setContent(getString(R.string.Fintech_Payment_process_wCKz_SzWO))
        builder.setFirstBtnText(
            getString(
                R.string.Fintech_Payment_process_axZj_DtJK
            )
        )
        // Continue only records the click and closes the dialog; the authorization screen stays
        // open.
        builder.setFirstClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View?) {
                trackGuidePopupClick("continue")
                mDialog?.dismiss()
            }

        })
        builder.setSecondBtnText(
            getString(
                R.string.Fintech_Payment_process_Ijhn_jltm
            )
        )
        builder.setSecondClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View?) {
                trackGuidePopupClick("cancel")
                mDialog?.dismiss()
                // This cancel path finishes without an intent, unlike the operate-result path,
                // which attaches operate_result.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

        })
        builder.setShowClose(false)
        mDialog = WalletDialog.configDrawer(this, builder, false, false, null)
        mDialog?.show()
        trackGuidePopupSwitch()
    }

    /**
     * 风险鉴权
     */
    fun authByOTP(data: RCVAtoDomainResponse?, result: (String?) -> Unit) {
        // Null data returns silently, and result is never invoked.
        if (data == null) return
        val listener = ServiceLoader.load(OpenCertificationListener::class.java).get()
        val mParamsMap = mutableMapOf<String, Any>()
        mParamsMap["from_source"] = 12
        // result is called only from onSuccess, with the string the SDK returns. onCancel and
        // onFailure pass nothing back to the caller.
        PaySecure.verifyRCV(data, mParamsMap, object : RCVResultListener {
            override fun onSuccess(data: String?) {
                result(data)
            }

            override fun onCancel() {

            }

            override fun onFailure(code: Int?, message: String?) {

            }
        }, listener!!)
    }

    /**
     * 密码鉴权
     */
    fun authByPassword(sessionId: String?, result: (String?) -> Unit) {
        // A null or empty session id skips verification, and result is never invoked.
        if (sessionId.isNullOrEmpty()) return
        val listener = ServiceLoader.load(OpenCertificationListener::class.java).get()
        val mParamsMap = mutableMapOf<String, Any>()
        // The user id comes from the shared wallet params and goes in the params map along with a
        // fixed product_id.
        mParamsMap["pub_uid"] = WalletCommonParamsUtil.getUID(this)
        mParamsMap["product_id"] = "0"
        PaySecure.verifyPayPassword(
            "BR_Wallet__Mobility_99pay_Authorization",
            sessionId,
            "",
            mParamsMap,
            object : PayPwdResultListener {
                override fun onSuccess(bizVerify: String) {
                    result(bizVerify)
                }

                override fun onFailure(code: String, message: String?) {

                }
            },
            listener!!
        )
    }

    /**
     * 点击统计
     */
    fun trackGuidePopupClick(button: CharSequence?) {
        val map: MutableMap<String, Any> = mutableMapOf()
        // A missing resource id is tracked as an empty string rather than being left out.
        map["source_id"] = vm.mAuthResId ?: ""
        map["button_name"] = button ?: ""
        FinOmegaSDK.trackEvent("fin_authorize_guide_popup_ck", map)
    }

    /**
     * 下弹窗曝光
     */
    fun trackGuidePopupSwitch() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["source_id"] = vm.mAuthResId ?: ""
        FinOmegaSDK.trackEvent("fin_authorize_guide_popup_sw", map)
    }

    /**
     * This is tracked only when the sign flow reports its result, just before the success result
     * is set.
     */
    fun trackSignSuccessSwitch() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["source_id"] = vm.mAuthResId ?: ""
        FinOmegaSDK.trackEvent("fin_pmmethod_sign_success_sw", map)
    }
}
