/*
 * Hosts the authorization management flow: a routed activity that attaches a root manage fragment
 * and reacts to LiveData from FinAuthManageVM. Operation results from the shared FinAuthBaseVM are
 * passed into the manage VM, which either pops back with a success toast or finishes with
 * RESULT_CANCELED and the result attached. A revoke popup can lead on to a question fragment. A
 * revoke submission is verified through PaySecure, by password or by the verify SDK, and the token
 * is posted back to the VM. Reject errors are copied into the base VM before the activity switches
 * to the reject fragment.
 */
package com.didi.payment.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.net.model.RevokePopupData
import com.didi.payment.auth.vm.FinAuthBaseVM
import com.didi.payment.auth.vm.FinAuthManageVM
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.commonsdk.ui.FragmentSwitchVM
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PayPwdResultListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.RCVResultListener
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

/**
 * Matches any scheme, as long as the host is "one" and the path is this one.
 */
@Router(scheme = ".*", host = "one", path = "/ddw_pay_authorization_manage")
class FinAuthManageActivity : WBaseActivity<FinAuthManageVM>() {
    override fun getFragmentContainer(): Int = R.id.fragment_container

    override fun initStatusBar() {
        setTheme(R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(
            this,
            true,
            ContextCompat.getColor(this, R.color.transparent)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refresh the manage page once the user is back at the root fragment
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                // LiveData dispatches every value it is set to, even a repeated one, so each
                // return to an empty back stack triggers a fresh refresh.
                vm.refreshManagePage.value = Unit
            }
        }
    }

    override fun initContentView() {
        // vm must be assigned before any of the observers below use it; both VMs are scoped to
        // this activity, so the later ViewModelProvider(this) calls return these same instances.
        vm = ViewModelProvider(this).get(FinAuthManageVM::class.java)
        val vmBase = ViewModelProvider(this).get(FinAuthBaseVM::class.java)
        vmBase.operateResult.observe(this, EventObserver {
            // Wraps each base-VM result in a new Event, so the manage VM's observer below handles
            // those results the same way as its own.
            vm.operateResult.value = Event<OperateResult>(it)
        })
        vm.paresIntent(intent)
        vm.isNetError.observe(this) {
            // The !! throws if null is ever posted to isNetError.
            if (it!!) WalletToastNew.showFailedMsg(this, getString(R.string.pay_base_network_error))
        }
        attachRootFragment(FinAuthManageFragment.instance, getFragmentContainer(), FinAuthManageFragment.tag)
        vm.operateResult.observe(this, EventObserver {
            // Only these four states act; any other state is ignored.
            when (it.state) {
                "success" -> {
                    // On success the toast is tracked, the activity pops back to the front page,
                    // and the server's resultMsg is shown.
                    trackToastShow()
                    popBackToFrontPage(null)
                    WalletToast.toastSuccess(this, it.resultMsg)
                }
                "go_back" -> popBackToFrontPage(null)
                "failure", "cancel" -> {
                    val data = Intent()
                    // Both failure and cancel return RESULT_CANCELED, so the caller must read the
                    // state from the operate_result extra to tell them apart.
                    data.putExtra("operate_result", it)
                    setResult(RESULT_CANCELED, data)
                    finish()
                }
                else -> {}
            }
        })
        // As with isNetError, a null popup value throws here.
        vm.revokePopup.observe(this) { showUnAuthPopup(it!!) }

        // verifyType selects the verification route; any other type leaves the submission without
        // a revoke call. For VERIFY_SDK the session id comes from the DTO, so it may be null.
        vm.unAuthSubmit.observe(this) { d ->
            when (d.verifyType) {
                "PASSWORD_SDK" -> authByPayPassword(d.sessionId) { token ->
                    vm.postRevoke("PASSWORD_SDK", d.sessionId, token)
                }
                "VERIFY_SDK" -> authByVerifySdk(d.verifySdkInfoDTO) { token ->
                    vm.postRevoke("VERIFY_SDK", d.verifySdkInfoDTO?.sessionId, token)
                }
            }
        }
        // The result id and error are written to the shared base VM before the switch, so the
        // reject fragment finds them already set.
        // A page made again (e.g. on rotation) gets the last error once more; its fragment is
        // already on the restored back stack, so that one is skipped.
        val shownReject = vm.rejectPage.value
        vm.rejectPage.observe(this) { err ->
            if (err != null && err === shownReject) return@observe
            // The id and the error must be set here, before the switch, for the reject fragment to
            // read them.
            vmBase.mAuthResId = "wallet"
            vmBase.rejectPage.value = err
            ViewModelProvider(this).get(FragmentSwitchVM::class.java)
                .fragmengSwitchLD
                .value = FragmentSwitchVM.ForwardAction(FinAuthRejectFragment::class.java, null)
        }
    }

