/*
 * Displays a verification result page built from an RCVResultEntity in the intent and reports its
 * view and exit through RCVOmegaUtil. onCreate binds the views, fills the icon, texts and button
 * from the entity, and sends a show event. onDestroy sends an exit event with the time on screen
 * and the control that closed the page. closeButtonName links the two: it stays "back" unless the
 * confirm button sets it to "bottom". IDPAY_VERIFY results use separate failed-page events instead
 * of the generic tracking helpers.
 */
package com.didiglobal.pay.rcv.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Router
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.text.WalletText
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.rcv.entity.RCVResultEntity
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.omega.RCVOmegaUtil

/**
 * Reached through the router at path /rcvResult on host one or wallet, with any scheme.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/rcvResult")
internal class RCVResultActivity : FragmentActivity() {

    private lateinit var titleBar: FrameLayout

    private lateinit var ivBack: ImageView

    private lateinit var ivIcon: ImageView

    private lateinit var tvTitle: WalletText

    private lateinit var tvDesc: WalletText

    private lateinit var btnConfirm: WalletButton

    /**
     * Read from the currentVerifyType extra; when that extra is absent it is empty, which sends
     * tracking through the non-IDPAY branches.
     */
    private var verifyType: String = ""

    private var domainResponse: RCVAtoDomainResponse? = null

    private var startTime: Long? = null

    private var closeButtonName: String = "back"


    companion object {

        /**
         * Goes through onBackPressed, so the page finishes with closeButtonName still set to back.
         */
        private fun onBackClick(activity: RCVResultActivity, view: View) {
            activity.onBackPressed()
        }

        /**
         * Records the bottom button as the closer before finishing, so onDestroy reports it.
         */
        private fun onConfirmClick(activity: RCVResultActivity, view: View) {
            activity.closeButtonName = "bottom"
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_rcv_result)

        // The result is OK whichever way the page closes, since it is set before any user action
        // and never changed.
        setResult(RESULT_OK)

        startTime = System.currentTimeMillis()

        titleBar = findViewById(R.id.title_bar)
        ivBack = findViewById(R.id.iv_back)
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        tvDesc = findViewById(R.id.tv_desc)
        btnConfirm = findViewById(R.id.btn_confirm)

        ivBack.click { onBackClick(this, it) }
        btnConfirm.click { onConfirmClick(this, it) }

        val rcvResultEntity =
            intent?.getSerializableExtra("RCVResultEntity") as? RCVResultEntity
        // A missing or wrongly typed extra leaves the layout's default contents.
        rcvResultEntity?.let {
            GlideUtils.with2load2into(this, it.url, ivIcon)
            tvTitle.text = it.title
            tvDesc.text = it.subTitle
            btnConfirm.setText(it.button?.title)
        }
        verifyType = intent?.getStringExtra("currentVerifyType") ?: ""
        domainResponse = intent?.getSerializableExtra("domainResponse") as? RCVAtoDomainResponse
        // Without a domain response no show event is sent, though onDestroy still reports the
        // exit.
        domainResponse?.let {
            if (verifyType == "IDPAY_VERIFY") {
                RCVOmegaUtil.getRCVOmegaObject("fin_common_user_info_verification_failed_page_sw", it).send()
            } else {
                RCVOmegaUtil.trackVerificationResultShow(verifyType, it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val curTime = System.currentTimeMillis()
        // startTime is set in onCreate; the 0 fallback applies only when it is null.
        val duration = curTime - (startTime ?: 0)
        if (verifyType == "IDPAY_VERIFY") {
            RCVOmegaUtil.getRCVOmegaObject("fin_common_user_info_verification_failed_page_ck", domainResponse)
                .add(
                    "button_name", if (closeButtonName == "back") closeButtonName else "exit"
                ).send()
        } else {
            RCVOmegaUtil.trackVerificationResultEx(verifyType, domainResponse, duration, closeButtonName)
        }
    }
}
