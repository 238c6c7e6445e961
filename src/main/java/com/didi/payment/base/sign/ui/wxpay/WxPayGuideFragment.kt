/*
 * Shows the WeChat signing and payment guide page using render data from a ChannelSignRenderVM
 * shared at activity scope. initData takes one snapshot of that data, and initView, which relies
 * on the snapshot already being taken, fills the header, the tip rows and the confirm button. If
 * the snapshot is null, nothing is rendered and the button gets no handler. A tap records a click
 * event, then either starts signing through the shared view model or shows the uninstall toast.
 */
package com.didi.payment.base.sign.ui.wxpay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonFragment
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.app.AppButton
import com.didi.payment.base.sign.R
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.sign.ui.guide.ChannelSignRenderVM
import com.didi.payment.base.sign.utils.ChannelRenderUT
import com.didi.payment.base.utils.ApkCheckUtils
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast

/**
 * desc: 微信签约&支付引导页
 */
class WxPayGuideFragment : CashierCommonFragment<CashierCommonVM>() {

    companion object {
        @JvmStatic
        fun newInstance(): WxPayGuideFragment {
            val fragment = WxPayGuideFragment()
            // The bundle stays empty, so the page gets all its input from the shared view model
            // rather than from arguments.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * This helper sits in the companion object, so it takes the fragment explicitly; it can
         * still read the fragment's private signVM.
         */
        private fun onConfirmClick(
            fragment: WxPayGuideFragment,
            data: ChannelSignRenderResp.ChannelSignRenderData,
            button: AppButton,
            view: View
        ) {
            // The tap is recorded before the install check, so it is counted whether signing
            // starts or the toast appears. If the fragment has no activity, the tap does nothing
            // beyond this tracking. A null button text is sent as an empty string.
            ChannelRenderUT.trackGuideCK(fragment.signVM.channelId, fragment.signVM.sourceId, data.confirmBtnTxt.orEmpty())

            // 1、判断是否安装微信
            // 2、如果已安装，则去走签约逻辑
            // 3、如果未安装，则提示安装微信
            if (ApkCheckUtils.checkWeChatInstalled()) {
                // 走签约逻辑
                fragment.activity?.let { fragment.signVM.doSign(it, mutableMapOf()) }
            } else {
                FinLogUT.logInfo("WXGuide", "wechat is not installed")
                // toast 提示安装微信
                WalletToast.toastFail(button.context, data.uninstallToastTxt)
            }
        }
    }

    /**
     * activityViewModels returns the host activity's instance, so the render data and the channel
     * and source IDs are shared with the activity and with sibling fragments.
     */
    private val viewModel: ChannelSignRenderVM by activityViewModels()
    private val signVM get() = viewModel

    /**
     * These views are assigned in initView; touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btn: AppButton
    private lateinit var headTitleTV: TextView
    private lateinit var descContainerLayout: LinearLayout
    private lateinit var headIV: ImageView

    private var signRenderData: ChannelSignRenderResp.ChannelSignRenderData? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_wx_pay_guide
    }

    override fun initData() {
        // The value is read once; later updates to renderLD are not picked up by this page.
        signRenderData = signVM.renderLD.value?.data
    }

    override fun initView(rootView: View) {
        headTitleTV = rootView.findViewById(R.id.head_title_tv)
        descContainerLayout = rootView.findViewById(R.id.desc_content_container_layout)
        btn = rootView.findViewById(R.id.btn)
        headIV = rootView.findViewById(R.id.head_guide_iv)
        // The exposure event fires only when render data exists.
        signRenderData?.let { data ->
            ChannelRenderUT.trackGuideSW(signVM.channelId, signVM.sourceId)
            // 渲染头部图片与标题
            GlideUtils.with2load2into(context, data.titleIcon, headIV)
            headTitleTV.text = data.titleTxt

            // 渲染引导内容
            descContainerLayout.removeAllViews()
            // The container is cleared first, so a repeated initView does not duplicate rows. A
            // null tipsContent leaves the list empty.
            data.tipsContent?.forEach {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.cashier_sign_wx_tips_item_view, descContainerLayout, false)
                val iconIV = itemView.findViewById<ImageView>(R.id.icon_iv)
                val titleTv = itemView.findViewById<TextView>(R.id.title_tv)
                val subTitleTv = itemView.findViewById<TextView>(R.id.sub_title_tv)

                GlideUtils.with2load2into(context, it.icon, iconIV)
                titleTv.text = it.title
                subTitleTv.text = it.subTitle
                descContainerLayout.addView(itemView)
            }
            // 渲染button文案
            btn.visibility = View.VISIBLE
            btn.text = data.confirmBtnTxt
            // The handler captures this data snapshot, not the live view model value.
            btn.click {
                onConfirmClick(this@WxPayGuideFragment, data, btn, it)
            }
        }
    }

    /**
     * Nothing is registered here; the only click handler is attached in initView.
     */
    override fun initListener() {
    }
}