    fun showUnAuthPopup(popup: RevokePopupData) {
        // The listeners capture this variable, which is null until configDrawer returns; because
        // it is assigned before show(), clicks always dismiss the built dialog.
        var dialog: WalletDialog? = null
        val builder = WalletDrawer.Builder()
        builder.setTitle(popup.title)
        builder.setContent(popup.content)
        builder.setFirstBtnText(popup.button?.positiveButtonText)
        // The positive button dismisses the dialog, tracks the click, then forwards to the
        // question fragment in the same container.
        builder.setFirstClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(view: View?) {
                dialog?.dismiss()
                trackPopupButtonClick(popup.button?.positiveButtonText)
                forwardFragment(FinAuthQuestionFragment.getInstance(),
                    getFragmentContainer(), true, FinAuthQuestionFragment.getTag())
            }
        })
        builder.setSecondBtnText(popup.button?.negativeButtonText)
        builder.setSecondClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(view: View?) {
                trackPopupButtonClick(popup.button?.negativeButtonText)
                dialog?.dismiss()
            }
        })
        builder.setShowClose(true)
        builder.setCloseClickListener { dialog?.dismiss() }
        dialog = WalletDialog.configDrawer(this, builder, false, false)
        dialog.show()
        trackPopupShow()
    }

    fun trackPopupShow() = FinOmegaSDK.trackEvent("fin_authorize_manage_popup_sw", mutableMapOf<String, Any>())

    fun trackToastShow() = FinOmegaSDK.trackEvent("fin_authorize_manage_toast_sw", mutableMapOf<String, Any>())

    fun trackPopupButtonClick(name: CharSequence?) {
        // A missing button text is tracked as an empty string.
        FinOmegaSDK.trackEvent("fin_authorize_manage_popup_ck", mutableMapOf("button_name" to (name ?: "")))
    }


    /**
     * Returns without any feedback if the session id is null or empty. callBack runs only on
     * success; a failure does nothing here.
     */
    fun authByPayPassword(sessionId: String?, callBack: ((token: String?) -> Unit)) {
        if (sessionId.isNullOrEmpty()) return
        // Loads an OpenCertificationListener implementation through the SPI loader for PaySecure
        // to use.
        val openCertificationListener: OpenCertificationListener = ServiceLoader.load(OpenCertificationListener::class.java).get()
        // Sends the user's uid along with a fixed product_id of "0".
        val map = mutableMapOf<String, String>("pub_uid" to WalletCommonParamsUtil.getUID(this),
            "product_id" to "0")
        PaySecure.verifyPayPassword("BR_Wallet__Mobility_99pay_Unsign",
            sessionId, "", map,
            object : PayPwdResultListener {
                override fun onSuccess(token: String) {
                    callBack.invoke(token)
                }

                override fun onFailure(status: String, msg: String?) {
                }

            },
            openCertificationListener)
    }

    /**
     * Returns without any feedback if verifySdkInfo is null. Only onSuccess forwards the token,
     * which can be null; cancel and failure do nothing here.
     */
    fun authByVerifySdk(verifySdkInfo: RCVAtoDomainResponse?, callBack: ((token: String?) -> Unit)) {
        if (verifySdkInfo == null) return
        val openCertificationListener: OpenCertificationListener = ServiceLoader.load(OpenCertificationListener::class.java).get()
        PaySecure.verifyRCV(verifySdkInfo, mutableMapOf("from_source" to 12),
            object : RCVResultListener {
                override fun onCancel() {
                }

                override fun onSuccess(token: String?) {
                    callBack.invoke(token)
                }

                override fun onFailure(code: Int?, msg: String?) {
                }
            },
            openCertificationListener)
    }

    /**
     * The returned layout must contain fragment_container, the view that getFragmentContainer
     * returns.
     */
    override fun onInflateContentLayout(): Int = R.layout.activity_fin_auth
}
