/*
 * Fills the onboarding screen from the DATA argument and sends the step's outcome to the host
 * through the shared view model. Both handlers post an IDPayFlowResult of type confirm carrying
 * the INPUT value that IDPayActivity added when it moved here from the input step; back posts it
 * with both booleans false and confirm with both true. Tracking events for the page impression and
 * the button clicks are sent alongside, tagged with the step's response.
 */
package com.didiglobal.pay.rcv.idpay

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.text.WalletText
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.rcv.net.response.RCVIDPayAdditionalInfoResponse
import com.didiglobal.pay.rcv.omega.RCVOmegaUtil

/**
 * Face verification confirmation step.
 *
 * Shows the onboarding page: title, subtitle, icon, 3 items, confirm button,
 * and reports the user's choice to the activity through the flow result.
 */
class IDPayConfirmFragment : IDBaseFragment() {

    /**
     * Read from the arguments in onViewCreated; null when the fragment was reached without an
     * INPUT param.
     */
    var input: String? = null
    var data: RCVIDPayAdditionalInfoResponse? = null

    override fun layout(): Int = R.layout.fragment_id_pay_confirm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data = arguments?.getSerializable("DATA") as? RCVIDPayAdditionalInfoResponse
        input = arguments?.getString("INPUT")
        // Both binders look up views through view, so they must run after the view exists, as they
        // do here.
        bindContent()
        bindConfirmButton()
    }

    fun bindContent() {
        // back button
        view
            ?.findViewById<View>(R.id.iv_back)
            ?.setOnClickListener {
                vm?.flowFinished?.setValue(
                    Event(IDPayFlowResult(IDPayConstants.TYPE_CONFIRM, input, false, false))
                )
                RCVOmegaUtil
                    .getRCVOmegaObject("fin_brpay_user_face_verification_page_ck", response)
                    .add("button_name", "back")
                    .send()
            }

        // The icon and each text are set only when present, so missing fields keep the layout's
        // defaults; with no onboarding page nothing is replaced.
        val onboardPage = data?.onboardingPage
        if (onboardPage != null) {
            onboardPage.title?.let { view?.findViewById<WalletText>(R.id.tv_title)?.setText(it) }
            onboardPage.subTitle?.let { view?.findViewById<WalletText>(R.id.tv_subtitle)?.setText(it) }
            onboardPage.icon?.let {
                GlideUtils.with2load2into(
                    activity, it, view?.findViewById<ImageView>(R.id.iv_info)
                )
            }
            onboardPage.items1?.let { view?.findViewById<WalletText>(R.id.tv_item_1)?.setText(it) }
            onboardPage.items2?.let { view?.findViewById<WalletText>(R.id.tv_item_2)?.setText(it) }
            onboardPage.items3?.let { view?.findViewById<WalletText>(R.id.tv_item_3)?.setText(it) }
            onboardPage.buttonName?.let { view?.findViewById<FintechButton>(R.id.btn_confirm)?.text = it }
        }

        // The impression event is sent every time the view is bound, including after the view is
        // recreated.
        RCVOmegaUtil
            .getRCVOmegaObject("fin_brpay_user_face_verification_page_sw", response)
            .send()
    }

    fun bindConfirmButton() {
        view?.findViewById<FintechButton>(R.id.btn_confirm)?.setOnClickListener {
            // The click is tracked before the result is posted.
            RCVOmegaUtil
                .getRCVOmegaObject("fin_brpay_user_face_verification_page_ck", response)
                .add("button_name", "confirm")
                .send()
            vm?.flowFinished?.setValue(
                Event(IDPayFlowResult(IDPayConstants.TYPE_CONFIRM, input, true, true))
            )
        }
    }
}
