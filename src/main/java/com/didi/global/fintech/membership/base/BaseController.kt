/*
 * Gives membership screens helpers bound to a Context: a network model, a lazily created loading
 * overlay and the shared VM whose button-loading flag is the alternative to that overlay.
 * Navigation packs the screen, action data and login scene into a Bundle. It then either posts a
 * ForwardAction on the context's FragmentActionVM, when the context is MembershipMainActivity and
 * no new flow is required, or starts MembershipMainActivity through the router and reports its
 * boolean result. Error helpers fall back to a localized default message and show a failure toast.
 * notifyTaskFinish chains a network call into startFlow to the TERMINAL screen.
 */
package com.didi.global.fintech.membership.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.membership.MembershipMainActivity
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.constant.REQ_CODE_MEMBERSHIP_MAIN_ACTIVITY
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.TaskFinishResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.state.MmbScreen
import com.didi.global.fintech.membership.state.fragmentClass
import com.didi.global.fintech.membership.utils.isAppForeground
import com.didi.global.fintech.membership.view.viewholder.MembershipLoadingController
import com.didi.global.fintech.membership.vm.SharedVM
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * Fragment navigation works only when context is a MembershipMainActivity; any other context takes
 * the activity route or, in replaceFlow, does nothing.
 */
open class BaseController(val context: Context) {
    val netModel = MembershipNetModel(context)

    /**
     * Lazy, so the overlay controller is created only when first shown.
     */
    val mLoadingController by lazy {
        createLoadingController()
    }

    private fun createLoadingController(): MembershipLoadingController = MembershipLoadingController()

    val sharedVM by lazy {
        createSharedVM()
    }
    /**
     * loadingBtn true toggles the sharedVM button flag instead of the overlay; dismissLoading must
     * be called with the same value to undo it.
     */
    open fun showLoading(loadingBtn: Boolean = false) {
        if (loadingBtn) {
            sharedVM.isBtnLoading.value = true
        } else {
            mLoadingController.showLoading(context)
        }
    }
    open fun dismissLoading(loadingBtn: Boolean = false) {
        if (loadingBtn) {
            sharedVM.isBtnLoading.value = false
        } else {
            mLoadingController.dismissLoading()
        }
    }

    private fun createSharedVM(): SharedVM = VMProvider.sharedVM

    fun handleError(errMsg: String? = null) {
        // Null and empty messages both fall back to the default: "" becomes null through ifEmpty
        // and the Elvis picks the resource string.
        var emsg = errMsg?.ifEmpty {
            null
        } ?: context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
        WalletToast.toastFail(context, emsg)
    }

    fun handleErrorCallback(errNo: Int? = -1, errMsg: String? = null, callback: ((MembershipResult) -> Unit)? = null) {
        val emsg = errMsg?.ifEmpty {
                    null
                } ?: context.getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
        // 判断10060和101错误码
        if (errNo == 10060 || errNo == 101) {

        } else {
            // Codes 10060 and 101 skip the toast; every other code, including null and the default
            // -1, shows it. The callback runs in all cases.
            handleError(emsg)
        }
        callback?.apply {
            // A null errNo is reported as -1.
            this(MembershipResult(errNo ?: -1, emsg))
        }
    }

