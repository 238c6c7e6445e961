/*
 * Shows one add-channel payment row and forwards taps on it to the shared SodaPayMethodVM.
 * bindData stores the item, fills the icon, title, subtitle and both flow layouts, then calls
 * setEnabled with the item's enabled state. setEnabled dims the icon, toggles each view's enabled
 * flag, and attaches or removes the row's click listener. Taps before the first bindData do
 * nothing because payItemData is still null.
 */
package com.didi.global.fintech.cashier.soda.v2.module.item

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.SodaPayMethodVM
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isEnabled
import com.didi.global.fintech.cashier.soda.v2.module.base.updateFlowLayoutImpl
import com.didi.global.fintech.cashier.soda.v2.module.base.updateLogoFlowLayout
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.wallet_ui.layout.FlowLayout

class AddChannelItemModule(activity: FragmentActivity,
                           parentView: ViewGroup,
                           resId: Int) :
        BizModule<PayMethodItemData>(activity, parentView, resId, activity, activity) {

    /**
     * ViewModelProvider keyed on the activity returns the activity-scoped instance, so this row
     * shares one view model with other modules of that activity.
     */
    private val vm: SodaPayMethodVM = ViewModelProvider(activity).get(SodaPayMethodVM::class.java)

    private var tvTitle: TextView? = null
    private var tvSubTitle: TextView? = null
    private var flowLayLout: FlowLayout? = null
    private var logoFlowLayLout: FlowLayout? = null
    private var ivIcon: ImageView? = null

    /**
     * Holds the last item bound. Click listeners read it at tap time instead of capturing it, so
     * rebinding the row changes what a later tap sends.
     */
    private var payItemData: PayMethodItemData? = null

    /**
     * Each view is touched only if initView found it. A disabled icon drops to 127 of 255, about
     * half opacity.
     */
    private fun setEnabled(enabled: Boolean) {
        ivIcon?.let {
            ivIcon?.isEnabled = enabled
            if (enabled) {
                ivIcon?.imageAlpha = 255
            } else {
                ivIcon?.imageAlpha = 127
            }
        }

        tvTitle?.let {
            if (enabled) {
                tvTitle?.isEnabled = true
            } else {
                tvTitle?.isEnabled = false
            }
        }

        tvSubTitle?.let {
            if (enabled) {
                tvSubTitle?.isEnabled = true
            } else {
                tvSubTitle?.isEnabled = false
            }
        }

        flowLayLout?.let {
            if (enabled) {
                flowLayLout?.isEnabled = true
            } else {
                flowLayLout?.isEnabled = false
            }
        }

        logoFlowLayLout?.let {
            if (enabled) {
                logoFlowLayLout?.isEnabled = true
            } else {
                logoFlowLayLout?.isEnabled = false
            }
        }

        // A disabled row has no listener, so taps are ignored. Enabling installs a new listener,
        // which is why rebinding a previously disabled row with an enabled item restores clicks.
        if (!enabled) {
            rootView.setOnClickListener(null)
        } else {
            rootView.setOnClickListener {
                val data = payItemData ?: return@setOnClickListener
                vm.doItemClick(data)
            }
        }
    }

    override fun initView() {
        tvTitle = rootView.findViewById(R.id.pay_item_title)
        tvSubTitle = rootView.findViewById(R.id.pay_item_subtitle)
        flowLayLout = rootView.findViewById(R.id.pay_item_labels_container)
        logoFlowLayLout = rootView.findViewById(R.id.pay_item_logos_container)
        ivIcon = rootView.findViewById(R.id.pay_item_icon)


        // Installed before any data is bound, and replaced or cleared by setEnabled on every bind.
        rootView.setOnClickListener {
            val data = payItemData ?: return@setOnClickListener
            vm.doItemClick(data)
        }
    }

    override fun subscribeUi() {

    }

    override fun bindData(data: PayMethodItemData, type: Int) {
        payItemData = data

        // The trailing 4 is passed straight to ViewUtils and is not used anywhere else in this
        // row.
        ViewUtils.setImage(ivIcon, data.iconUrl, 4)
        ViewUtils.setText(tvTitle, data.title)
        ViewUtils.setText(tvSubTitle, data.subTitle)

        updateFlowLayoutImpl(flowLayLout, data)
        updateLogoFlowLayout(logoFlowLayLout, data)

        // Runs last so that the enabled flags and the click listener reflect this item, overriding
        // any state left by an earlier bind of the same row.
        setEnabled(data.isEnabled())
    }

    companion object {
        fun create(activity: FragmentActivity,
                   parentView: ViewGroup): AddChannelItemModule {
            return AddChannelItemModule(activity, parentView, R.layout.gc_soda_pay_method_item_view_addcard)
        }
    }
}
