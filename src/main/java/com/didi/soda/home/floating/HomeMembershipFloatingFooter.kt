/*
 * A bottom bar that shows a pay button and an optional payment hint. The layout is inflated in
 * init. setData sets the button label from the model's cycle and subscribe state, then applies the
 * hint state. Button clicks go to the single listener set through setOnPayClickListener, and do
 * nothing while none is set.
 */
package com.didi.soda.home.floating

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R as DesignR
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import com.didi.soda.home.floating.model.CycleTypeEnum
import com.didi.soda.home.floating.model.HomeMembershipModel

class HomeMembershipFloatingFooter @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    private var paymentHintView: GOTextView? = null

    private var payButton: CustomerAppCompatTextView? = null

    private var payClickListener: PayClickListener? = null

    /**
     * This is public but already runs from init, so calling it again would inflate a second copy
     * of the layout into this view and rebind the fields to the first matching children.
     */
    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_member_floating_footer, this)
        paymentHintView = findViewById(R.id.gotv_footer_payment_hint)
        payButton = findViewById(R.id.gotv_footer_pay)
        payButton?.setOnClickListener { view -> handlePayClick(view) }
    }

    init {
        initViews()
    }

    private fun handlePayClick(view: View) {
        payClickListener?.onPayClick()
    }

    /**
     * The hint's visibility and the button's enabled state are always opposite. For example,
     * showHint=true shows the hint, disables the button and switches its text to the tertiary
     * content color.
     */
    fun updateHintState(showHint: Boolean) {
        paymentHintView?.visibility = if (showHint) View.VISIBLE else View.GONE
        if (showHint) {
            payButton?.isEnabled = false
            payButton?.setTextColor(ResourceUtils.getColor(context, DesignR.color.go_alias_color_content_tertiary))
        } else {
            payButton?.isEnabled = true
            payButton?.setTextColor(ResourceUtils.getColor(context, DesignR.color.go_alias_color_background_primary))
        }
    }

    fun setOnPayClickListener(listener: PayClickListener) {
        this.payClickListener = listener
    }

    fun setData(model: HomeMembershipModel, showHint: Boolean) {
        payButton?.let {
            // The cycle string is compared with "0", the DEFAULT value as text. TextUtils.equals
            // treats null safely, so a null cycle does not count as DEFAULT and falls to the price
            // labels.
            it.text = if (TextUtils.equals(model.purchasableOption?.cycleType?.toString(), CycleTypeEnum.DEFAULT.value.toString())) {
                ResourceUtils.getString(R.string.FoodC_homepagedidiclubpay_wcny_zeZn)
            } else {
                //格式化金额
                if (model.membership != null && model.membership?.canSubscribe == true) {
                    ResourceUtils.getString(R.string.FoodC_words_ikBq_XDxq, model.title, model.sellPrice)
                } else {
                    ResourceUtils.getString(R.string.FoodC_C_Only_money_ZEKz, model.sellPrice)
                }
            }
        }
        // This runs last, so a call to setData always resets the button's enabled state and color
        // from showHint.
        updateHintState(showHint)
    }
}
