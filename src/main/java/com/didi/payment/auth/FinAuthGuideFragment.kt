/*
 * Shows an authorization consent screen whose text, images and buttons come from the
 * activity-scoped FinAuthMainVM. onViewCreated must bind the views in initContentView before
 * initViewModels, because the consentPage observer writes into those lateinit views. Agree, cancel
 * and back clicks are tracked and then handed to the view model as a submit or a cancel result.
 * The agreement link URL travels from the page data into the term view's tag, where its click
 * listener reads it and opens it through DRouter.
 */
package com.didi.payment.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.api.DRouter
import com.didi.payment.auth.R
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.vm.FinAuthMainVM
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.wallet_ui.visible
import com.didi.payment.wallet_ui.WalletButton

class FinAuthGuideFragment : WBaseFragment<FinAuthMainVM>() {

    /**
     * The instance getter builds a new fragment on every access, and tag is the canonical class
     * name plus "_tag", such as "com.didi.payment.auth.FinAuthGuideFragment_tag".
     */
    companion object {
        val instance
            get() = FinAuthGuideFragment()

        val tag
            get() = FinAuthGuideFragment::class.java.canonicalName + "_tag"
    }

    /**
     * These views are only assigned in initContentView, so reading any of them before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var backView: View
    lateinit var mainTitle: TextView
    lateinit var bgView: ImageView
    lateinit var authButton: WalletButton
    lateinit var cancelButton: WalletButton
    lateinit var container: ViewGroup
    lateinit var titleBar: View
    lateinit var termView: TextView


    fun initContentView(view: View) {
        backView = view.findViewById(R.id.iv_auth_main_back)
        bgView = view.findViewById(R.id.iv_content_bg)
        mainTitle = view.findViewById(R.id.tv_auth_main_title)
        container = view.findViewById(R.id.ll_auth_info_item)
        cancelButton = view.findViewById(R.id.btn_auth_cancel)
        authButton = view.findViewById(R.id.btn_auth_agree)
        titleBar = view.findViewById(R.id.common_titlebar_id)
        termView = view.findViewById(R.id.tv_auth_term)

        // Logs the button's current label, which the page data sets, before asking the view model
        // to submit the authorization.
        authButton.setOnClickListener {
            trackButtonClick(authButton.text)
            vm.postAuthSubmit()
        }

        // Cancel and back both report the same cancelIns(false) result and differ only in the
        // tracked name; back is logged as the literal "return".
        cancelButton.setOnClickListener {
            trackButtonClick(cancelButton.text)
            vm.setResult(OperateResult.cancelIns(false))
        }

        backView.setOnClickListener {
            trackButtonClick("return")
            vm.setResult(OperateResult.cancelIns(false))
        }

        // the agreement link url is kept in the view's tag
        termView.setOnClickListener {
            (it.tag as String?)?.let { linkUrl ->
                DRouter.build(linkUrl).start(requireActivity())
            }
        }
    }


    fun initViewModels() {
        // Using the activity as owner gives the same view model instance to every caller that uses
        // this activity for as long as the activity lives.
        vm = ViewModelProvider(requireActivity()).get(FinAuthMainVM::class.java)
        subscribeUi(vm)
        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed; each
        // emission logs a page-show event first.
        vm.consentPage.observe(viewLifecycleOwner) {
            trackGuideSwitch()


            mainTitle.text = it.title ?: getString(R.string.Fintech_Payment_process_uhQR_WeIa)

            it.headImageUrl?.let {
                GlideUtils.loadImageWithDefaultImg(requireActivity(), it, bgView, R.drawable.bg_auth_main_page)
            }

            // This uses plain let, not ?.let, so the item view is added even when the paragraph is
            // missing and its fields are then null. The first paragraph fills the SAFE config and
            // the second fills FAST.
            it.paragraphs?.getOrNull(0).let {
                val item = FinAuthPageItemView.instance(container)
                container.addView(item.rootView)
                item.update(FinAuthPageItemView.Config.SAFE.apply {
                    iconUrl = it?.iconUrl
                    titleUrl = it?.subTitle
                    infoUrl = it?.subContent
                })
            }

            it.paragraphs?.getOrNull(1).let {
                val item = FinAuthPageItemView.instance(container)
                container.addView(item.rootView)
                item.update(FinAuthPageItemView.Config.FAST.apply {
                    iconUrl = it?.iconUrl
                    titleUrl = it?.subTitle
                    infoUrl = it?.subContent
                })
            }

            // Storing linkUrl in the tag hands it to the click listener, and a null URL makes that
            // click do nothing.
            termView.apply {
                text = TextHighlightUtil.highlight(it.agreement?.text,
                        ContextCompat.getColor(requireActivity(), R.color.wallet_color_FF8040),
                        0, false, true)
                visible()
                tag = it.agreement?.linkUrl
            }

            authButton.apply {
                text = it.button?.positiveButtonText
                visible()
            }
            cancelButton.apply {
                text = it.button?.negativeButtonText
                visible()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContentView(view)
        initViewModels()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fin_auth_page, container, false)
    }

    override fun getTitleBarView(): View {
        return titleBar
    }

    /**
     * A missing source id or label is sent as an empty string, because the map only holds non-null
     * values.
     */
    fun trackButtonClick(name: CharSequence?) {
        FinOmegaSDK.trackEvent("fin_authorize_guide_ck", mutableMapOf<String, Any>().apply {
            put("source_id", vm.mAuthResId ?: "")
            put("button_name", name ?: "")
        })
    }

    fun trackGuideSwitch() {
        FinOmegaSDK.trackEvent("fin_authorize_guide_sw", mutableMapOf<String, Any>().apply {
            put("source_id", vm.mAuthResId ?: "")
        })
    }

}
