/*
 * Renders a non-card payment method row: an account title plus a flow layout of logos, on top of
 * ItemBaseModule. initView looks up both views, and bindData fills them after the base binding.
 * setEnabled passes the enabled state down to both views so they match the rest of the row.
 * updateRightArea defaults to the selection box and shows the arrow only for ARROW. This is the
 * reverse of the card row, where only SELECT shows the box.
 */
package com.didi.global.fintech.cashier.soda.v2.module.item

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.getClkAction
import com.didi.global.fintech.cashier.soda.v2.module.base.ItemBaseModule
import com.didi.global.fintech.cashier.soda.v2.module.base.updateLogoFlowLayout
import com.didi.payment.wallet_ui.layout.FlowLayout

/**
 * 其他支付方式
 */
class OtherItemModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) : ItemBaseModule(activity, parentView, resId) {
    private var logoFlowLayLout: FlowLayout? = null
    private var tvAccountTitle: TextView? = null

    override fun subscribeUi() {}

    override fun initView() {
        super.initView()
        logoFlowLayLout = getRootView().findViewById(R.id.pay_item_logos_container)
        tvAccountTitle = getRootView().findViewById(R.id.pay_item_account_title)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Both views are nullable, so enabling before initView has no effect on them.
        logoFlowLayLout?.isEnabled = enabled
        tvAccountTitle?.isEnabled = enabled
    }

    override fun updateRightArea(data: PayMethodItemData) {
        if (data.getClkAction() == SodaClkAction.ARROW) {
            vSelectedBox?.visibility = View.GONE;
            llArrowContainer?.visibility = View.VISIBLE;
        } else if (data.getClkAction() == SodaClkAction.SELECT) {
            vSelectedBox?.visibility = View.VISIBLE;
            llArrowContainer?.visibility = View.GONE;
        } else { //其他情况与 SELECT 相同
            vSelectedBox?.visibility = View.VISIBLE;
            llArrowContainer?.visibility = View.GONE;
        }
    }

    override fun bindData(data: PayMethodItemData, type: Int) {
        super.bindData(data, type)
        ViewUtils.setText(tvAccountTitle, data.accountTitle)
        // The extension is called on the nullable layout, so it receives null when the view was
        // not found.
        updateLogoFlowLayout(logoFlowLayLout, data)
    }

    companion object {
        fun create(activity: FragmentActivity, parentView: ViewGroup): OtherItemModule {
            // The other-method row layout must provide the logo container and account title ids.
            return OtherItemModule(activity, parentView, R.layout.gc_soda_pay_method_item_view_other)
        }
    }
}