    fun notifyTaskFinish( taskId: String?,  loginScene:LoginScene?, loadingBtn: Boolean = false) {
        // Each branch of the callback dismisses with the same loadingBtn value used here, so the
        // indicator is always cleared.
        showLoading(loadingBtn)
        netModel.notifyTaskFinish(taskId, object : RpcService.Callback<TaskFinishResp> {
            override fun onFailure(exception: IOException) {
                dismissLoading(loadingBtn)
                handleError()
            }

            override fun onSuccess(value: TaskFinishResp?) {
                dismissLoading(loadingBtn)
                value?.let { body ->
                    if (body.isValid() && body.data != null) {
                        // Navigates through a fresh BaseController on the same context, and the
                        // empty callback discards the result.
                        BaseController(context).startFlow(MmbScreen.TERMINAL, loginScene, body.data, callback = {})

                    } else {
                        handleError(body.errmsg)
                    }
                } ?: run {
                    // Reached only when value is null, so value?.errmsg is null and the default
                    // message is shown.
                    handleError(value?.errmsg)
                }
            }

        })
    }
    fun safelyStartPage(bundle: Bundle, mScreen: MmbScreen,
                                newFlowRequired: Boolean = false, callback: (Boolean) -> Unit) {

        // In the background no navigation happens and the callback immediately receives false.
        if (!isAppForeground(context)) {
            callback(false)
            return
        }

        // 前台跳转使用fragment
        if (newFlowRequired == false && context is MembershipMainActivity) {

            (context as ViewModelStoreOwner).run {
                        // On this route the callback is not called; results are reported only by
                        // the activity route.
                        ViewModelProvider(this).get(FragmentActionVM::class.java).run {
                            fragmentForwardLD.value = FragmentActionVM.ForwardAction(fragmentClass(mScreen), bundle)
                        }
                    }
        } else {
            // 需要新流程或不在MembershipMainActivity内时使用activity跳转
            try {
                // The prebuilt Intent and request code 10102 are handed to the router as extras on
                // an empty path.
                DRouter.build("").putExtra(
                    "DRouter_start_activity_via_intent",
                    Intent(context, MembershipMainActivity::class.java).apply {
                        putExtras(bundle)
                    })
                    .putExtra("DRouter_start_activity_request_code", REQ_CODE_MEMBERSHIP_MAIN_ACTIVITY)
                    .start(context, object : RouterCallback.ActivityCallback() {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // Success only when the returned data carries MmbMainActivityResult
                            // set to true; missing data or extra means false, and resultCode is
                            // not checked.
                            val success = data?.getBooleanExtra(
                            "MmbMainActivityResult", false) ?: false
                            callback(success)
                        }
                    })
            } catch (e: Exception) {
                val message = e.message
                "error message is $message"
                // Any exception from building or starting the route reports false, and an
                // exception thrown by the callback itself is swallowed.
                try {
                    callback(false)
                } catch (f: Exception) {}
            }
        }
    }

    /**
     * Unlike startFlow, also stores callParams and always replaces the current page; outside
     * MembershipMainActivity the call has no effect.
     */
    fun replaceFlow(mScreen: MmbScreen, loginScene: LoginScene?, callParams: MembershipParams?, actionData: ActionData?) {
        // 跳转会员中心
        val bundle = Bundle().apply {
            putSerializable("MembershipScreen", mScreen)
            putSerializable("MembershipActionData", actionData)
            putSerializable("MembershipLoginScene", loginScene)
            putSerializable("MembershipCallParams", callParams)
        }

        context.run {
            if (this is MembershipMainActivity) {
                ViewModelProvider(this as ViewModelStoreOwner).get(FragmentActionVM::class.java).run {
                    fragmentForwardLD.value = FragmentActionVM.ForwardAction(
                        fragmentClass(mScreen),
                        bundle
                    ).also {
                        // With replace set, forwardFragmentAction uses replaceFragment and adds no
                        // back-stack entry.
                        it.replace = true
                    }
                }
            }
        }
    }

    fun startFlow(mScreen: MmbScreen, loginScene: LoginScene?, actionData: ActionData?,
                                newFlowRequired: Boolean = false, callback: (Boolean) -> Unit) {
        // 跳转会员中心
        val bundle = Bundle().apply {
            putSerializable("MembershipScreen", mScreen)
            putSerializable("MembershipActionData", actionData)
            putSerializable("MembershipLoginScene", loginScene)
        }

        // The foreground check and the choice between the fragment and activity routes happen in
        // safelyStartPage.
        safelyStartPage(bundle, mScreen, newFlowRequired, callback)
    }
}
