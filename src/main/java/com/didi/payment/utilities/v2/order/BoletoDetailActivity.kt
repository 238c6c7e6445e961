/*
 * The detail of a boleto (route one/ddw_boleto_detail?barcode=): BoletoDetailInterceptor reads the
 * barcode's detail from the wallet server before the page opens and hands it on as "data"; a page
 * opened without it reads the detail itself. Shows the amount, the due date, the bank and the line.
 */
package com.didi.payment.utilities.v2.order

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.utilities.R
import com.didi.payment.utilities.v2.resp.BoletoDetailModel
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.WalletTopNavigationBar

class BoletoDetailActivity : WBaseActivity<BoletoDetailVM>() {

    override fun onInflateContentLayout(): Int = R.layout.activity_boleto_detail

    override fun initContentView() {
        vm = ViewModelProvider(this).get(BoletoDetailVM::class.java)
        subscribeUi(vm)
        findViewById<WalletTopNavigationBar>(R.id.title_bar).configBackBtn { finish() }
        vm.boletoDetailModel.observe(this) { show(it) }
        val data = intent.getSerializableExtra("data") as? BoletoDetailModel
        if (data != null) {
            vm.boletoDetailModel.value = data
        } else {
            vm.barCode = intent.getStringExtra("barcode")
            vm.loadData()
        }
    }

    private fun show(model: BoletoDetailModel?) {
        val detail = model?.data
        if (model == null || !model.isValid || detail == null) {
            WalletToast.toastFail(this, model?.errmsg ?: getString(R.string.Fintech_Payment_dda_CDLL_cTXq))
            return
        }
        findViewById<TextView>(R.id.boleto_amount).text = getString(R.string.boleto_detail_amount, detail.amount)
        findViewById<TextView>(R.id.boleto_due_date).text =
            if (detail.dueDate.isNullOrEmpty()) getString(R.string.boleto_detail_no_due_date)
            else getString(R.string.boleto_detail_due_date, detail.dueDate)
        findViewById<TextView>(R.id.boleto_bank).text = getString(R.string.boleto_detail_bank, detail.bankCode ?: "-")
        findViewById<TextView>(R.id.boleto_barcode).text = detail.barcode
    }
}
