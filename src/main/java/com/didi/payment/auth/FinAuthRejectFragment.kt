/*
 * Shows the rejection page of the auth flow, filled from the activity-scoped view model's
 * rejectPage data. After the view is created, the fragment binds its views and then starts
 * observing. Each emission sets the title, info text, header image and button. It also wires the
 * button and close actions that report a result back through the shared view model. Impressions
 * and clicks are tracked with the error code, message and source id.
 */
package com.didi.payment.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.api.DRouter
import com.didi.payment.auth.net.model.FinAuthRequestError
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.vm.FinAuthBaseVM
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.visible

class FinAuthRejectFragment : WBaseFragment<FinAuthBaseVM>() {

    companion object {
        /**
         * A new fragment is built on each access, so callers get a fresh instance every time.
         */
        val instance: FinAuthRejectFragment
            get() = FinAuthRejectFragment()

        /**
         * Fragment tag made from the class's canonical name plus "_tag", for example to look the
         * fragment up in a FragmentManager.
         */
        val tag: String
            get() = FinAuthRejectFragment::class.java.canonicalName!! + "_tag"
    }

    lateinit var closeView: View
    lateinit var bgView: ImageView
    lateinit var titleView: TextView
    lateinit var infoView: TextView
    lateinit var primaryButton: WalletButton

    override fun getTitleBarView() = null

    /**
     * Back is treated like the close icon: a cancel result is posted, and returning true consumes
     * the key.
     */
    override fun onBackKeyPressed(): Boolean {
        vm.setResult(OperateResult.cancelIns(true))
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fin_auth_reject, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initContentView(view)
        initViewModels()
    }


    /**
     * Must run before initViewModels, because the observer writes into these lateinit views.
     */
    fun initContentView(view: View) {
        closeView = view.findViewById(R.id.iv_auth_main_close)
        bgView = view.findViewById(R.id.iv_content_bg)
        titleView = view.findViewById(R.id.tv_auth_reject_title)
        infoView = view.findViewById(R.id.tv_auth_reject_info)
        primaryButton = view.findViewById(R.id.btn_auth_reject_1)
    }

    fun initViewModels() {
        // Scoped to the activity, so the page that posts rejectPage and the one reading setResult
        // share this view model.
        vm = ViewModelProvider(requireActivity()).get(FinAuthBaseVM::class.java)
        subscribeUi(vm)

        // Each emission rebinds all text and replaces both click listeners, so the last error
        // shown decides what the buttons do.
        vm.rejectPage.observe(viewLifecycleOwner, { it: FinAuthRequestError ->
            val errorCode = it.errCode
            val errorMsg = it.errMsg
            trackFailEvent(errorCode, errorMsg)

            // Server-supplied text wins; when it is null, the resource id from the same error is
            // used.
            it.title?.let { title ->
                titleView.text = title
            } ?: kotlin.run {
                titleView.text = getString(it.titleRsc)
            }

            it.subTitle?.let { sub ->
                infoView.text = sub
            } ?: kotlin.run {
                infoView.text = getString(it.subTitleRsc)
            }

            // With no URL, no load is started and bgView keeps its current image.
            it.headImageUrl?.let { url ->
                GlideUtils.loadImageWithDefaultImg(requireActivity(), url, bgView, it.headImageRsc)
            }
            // Only the server-text branch calls visible().
            it.button?.let { btn ->
                primaryButton.text = btn
                primaryButton.visible()
            } ?: kotlin.run {
                primaryButton.text = getString(it.buttonRsc)
            }

            // A risk rejection with a contact route opens that route and posts no result, so the
            // page stays open.
            if (it.failType == "RISK_REJECT"
                && it.contactUrl != null) {
                primaryButton.setOnClickListener { _ ->
                    DRouter.build(it.contactUrl)
                        .start(requireActivity())
                    // A null button text is tracked as an empty string.
                    trackFailClick(errorCode, errorMsg, it.button)
                }
            } else {
                primaryButton.setOnClickListener { _ ->
                    //回传错误原因
                    vm.setResult(OperateResult.failureIns(it.failType?:""))
                    trackFailClick(errorCode, errorMsg, it.button)
                }
            }

            closeView.setOnClickListener { _ ->
                vm.setResult(OperateResult.cancelIns(true))
                trackFailClick(errorCode, errorMsg, "return")
            }
        })
    }

    fun trackFailEvent(code: String?, msg: String?) {
        val params = mutableMapOf<String, Any>()
        // The map takes non-null values, so each missing field becomes an empty string.
        params["source_id"] = vm.mAuthResId ?: ""
        params["error_code"] = code ?: ""
        params["error_msg"] = msg ?: ""
        FinOmegaSDK.trackEvent("fin_authorize_fail_sw", params)
    }

    fun trackFailClick(code: String?, msg: String?, button: CharSequence?) {
        val params = mutableMapOf<String, Any>()
        params["source_id"] = vm.mAuthResId ?: ""
        params["error_code"] = code ?: ""
        params["error_msg"] = msg ?: ""
        params["button_name"] = button ?: ""
        FinOmegaSDK.trackEvent("fin_authorize_fail_ck", params)
    }

}
