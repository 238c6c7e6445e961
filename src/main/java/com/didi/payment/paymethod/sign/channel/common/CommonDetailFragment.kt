/*
 * Shows the details of a signed payment channel and lets the user unbind it. initData reads every
 * value from the host activity's intent, initView binds the views, fires a view-tracking event and
 * fills logo, title, content and button text, and initListener wires back and unbind. Unbinding
 * sends a click event, then passes channelId, bizScope, cardIndex and signExtraInfo to
 * ChannelSignMgr.doUnSign.
 */
package com.didi.payment.paymethod.sign.channel.common

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.base.SignBaseFragment
import com.didi.payment.base.sign.vm.SignBaseVM
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.setHighLightText
import com.didi.payment.commonsdk.utils.NViewUtils
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.paymethod.R
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar

class CommonDetailFragment : SignBaseFragment<SignBaseVM>() {
    private var backIv: ImageView? = null
    private var logoIv: ImageView? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var unbindBtn: WalletButton? = null

    private var title: String? = null
    private var iconUrl: String? = null
    private var content: String? = null
    private var btnText: String? = null
    private var cardIndex: String? = null
    private var bizScope: String? = null
    /**
     * Stays 0 when the intent has no channel id extra or the fragment has no activity.
     */
    private var channelId: Int = 0

    private var signExtraInfo: String? = null

    companion object {
        fun newInstance() = CommonDetailFragment()
    }

    override fun getLayoutId() = R.layout.paymethod_fragment_common_sign_detail

    override fun initData() {
        // Values come from the activity intent, not fragment arguments, so newInstance takes no
        // parameters.
        title = activity?.intent?.getStringExtra("param_title")
        iconUrl = activity?.intent?.getStringExtra("param_icon_url")
        content = activity?.intent?.getStringExtra("param_content")
        bizScope = activity?.intent?.getStringExtra("param_biz_scope")
        cardIndex = activity?.intent?.getStringExtra("param_card_index")
        // A link gives the channel id as text.
        channelId = activity?.intent?.getStringExtra("param_channel_id")?.toIntOrNull()
            ?: activity?.intent?.getIntExtra("param_channel_id", 0) ?: 0
        btnText = activity?.intent?.getStringExtra("param_btn_text")
        signExtraInfo = activity?.intent?.getStringExtra(CreditCardConstant.PARAM_DATA_SIGN_EXTRA_INFO)
    }

    override fun initListener() {
        // Safe calls mean no listener is attached if the views are not bound yet.
        backIv?.click { onBackClick() }
        unbindBtn?.click { onUnbindClick() }
    }

    private fun onBackClick() {
        activity?.finish()
    }

    private fun onUnbindClick() {
        FinOmegaSDK.trackEvent("fin_gppay_free_password_instruction_ck",
                mutableMapOf("channel_id" to channelId, "button_name" to unbindBtn?.text))
        // The click event is already sent when a detached fragment (null activity) returns here
        // without unsigning.
        ChannelSignMgr.doUnSign(activity ?: return, channelId, bizScope, cardIndex, signExtraInfo)
    }

    override fun initView(rootView: View) {
        // This view event is sent every time initView runs.
        FinOmegaSDK.trackEvent("fin_gppay_free_password_instruction_sw",
                mutableMapOf("channel_id" to channelId))
        backIv = rootView.findViewById(R.id.common_pay_back)
        logoIv = rootView.findViewById(R.id.common_pay_logo)
        titleTv = rootView.findViewById(R.id.common_pay_title)
        contentTv = rootView.findViewById(R.id.common_pay_content)
        unbindBtn = rootView.findViewById(R.id.common_pay_btn_unbind)
        // The progress bar is handed to the base class.
        loadingView = rootView.findViewById<WalletLoadingProgressBar>(R.id.common_pay_loading)
        NViewUtils.setImage(logoIv, iconUrl)
        NViewUtils.setText(titleTv, title, 4)
        if (!TextUtils.isEmpty(content)) {
            contentTv?.let {
                    it.setHighLightText(content, Color.parseColor("#000000"), true)
            }
        } else {
            // INVISIBLE keeps the content's space in the layout, unlike GONE.
            contentTv?.visibility = View.INVISIBLE
        }

        // A null or empty btnText falls back to the localized resource string.
        unbindBtn?.text = if (TextUtils.isEmpty(btnText)) {
            getString(R.string.Fintech_Payment_payment_gXaO_KxQg)
        } else {
            btnText
        }
    }
}
