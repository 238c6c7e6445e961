/*
 * Base row for one payment method in a list. bindData stores the item, fills the icon, title,
 * subtitle and discount tags, lets the subclass draw the right-hand area, then applies the
 * selection and enabled state. setEnabled is the only place the row gets its click listener, so
 * taps reach the shared SodaPayMethodVM only after an enabled item has been bound. refreshUI and
 * performClick reuse the last bound item. The two top-level functions rebuild a FlowLayout from
 * the item's discount tags or card-brand logos, and hide it when the list is null or empty.
 */
package com.didi.global.fintech.cashier.soda.v2.module.base

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.utils.SodaPayMethodUtils
import com.didi.global.fintech.cashier.soda.v2.SodaPayMethodVM
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isEnabled
import com.didi.global.fintech.cashier.soda.v2.model.ext.isSelected
import com.didi.global.fintech.cashier.soda.v2.module.IPayMethodModule
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.fintech.FintechRadio
import com.didi.payment.wallet_ui.layout.FlowLayout
import com.didi.payment.wallet_ui.text.WalletText

abstract class ItemBaseModule(val activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    BizModule<PayMethodItemData>(activity, parentView, resId, activity, activity), IPayMethodModule {
    /**
     * ViewModelProvider keyed on the activity returns the same SodaPayMethodVM for every row in
     * that activity, so all rows report clicks to one place.
     */
    val vm = ViewModelProvider(activity).get(SodaPayMethodVM::class.java)

    private var ivIcon: ImageView? = null
    var tvTitle: TextView? = null
    var tvSubTitle: TextView? = null
    var flowLayLout: FlowLayout? = null
    var vSelectedBox: FintechRadio? = null
    var tvArrowTitle: TextView? = null
    private var ivArrowIcon: ImageView? = null
    var llArrowContainer: LinearLayout? = null
    /**
     * Null until bindData runs. While it is null, isSelectable is false, refreshUI and
     * performClick do nothing, and a click is dropped.
     */
    var payItemData: PayMethodItemData? = null

    override fun isSelectable(): Boolean {
        // A null item gives null == true, which is false, so an unbound row is never selectable.
        return payItemData?.let {
            SodaPayMethodUtils.isSelectable(it)
        } == true
    }

    /**
     * findViewById returns null for an id missing from the layout, and every later update reaches
     * these views through safe calls, so such a view is skipped.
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

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * Only the row whose bound item is the same channel as the target simulates a tap. The tap
     * runs the listener set in setEnabled, so it has no effect on a disabled row.
     */
    override fun performClick(targetItem: PayMethodItemData) {
        this.payItemData?.let {
            if (SodaPayMethodUtils.isSameChannel(targetItem, it)) {
                rootView.performClick()
            }
        }
    }

    override fun refreshUI() {
        payItemData?.let {
            // Re-renders from the stored item. The type argument is not read by bindData here.
            bindData(it, 1)
        }
    }

    open fun setSelected(selected: Boolean) {
        if (selected) {
            this.vSelectedBox?.check()
        } else {
            this.vSelectedBox?.uncheck()
        }
    }

    open fun setEnabled(enabled: Boolean) {
        ivIcon?.isEnabled = enabled
        // disabled items show the icon half transparent
        if (enabled) {
            ivIcon?.imageAlpha = 0xFF
        } else {
            ivIcon?.imageAlpha = 127
        }
        tvTitle?.isEnabled = enabled
        tvSubTitle?.isEnabled = enabled
        flowLayLout?.isEnabled = enabled
        vSelectedBox?.isEnabled = enabled
        tvArrowTitle?.isEnabled = enabled
        ivArrowIcon?.isEnabled = enabled
        llArrowContainer?.isEnabled = enabled
        // A disabled row has no listener. An enabled row's listener reads payItemData at tap time,
        // so it always acts on the most recently bound item.
        if (enabled.not()) {
            rootView.setOnClickListener(null)
        } else {
            rootView.setOnClickListener {
                val payItem = payItemData ?: return@setOnClickListener
                onItemClick(payItem)
            }
        }
    }

    abstract fun updateRightArea(data: PayMethodItemData)

    open fun updateFlowLayout(data: PayMethodItemData) {
        updateFlowLayoutImpl(flowLayLout,data)
    }

    /**
     * Selection and enabled state are applied after the content and the subclass's right area, so
     * the enabled flags and the click listener cover the views just updated.
     */
    override fun bindData(data: PayMethodItemData, type: Int) {
        payItemData = data
        ViewUtils.setImage(ivIcon, data.iconUrl, 4)
        ViewUtils.setText(tvTitle, data.title, 0)
        ViewUtils.setText(tvSubTitle, data.subTitle)
        updateFlowLayout(data)
        updateRightArea(data)
        setSelected(data.isSelected())
        setEnabled(data.isEnabled())
    }

    private fun onItemClick(paySelItemData: PayMethodItemData) {
        vm.doItemClick(paySelItemData)
    }
}

/**
 * Old children are removed first so repeated binds do not pile up tags. Null or empty tags hide
 * the layout. Empty entries are skipped, so a list holding only empty strings leaves the layout
 * visible but with no children.
 */
fun updateFlowLayoutImpl(flowLayLout: FlowLayout?, data: PayMethodItemData) {
    flowLayLout?.let {
        it.removeAllViews()
        val tags = data.discountTags
        if (tags?.isEmpty() == false) {
            it.visibility = View.VISIBLE

            tags.forEach { tag ->
                if (!TextUtils.isEmpty(tag)) {
                    val tv = WalletText(it.context)
                    tv.typeface = WalletText.getWalletTypeface(Typeface.NORMAL)
                    tv.textSize = 12f
                    // Tag colour and 12sp size are fixed here and are not taken from the item.
                    tv.setTextColor(Color.parseColor("#13BF87"))
                    tv.text = tag
                    it.addView(tv)
                }
            }
        } else {
            it.visibility = View.GONE
        }
    }
}

/**
 * Each non-empty brand logo gets a new ImageView, dimmed to alpha 127 when the item is disabled,
 * as setEnabled does for the main icon. The alpha comes from the item at call time, so the
 * function must run again on every rebind to keep the dimming current.
 */
fun updateLogoFlowLayout(flowLayLout: FlowLayout?, data: PayMethodItemData) {
    flowLayLout?.let {
        it.removeAllViews()
        val logos = data.cardBrands
        if (logos?.isEmpty() == false) {
            it.visibility = View.VISIBLE

            logos.forEach { logo ->
                if (!TextUtils.isEmpty(logo)) {
                    val iv = ImageView(it.context)
                    if (data.isEnabled()) {
                        iv.imageAlpha = 0xff
                    } else {
                        iv.imageAlpha = 127
                    }
                    ViewUtils.setImage(
                        iv,
                        logo
                    )
                    // Each logo is a square 16dp on a side, converted to pixels; at density 3.0
                    // that is 48 by 48 px.
                    it.addView(
                        iv,
                        it.context.dp2px(16f),
                        it.context.dp2px(16f)
                    )
                }
            }
        } else {
            it.visibility = View.GONE
        }
    }
}
