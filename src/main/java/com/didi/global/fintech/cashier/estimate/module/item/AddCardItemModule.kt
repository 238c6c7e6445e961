/*
 * Renders the "add card" row in a payment method list. create inflates it from a fixed layout, and
 * initView looks up the title, label container and icon and installs a row click listener.
 * bindData remembers the item and fills the title, the icon and the labels. A tap reads the
 * remembered item, tracks the click and hands the item to the view model shared through the
 * activity.
 */
package com.didi.global.fintech.cashier.estimate.module.item

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.cashier.estimate.CashierPayMethodVM
import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getIconUrl
import com.didi.global.fintech.cashier.estimate.model.ext.getTitle
import com.didi.global.fintech.cashier.estimate.module.base.updateFlowLayoutImpl
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUT
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.wallet_ui.layout.FlowLayout

class AddCardItemModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) : BizModule<PayMethodItemData>(
    activity, parentView, resId, activity, activity
) {
    private lateinit var tvTitle: TextView
    private lateinit var flowLayLout: FlowLayout
    private var iconView: ImageView? = null
    private var payItemData: PayMethodItemData? = null
    /**
     * Scoped to the activity's ViewModelProvider, so this module gets the same CashierPayMethodVM
     * instance as other code that asks for it from the same activity.
     */
    private val vm: CashierPayMethodVM = ViewModelProvider(activity).get(CashierPayMethodVM::class.java)

    /**
     * Three cases: a null URL removes the icon (GONE), an empty URL hides it but keeps its space
     * (INVISIBLE), and anything else loads the image.
     */
    private fun updateIcon(iconUrl: String?) {
        if(iconUrl == null) {
            iconView?.visibility = View.GONE
        } else if (iconUrl.isEmpty()) {
            iconView?.visibility = View.INVISIBLE
        } else {
            ViewUtils.setImage(iconView, iconUrl)
        }
    }

    override fun initView() {
        tvTitle = rootView.findViewById(R.id.pay_item_title)
        flowLayLout = rootView.findViewById(R.id.pay_item_labels_container)
        iconView = rootView.findViewById(R.id.pay_item_icon)

        rootView.setOnClickListener {
            // Taps before the first bindData do nothing, because payItemData is still null.
            val data = payItemData ?: return@setOnClickListener
            PayMethodUT.trackItemCK(data)
            vm.doItemClick(data)
        }
    }

    override fun bindData(data: PayMethodItemData, type: Int) {
        // Kept so the click listener always reports the item from the latest bind.
        payItemData = data
        ViewUtils.setText(tvTitle, data.getTitle())
        updateIcon(data.getIconUrl())
        updateFlowLayoutImpl(flowLayLout, data)
    }

    companion object {
        fun create(activity: FragmentActivity, parentView: ViewGroup) : AddCardItemModule {
            return AddCardItemModule(activity, parentView, R.layout.gc_pay_method_item_view_addcard)
        }
    }
}
