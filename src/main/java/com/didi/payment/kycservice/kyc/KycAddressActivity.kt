/*
 * The address form (route one/ddw_kyc_address, through KycAddressRouterHandler): the fields of an
 * AddressDetail, sent through address_upload as the penalty's address step. The upload's
 * BackStackEvent closes the form once the server took the address.
 */
package com.didi.payment.kycservice.kyc

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.kycservice.R
import com.didi.payment.wallet.global.wallet.penalty.resp.AddressDetail
import com.didi.payment.wallet.global.wallet.penalty.resp.IncomePageInfo

/**
 * Uses the plain WBaseViewModel: the form keeps its values in its views only and reads them when
 * confirm is tapped.
 */
class KycAddressActivity : WBaseActivity<WBaseViewModel>() {

    override fun onInflateContentLayout(): Int = R.layout.kyc_activity_address

    override fun initContentView() {
        // Each tap reads every field afresh and starts the upload route again with what it finds.
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val address = AddressDetail(
                zipCode = text(R.id.et_zip_code),
                number = text(R.id.et_number),
                isNotAddressNumber = findViewById<CheckBox>(R.id.cb_no_number).isChecked,
                street = text(R.id.et_street),
                district = text(R.id.et_district),
                state = text(R.id.et_state),
                city = text(R.id.et_city),
                complement = text(R.id.et_complement)
            )
            // The route gets one JSON string holding the address under addressPageInfo and an
            // empty IncomePageInfo under requestInfo, both written by the shared Gson instance.
            val info = mapOf("addressPageInfo" to address, "requestInfo" to IncomePageInfo())
            DRouter.build("99pay://one/address_upload").putExtra("addressPageInfo", GsonKtx.gson.toJson(info)).start(this)
        }
    }

    /**
     * Trims the text, so a field holding " 12 " gives "12" and an empty field gives "", never
     * null.
     */
    private fun text(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    override fun onReceivePopbackEvent() {
        finish()
    }
}
