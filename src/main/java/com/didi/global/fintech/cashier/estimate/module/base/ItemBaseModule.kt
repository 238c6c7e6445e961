/*
 * Shows one payment-method row in the cashier list and sends taps on it to the activity-scoped
 * CashierPayMethodVM. bindData stores the item, fills the icon, title, subtitle and arrow text,
 * lets the subclass draw the labels and right-hand area, then applies the selected and enabled
 * states. Every later call, whether refreshUI, performClick, isSelectable or the click listener,
 * works from the stored payItemData. So initView must run before binding, and nothing happens
 * until the first bindData.
 */
package com.didi.global.fintech.cashier.estimate.module.base

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.cashier.estimate.CashierPayMethodVM
import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getIconUrl
import com.didi.global.fintech.cashier.estimate.model.ext.getSubTitle
import com.didi.global.fintech.cashier.estimate.model.ext.getTitle
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.cashier.estimate.model.ext.isSelected
import com.didi.global.fintech.cashier.estimate.module.IPayMethodModule
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUT
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUtils
import com.didi.global.fintech.cashier.estimate.utils.PaySelUtils
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.fintech.FintechRadio
import com.didi.payment.wallet_ui.layout.FlowLayout

abstract class ItemBaseModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    BizModule<PayMethodItemData>(activity, parentView, resId, activity, activity), IPayMethodModule {

    /**
     * Set only by bindData; while null, isSelectable returns false and refreshUI, performClick and
     * the click listener do nothing.
     */
    var payItemData: PayMethodItemData? = null

    private var ivIcon: ImageView? = null
    var tvTitle: TextView? = null
    var tvSubTitle: TextView? = null
    var vSelectedBox: FintechRadio? = null

    var flowLayLout: FlowLayout? = null

    var llArrowContainer: LinearLayout? = null
    private var tvArrowTitle: TextView? = null
    private var ivArrowIcon: ImageView? = null

    /**
     * Tracks the click before handing the item to the shared view model.
     */
    private fun onItemClick(paySelItemData: PayMethodItemData) {
        PayMethodUT.trackItemCK(paySelItemData)
        vm.doItemClick(paySelItemData)
    }

    /**
     * Scoped to the activity, so every item module in the same activity shares one instance.
     */
    val vm: CashierPayMethodVM = ViewModelProvider(activity).get(CashierPayMethodVM::class.java)

    /**
     * Any id missing from the inflated layout leaves its field null, and later ?. calls simply
     * skip that view.
     */
    override fun initView() {
        ivIcon = rootView.findViewById(R.id.pay_item_icon)
        tvTitle = rootView.findViewById(R.id.pay_item_title)
        tvSubTitle = rootView.findViewById(R.id.pay_item_subtitle)

        flowLayLout = rootView.findViewById(R.id.pay_item_labels_container)

        vSelectedBox = rootView.findViewById(R.id.pay_item_action_radio)

        tvArrowTitle = rootView.findViewById(R.id.pay_item_action_arrow_txt)
        ivArrowIcon = rootView.findViewById(R.id.pay_item_action_arrow_icon)
        llArrowContainer = rootView.findViewById(R.id.pay_item_action_arrow_container)
    }

    override fun isSelectable(): Boolean {
        return payItemData?.let { PayMethodUtils.isSelectable(it) } ?: false
    }

    /**
     * Matches by channel through PaySelUtils.isSameChannel rather than by identity. The root click
     * only reaches onItemClick when the last bind left this item enabled.
     */
    override fun performClick(targetItem: PayMethodItemData) {
        payItemData?.let {
            if (PaySelUtils.isSameChannel(targetItem, it)) {
                rootView.performClick()
            }
        }
    }

    /**
     * Re-binds the stored item so the row matches its current flags.
     */
    override fun refreshUI() {
        payItemData?.let {
            bindData(it, 1)
        }
    }

    open fun setSelected(selected: Boolean) {
        if (selected) {
            vSelectedBox?.check()
        } else {
            vSelectedBox?.uncheck()
        }
    }

    open fun setEnabled(enabled: Boolean) {
        ivIcon?.setEnabled(enabled)
        // Image alpha runs from 0 to 255, so a disabled icon is drawn at about half opacity (127).
        if(enabled) ivIcon?.imageAlpha = 255 else ivIcon?.imageAlpha = 127
        tvTitle?.isEnabled = enabled
        tvSubTitle?.isEnabled = enabled
        flowLayLout?.isEnabled = enabled
        vSelectedBox?.isEnabled = enabled

        tvArrowTitle?.isEnabled = enabled
        ivArrowIcon?.isEnabled = enabled
        llArrowContainer?.isEnabled = enabled

        // The listener reads payItemData when the click happens, so a later bindData changes what
        // it reports without re-registering.
        if (!enabled) rootView.setOnClickListener(null) else rootView.setOnClickListener {
            (payItemData)?.let {
                onItemClick(it)
            }
        }
    }

    /**
     * Subclasses fill the right side, such as the radio or the arrow, for the given item.
     */
    abstract fun updateRightArea(data: PayMethodItemData)

    open fun updateFlowLayout(data: PayMethodItemData) {
        updateFlowLayoutImpl(flowLayLout, data)
    }

    /**
     * The order is required. updateFlowLayout and updateRightArea run before setSelected and
     * setEnabled, so any enabled flag a subclass sets on the radio or arrow views is overwritten
     * by data.isEnabled.
     */
    override fun bindData(data: PayMethodItemData, type: Int) {
        payItemData = data

        ViewUtils.setImage(ivIcon, data.getIconUrl(), 4)

        ViewUtils.setText(tvTitle, data.getTitle())

        ViewUtils.setText(tvSubTitle, data.getSubTitle())

        ViewUtils.setText(tvArrowTitle, data.commonCfg?.buttonName)

        updateFlowLayout(data)
        updateRightArea(data)

        setSelected(data.isSelected())
        setEnabled(data.isEnabled())
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    /**
     * Unlike the other lifecycle callbacks here, onCreate and onDestroy do not call super.
     */
    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

}
