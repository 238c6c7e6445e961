/*
 * Shows the second Nequi guide step, filled from render data held by the activity-scoped
 * NequiAuthVM. initData copies that data and the source-from argument before initView reads them
 * to fill the title, step label, highlighted subtitle, a list of tip rows and the confirm button.
 * Pressing the button records a tracking event and writes Event(1) to the shared pollingLD, which
 * hands control back through the view model.
 */
package com.didi.payment.nequi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.didi.global.fintech.cashier.lib.ui.btn.NequiDlgButtonConfig
import com.didi.payment.app.AppButton
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.base.widget.click
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.card.base.CardBaseFragment
import com.didi.payment.creditcard.global.card.base.CardBaseVM
import com.didi.payment.nequi.utils.NequiOmegaUT
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet_ui.text.WalletText

class NequiStepTwoFragment : CardBaseFragment<CardBaseVM>() {

    private lateinit var stepTV: WalletText
    private lateinit var titleTV: TextView
    private lateinit var subTitleTV: TextView
    private lateinit var descContainer: LinearLayout
    private lateinit var nextBtn: AppButton

    /**
     * A snapshot taken once in initData, so later changes to renderLD do not redraw this page.
     */
    private var renderData: ChannelSignRenderResp.ChannelSignRenderData? = null
    private var sourceFrom = 2

    companion object {
        @JvmStatic
        fun newInstance(sourceFrom: Int) = NequiStepTwoFragment().apply {
            arguments = Bundle().apply {
                putInt(CreditCardConstant.PARAM_DATA_SOURCE_FROM, sourceFrom)
            }
        }
    }

    /**
     * Scoped to the host activity, so renderLD and pollingLD are the same instances other
     * fragments of that activity use.
     */
    private val authVM by activityViewModels<NequiAuthVM>()

    override fun getLayoutId() = R.layout.fragment_nequi_step_two

    override fun initData() {
        // Null when renderLD has no value yet; initView then leaves every view at its layout
        // default and wires no button click.
        renderData = authVM.renderLD.value?.data
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so a bundle without this key replaces the
            // default 2 with 0.
            sourceFrom = it.getInt(CreditCardConstant.PARAM_DATA_SOURCE_FROM)
        }
    }

    override fun initListener() {
        //no-op
    }

    override fun initView(rootView: View) {
        stepTV = rootView.findViewById(R.id.step_tv)
        titleTV = rootView.findViewById(R.id.title_tv)
        subTitleTV = rootView.findViewById(R.id.sub_title_tv)
        descContainer = rootView.findViewById(R.id.desc_container)
        nextBtn = rootView.findViewById(R.id.btn)
        renderData?.let {
            titleTV.text = it.titleTxt
            // Step label and subtitle are set only when nequiBody exists; otherwise they keep
            // their layout text.
            it.nequiBody?.let { body ->
                stepTV.setMedium()
                stepTV.text = body.stepTitle
                // Highlighted parts of body.content are drawn in the fixed color passed here.
                subTitleTV.text = TextHighlightUtil.highlight(ColorsUtils.parseColor("#FF5F14"), body.content)
            }
            context?.let { ctx ->
                descContainer.removeAllViews()
                it.tipsContent?.forEach { tip ->
                    val childView = LayoutInflater.from(ctx).inflate(R.layout.item_nequi_two_desc, descContainer, false)
                    val stepTv = childView.findViewById<TextView>(R.id.step_tv)
                    val textTv = childView.findViewById<TextView>(R.id.text_tv)
                    val descIv = childView.findViewById<ImageView>(R.id.desc_iv)

                    stepTv.text = tip.title
                    textTv.text = tip.subTitle
                    context?.let { ctx ->
                        GlideUtils.with2load2into(ctx, tip.icon, descIv)
                    }
                    descContainer.addView(childView)
                }
            }

            // The button config is applied before the text is set.
            nextBtn.changeConfig(NequiDlgButtonConfig())
            nextBtn.text = it.confirmBtnTxt
            nextBtn.click {
                NequiOmegaUT.trackGuidePageCk("accept_nequi")
                // Pressing the button again writes a new Event(1) each time.
                authVM.pollingLD.value = Event(1)
            }
        }
    }
}
