/*
 * Binds one payment-method row of the cashier sidebar list to a PayMethodListItemData. initView
 * looks up the row's views once, and bindData refills them on every bind, setting enabled state
 * and click listeners last. Taps go to a CashierPayMethodListVM scoped to the activity, so every
 * row module in that activity shares one instance. getClkAction decides both what the right-hand
 * area shows and which view takes the tap. The sign guide area is inflated from a ViewStub only
 * the first time an item has a guide title, and its views are kept in fields after that.
 */
package com.didi.global.fintech.cashier.sidebar.list.module

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.cashier.base.common.model.ClickAction
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.view.updateSubImageView
import com.didi.global.fintech.cashier.base.view.updateSubTextView
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.list.CashierPayMethodListVM
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData
import com.didi.global.fintech.cashier.sidebar.list.model.ext.getClkAction
import com.didi.global.fintech.cashier.sidebar.list.model.ext.isEnabled
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.global.fintech.cashier.ui.view.CashierTopUpButton
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.layout.FlowLayout

class PayMethodItemModule constructor(
    val activity: FragmentActivity,
    parentView: ViewGroup,
    @LayoutRes resId: Int,
) : BizModule<PayMethodListItemData>(activity, parentView, resId, activity, activity) {

    private val vm = ViewModelProvider(activity).get(CashierPayMethodListVM::class.java)

    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvBalanceDisplay: TextView? = null
    private var tvSubTitle: TextView? = null
    private var tvErrorDesc: TextView? = null
    private var llRightArrowContainer: ViewGroup? = null
    private var tvRightTipTxt: TextView? = null
    private var btnRightTopUp: CashierTopUpButton? = null
    private var discountTagFlowLayLout: FlowLayout? = null
    private var logoFlowLayLout: FlowLayout? = null
    private var signGuideViewStub: ViewStub? = null
    /**
     * Null until the stub is inflated, as are the four guide views below; until then updates to
     * them are skipped by the safe calls.
     */
    private var signGuideViewContainer: View? = null
    private var ivSignGuideIcon: ImageView? = null
    private var tvSignGuideTxt: TextView? = null
    private var ivSignGuideRedPoint: ImageView? = null
    private var ivSignGuideArrow: ImageView? = null

    /**
     * Holds the most recently bound item; the click lambdas read this field instead of capturing
     * the data argument, so a reused module reports the current item.
     */
    private var itemData: PayMethodListItemData? = null

    override fun initView() {
        ivIcon = rootView.findViewById(R.id.gc_sidebar_item_icon)
        tvTitle = rootView.findViewById(R.id.gc_sidebar_item_title)
        tvBalanceDisplay = rootView.findViewById(R.id.gc_sidebar_item_balance_display)
        tvSubTitle = rootView.findViewById(R.id.gc_sidebar_item_subtitle)
        tvErrorDesc = rootView.findViewById(R.id.gc_sidebar_item_error_desc)
        tvRightTipTxt = rootView.findViewById(R.id.gc_sidebar_action_arrow_txt)
        llRightArrowContainer = rootView.findViewById(R.id.gc_sidebar_action_arrow_container)
        btnRightTopUp = rootView.findViewById(R.id.gc_sidebar_item_action_topup)
        discountTagFlowLayLout = rootView.findViewById(R.id.gc_sidebar_item_discount_tag_container)
        logoFlowLayLout = rootView.findViewById(R.id.gc_sidebar_item_logos_container)
        signGuideViewStub = rootView.findViewById(R.id.gc_sidebar_sign_guide_stub)
    }

    override fun bindData(data: PayMethodListItemData, type: Int) {
        itemData = data

        updateIconView(data)

        ViewUtils.setText(tvTitle, data.title, 0)

        tvBalanceDisplay?.content(data.balanceDisplay)

        tvSubTitle?.content(data.subTitle)

        tvErrorDesc?.content(data.errStatusDesc)

        updateRightActionAreaView(data)

        logoFlowLayLout?.updateSubImageView(data.cardBrands)

        discountTagFlowLayLout?.updateSubTextView(data.discountTags)

        updateSignGuideAreaView(data)

        // Runs after updateSignGuideAreaView so that guide views inflated during this bind also
        // receive the enabled state.
        setEnabled(data.isEnabled())
        setListener(data)
    }

    private fun setEnabled(enabled: Boolean) {
        ivIcon?.isEnabled = enabled
        if (enabled) {
            // Enabled icons are fully opaque on the 0 to 255 alpha scale, while disabled ones drop
            // to 127, roughly half.
            ivIcon?.imageAlpha = 255
        } else {
            ivIcon?.imageAlpha = 127
        }
        tvTitle?.isEnabled = enabled
        tvBalanceDisplay?.isEnabled = enabled
        tvSubTitle?.isEnabled = enabled
        tvErrorDesc?.isEnabled = enabled
        logoFlowLayLout?.isEnabled = enabled
        tvRightTipTxt?.isEnabled = enabled
        btnRightTopUp?.isEnabled = enabled
        ivSignGuideIcon?.isEnabled = enabled
        tvSignGuideTxt?.isEnabled = enabled
        ivSignGuideRedPoint?.isEnabled = enabled
        ivSignGuideArrow?.isEnabled = enabled
    }

    private fun setListener(data: PayMethodListItemData) {
        // A disabled row drops the listeners on both the button and the row, so no tap from it
        // reaches the view model.
        if (data.disabled) {
            btnRightTopUp?.setOnClickListener(null)
            rootView.setOnClickListener(null)
            return
        }
        // With BUTTON, the top-up button carries the handler and the row is passed null. With
        // ARROW or NONE, the handler goes on the whole row, so a NONE row still reports taps.
        if (data.getClkAction() == ClickAction.BUTTON) {
            btnRightTopUp?.click {
                itemData?.let {
                    vm.onItemClk(it)
                }
            }
            rootView.click( null)
        } else {
            btnRightTopUp?.click(null)
            rootView.click {
                itemData?.let {
                    vm.onItemClk(it)
                }
            }
        }
    }

    private fun updateIconView(data: PayMethodListItemData) {
        // For channel 280 a local drawable is chosen by signed state; load(iconUrl) still runs
        // afterwards for every channel, including this one.
        if (data.channelId == CashierPayChannel.CHANNEL_PIX_JSR) {
            if (data.isSigned) {
                ivIcon?.setImageResource(R.drawable.gc_side_bar_channel_ic_pix_jsr_signed)
            } else {
                ivIcon?.setImageResource(R.drawable.gc_side_bar_channel_ic_pix_jsr_unsigned)
            }
        }
        ivIcon?.load(data.iconUrl)
    }

    private fun updateRightActionAreaView(data: PayMethodListItemData) {
        val clkAction = data.getClkAction()
        // ARROW shows only the arrow container, BUTTON shows only the top-up button, and NONE
        // hides both. Any other value leaves whatever visibility the previous binding set.
        when (clkAction) {
            ClickAction.ARROW -> {
                llRightArrowContainer?.visibility = View.VISIBLE
                btnRightTopUp?.visibility = View.GONE
            }
            ClickAction.BUTTON -> {
                llRightArrowContainer?.visibility = View.GONE
                btnRightTopUp?.visibility = View.VISIBLE
            }
            ClickAction.NONE -> {
                llRightArrowContainer?.visibility = View.GONE
                btnRightTopUp?.visibility = View.GONE
            }
            else -> {}
        }
        // The button text is set from the select action whether or not the button is visible.
        btnRightTopUp?.setText(data.selectAction?.actionData?.title)
    }

    private fun updateSignGuideAreaView(data: PayMethodListItemData) {
        val guideInfo = data.guideInfo
        // A null guide or an empty title hides the guide area. If the stub was never inflated, the
        // container is still null and nothing changes.
        if (TextUtils.isEmpty(guideInfo?.title)) {
            signGuideViewContainer?.visibility = View.GONE
            return
        }
        //下面的代码藉由title不为空而执行
        guideInfo ?: return
        // A ViewStub leaves the hierarchy once inflate replaces it, so its parent turns null. This
        // branch therefore runs once per module, caching the guide views and setting the arrow
        // drawable.
        if (signGuideViewStub?.parent != null) {
            signGuideViewContainer = signGuideViewStub?.inflate()
            ivSignGuideIcon = signGuideViewContainer?.findViewById(com.didi.global.fintech.cashier.ui.R.id.gc_sign_guide_iv_icon)
            tvSignGuideTxt = signGuideViewContainer?.findViewById(com.didi.global.fintech.cashier.ui.R.id.gc_sign_guide_tv_title)
            ivSignGuideRedPoint =
                signGuideViewContainer?.findViewById(com.didi.global.fintech.cashier.ui.R.id.gc_sign_guide_iv_red_point)
            ivSignGuideArrow = signGuideViewContainer?.findViewById(com.didi.global.fintech.cashier.ui.R.id.gc_sign_guide_iv_arrow)
            ivSignGuideArrow?.setImageResource(R.drawable.gc_side_bar_right_arrow_40x40)
        }
        signGuideViewContainer?.visibility = View.VISIBLE
        tvSignGuideTxt?.content(guideInfo.title)
        ViewUtils.setImage(ivSignGuideIcon, guideInfo.iconUrl)
        // Only the value 1 shows the red point; any other value, including zero, hides it.
        ivSignGuideRedPoint?.visibility =
            if (guideInfo.redPoint == 1) View.VISIBLE else View.GONE
        // notShowRightArrow controls two things: it hides the arrow here and removes the
        // container's click handler just below.
        if (guideInfo.notShowRightArrow) {
            ivSignGuideArrow?.visibility = View.GONE
        } else {
            ivSignGuideArrow?.visibility = View.VISIBLE
        }
        if (guideInfo.notShowRightArrow) {
            signGuideViewContainer?.setOnClickListener(null)
        } else {
            signGuideViewContainer?.click {
                vm.onClkNuBankGuide(data)
            }
        }
        // This runs on every bind that shows a guide, so binding the same item again reports its
        // marketing info again.
        guideInfo.marketingInfo?.let {
            vm.notifyRecord(it)
        }
    }

    companion object {
        /**
         * Always inflates the fixed row layout; callers supply only the activity and the parent
         * view.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup): PayMethodItemModule {
            return PayMethodItemModule(activity, parentView,
                R.layout.gc_side_bar_pm_list_item_view)
        }
    }
}
