/*
 * Shows a list of identity-document choices loaded by CafOptionVM, one row per channel, and passes
 * the chosen channel type to the activity-scoped SignUpVM. onViewCreated gets both view models,
 * registers observers for loading, error and option results, binds the views, and only then calls
 * loadData. Loading state is forwarded to SignUpVM, so the host activity shows progress instead of
 * this fragment.
 */
package com.didi.payment.kycservice.kyc.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseFragment
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.kyc.SignUpVM
import com.didi.payment.kycservice.kyc.response.KycCafOptionResp
import com.didi.payment.kycservice.kyc.vm.CafOptionVM
import com.didi.payment.wallet_ui.WalletToast

class CafFaceOptionFragment : WBaseFragment<CafOptionVM>() {
    /**
     * Scoped to the activity, so the selected channel and loading flag reach the wider sign-up
     * flow.
     */
    lateinit var pixSignUpVM: SignUpVM
    override fun getTitleBarView(): View? {
        return null
    }

    lateinit var mPageTitleView: TextView
    lateinit var mOcrContainerView: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kyc_caf_face_guide, container,false)
    }

    private fun initView(view: View) {
        mPageTitleView = view.findViewById(R.id.page_title_view)
        mOcrContainerView = view.findViewById(R.id.ocr_container_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment is detached it returns early, leaving the view models and views
        // uninitialized.
        val activity = this.activity ?: return
        pixSignUpVM = ViewModelProvider(activity).get(SignUpVM::class.java)
        vm = ViewModelProvider(this).get(CafOptionVM::class.java)
        subscribeUi(vm)
        initView(view)
        vm.loadData()
    }

    override fun subscribeUi(vm: CafOptionVM) {
        vm.isLoading().observe(viewLifecycleOwner, { this.onLoadingChanged(it) })
        vm.error.observe(viewLifecycleOwner, { this.onErrorChanged(it) })
        vm.kycCafOption.observe(viewLifecycleOwner, { this.onKycCafOptionResult(it) })
    }

    private fun onLoadingChanged(loading:Boolean?){
        pixSignUpVM.isLoading().value = loading
    }
    private fun onErrorChanged(error:Boolean?){
        // A null or false error shows nothing; only true triggers the generic failure toast.
        if (error == true){
            val tmpSuctx = context ?: return
            WalletToast.toastFail(tmpSuctx,this.getString(R.string.Others_APP_exception))
        }

    }

    private fun onKycCafOptionResult(result: KycCafOptionResp){
        // An errno of 0 means success; any other value toasts errmsg, which is skipped when there
        // is no context.
        if (result.errno == 0) {
            showOptions(result.data)
            FinOmegaSDK.trackEvent("fin_brpay_document_selection_sw")
        }else {
            val tmpSuctx = context ?: return
            WalletToast.toastFail(tmpSuctx,result.errmsg)
        }


    }
    private fun onChannelClicked(channel: KycCafOptionResp.Channel, it: View) {
        // A null channel type is passed on as 0. The tracked button name is "RG" only for type 1;
        // every other type, null included, is reported as "CNH".
        pixSignUpVM.changeToCafFace(channel.type ?: 0)

        FinOmegaSDK.trackEventV2("fin_brpay_document_selection_ck",
            mutableMapOf(
                "button_name" to if (channel.type == 1) "RG" else "CNH"
            )
        )
    }

    @SuppressLint("InflateParams")
    fun showOptions(data:KycCafOptionResp.Data?){
        val title = data?.title ?: ""
        mPageTitleView.text = title

        // Clears earlier rows so a repeated result does not duplicate the options.
        mOcrContainerView.removeAllViews()

        // A null data object or an empty channel list leaves the container empty.
        data?.channelList?.let {
            if (it.size > 0){
                for (channel in it) {
                    // Inflated without a parent, which is why InflateParams is suppressed; addView
                    // then applies default layout params.
                    val cv = layoutInflater.inflate(R.layout.item_kyc_caf_face, null)
                    val icon = cv.findViewById<ImageView>(R.id.item_icon_view)
                    val title = cv.findViewById<TextView>(R.id.item_title_view)
                    val subTitle = cv.findViewById<TextView>(R.id.item_subTitle_view)

                    context?.apply{
                        GlideUtils.with2load2into(this,channel.icon,icon)
                    }
                    title.text = channel.title
                    subTitle.text = channel.subTitle
                    // A null or blank subtitle is hidden rather than shown as an empty line.
                    subTitle.visibility = if (channel.subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
                    // Each row's listener captures its own channel from the loop.
                    cv.click {
                        onChannelClicked(channel,it)
                    }
                    mOcrContainerView.addView(cv)
                }
            }
        }
    }

    companion object{
        fun newInstance():CafFaceOptionFragment{
            return CafFaceOptionFragment()
        }
    }

}
