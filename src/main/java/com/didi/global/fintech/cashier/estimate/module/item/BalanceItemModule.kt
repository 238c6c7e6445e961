/*
 * Renders the balance payment row on top of ItemBaseModule. It adds a balance amount, a top-up
 * button, green discount labels when the PaySelUtils flag is on, and a guide banner that is
 * inflated from a ViewStub only when there is guide text. bindData lets the base class bind first,
 * then sets the balance, the top-up label and the guide area. updateRightArea picks which single
 * right-side control shows from the item's click action. A tap on the guide banner is tracked and
 * may start channel signing.
 */
package com.didi.global.fintech.cashier.estimate.module.item

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getClkAction
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.cashier.estimate.model.ext.is99SignAction
import com.didi.global.fintech.cashier.estimate.model.ext.is99UnlockAction
import com.didi.global.fintech.cashier.estimate.module.base.ItemBaseModule
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUT
import com.didi.global.fintech.cashier.estimate.utils.PaySelUtils
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.ui.R
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.wallet_ui.text.WalletText
import com.didiglobal.pay.utils.isNotEmptyAndBlank
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.global.fintech.cashier.ui.kts.load

class BalanceItemModule(
    activity: FragmentActivity,
    parentView: ViewGroup,
    resId: Int
) : ItemBaseModule(
    activity, parentView, resId
) {
    private var tvBalance: TextView? = null
    private var tvTopUp: TextView? = null

    ///////////////////////  99签约/解锁引导  ///////////////////////
    private var signGuideViewStub: ViewStub? = null             // 签约解锁引导容器视图
    /**
     * Stays null until the stub is inflated, so until then every guide child view is null and the
     * ?. calls on them do nothing.
     */
    private var signGuideRootView: View? = null                 // 签约解锁引导容器视图
    private var ivSignGuideTopArrow: ImageView? = null          // 签约解锁引导 提示箭头子视图
    private var llSignGuideContentContainer: LinearLayout? = null  // 签约解锁引导 主内容容器子视图
    private var ivSignGuideIcon: ImageView? = null              // 签约解锁引导 主内容容器子视图 图标
    private var tvSignGuideTxt: TextView? = null                // 签约解锁引导 主内容容器子视图 文案
    private var ivSignGuideRedPoint: ImageView? = null          // 签约解锁引导 主内容容器子视图 红点
    private var ivSignGuideArrow: ImageView? = null             // 签约解锁引导 主内容容器子视图 箭头

    override fun initView() {
        super.initView()
        tvBalance = rootView.findViewById<TextView>(com.didi.global.fintech.cashier.estimate.R.id.pay_item_subtitle_price)
        tvTopUp = rootView.findViewById<TextView>(com.didi.global.fintech.cashier.estimate.R.id.pay_item_action_topup)
        // The top-up button has no logic of its own: it forwards the tap to the row, so both run
        // whatever click listener the row has.
        tvTopUp?.setOnClickListener { rootView.performClick() }
        // Only looked up here; it is inflated later, on the first bind that has a guide title.
        signGuideViewStub = rootView.findViewById<ViewStub>(com.didi.global.fintech.cashier.estimate.R.id.pay_item_sign_guide_stub)
    }

    /**
     * Adds the balance text and top-up button to the enabled state that the base class applies.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvBalance?.isEnabled = enabled
        tvTopUp?.isEnabled = enabled
    }

    /**
     * When the 99 balance option is off, the base label rendering is used unchanged; otherwise
     * labels are built here from discountTags.
     */
    override fun updateFlowLayout(data: PayMethodItemData) {
        if(!PaySelUtils.isOpen99BalanceOpt) {
            super.updateFlowLayout(data)
            return
        }
        val flowLayout = flowLayLout ?: return
        // Cleared first so that rebinding the same module does not pile up labels from earlier
        // items.
        flowLayout.removeAllViews()
        val labels = data.discountTags
        if(labels.isNullOrEmpty()) {
            flowLayout.visibility = View.GONE
            return
        }
        flowLayout.visibility = View.VISIBLE
        for (s in labels) {
            // Only null and "" are skipped, so whitespace-only tags still become labels; for
            // example ["10% off", null, ""] gives one label.
            if(s.isNullOrEmpty()) continue
            val tvLabel = WalletText(flowLayout.context)
            // Follows the item's enabled state so the color state list set below can show the
            // enabled or disabled color.
            tvLabel.isEnabled = data.isEnabled()
            tvLabel.setBackgroundResource(com.didi.global.fintech.cashier.estimate.R.drawable.gc_estimate_txt_bg_green)
            tvLabel.setTextColor(ContextCompat.getColorStateList(tvLabel.context, com.didi.global.fintech.cashier.estimate.R.color.gc_channel_item_discount_title_color_selector))
            tvLabel.setTypeface(WalletText.getWalletTypeface(Typeface.NORMAL))
            tvLabel.textSize = 12f
            tvLabel.includeFontPadding = false
            // Labels are at least 18dp tall with 6dp of horizontal padding and no vertical
            // padding, and the text is centered.
            tvLabel.minHeight = tvLabel.dp2px(18)
            tvLabel.gravity = Gravity.CENTER
            tvLabel.setPadding(tvLabel.dp2px(6), 0, tvLabel.dp2px(6), 0)
            tvLabel.text = s
            flowLayout.addView(tvLabel)

        }
    }

    /**
     * Each branch shows at most one of the selected box, the arrow container and the top-up
     * button; any other click action hides all three.
     */
    override fun updateRightArea(data: PayMethodItemData) {
        when(data.getClkAction()) {
            ClickAction.SELECT -> {
                showRightAreaSelectedBox()
            }
            ClickAction.ARROW -> {
                showRightAreaArrow()
            }
            ClickAction.TOPUP -> {
                showRightAreaTopUpBtn()
            }
            else -> {
                hideRightArea()
            }
        }
    }

    private fun hideRightArea() {
        tvTopUp?.visibility = View.GONE
        llArrowContainer?.visibility = View.GONE
        vSelectedBox?.visibility = View.GONE
    }

    private fun showRightAreaArrow() {
        vSelectedBox?.visibility = View.GONE
        tvTopUp?.visibility = View.GONE
        llArrowContainer?.visibility = View.VISIBLE
    }

    private fun showRightAreaTopUpBtn() {
        vSelectedBox?.visibility = View.GONE
        llArrowContainer?.visibility = View.GONE
        tvTopUp?.visibility = View.VISIBLE
    }

    private fun showRightAreaSelectedBox() {
        tvTopUp?.visibility = View.GONE
        llArrowContainer?.visibility = View.GONE
        vSelectedBox?.visibility = View.VISIBLE
    }


    ///////////////////////////  99签约解锁引导  ///////////////////////////
    private fun updateSignGuideAreaView(data: PayMethodItemData) {
        // An empty or missing title hides the banner. If the stub was never inflated,
        // signGuideRootView is null and nothing changes.
        val title = data.commonCfg?.guideInfo?.title
        if (TextUtils.isEmpty(title)) {
            signGuideRootView?.visibility = View.GONE
            return
        }
        val guideInfo = data.commonCfg?.guideInfo ?: return
        // Inflate the guide layout lazily on first use
        if (signGuideViewStub?.parent != null) {
            signGuideRootView = signGuideViewStub?.inflate()
            ivSignGuideTopArrow =
                signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_top_arrow)
            llSignGuideContentContainer =
                signGuideRootView?.findViewById(R.id.gc_sign_guide_ll_content_container)
            ivSignGuideIcon = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_icon)
            tvSignGuideTxt =
                signGuideRootView?.findViewById(R.id.gc_sign_guide_tv_title)
            ivSignGuideRedPoint =
                signGuideRootView?.findViewById<ImageView>(R.id.gc_sign_guide_iv_red_point)
            ivSignGuideArrow =
                signGuideRootView?.findViewById<ImageView>(R.id.gc_sign_guide_iv_arrow)
        }
        signGuideRootView?.visibility = View.VISIBLE
        // Only the exact style "red_pink" gets the red arrow, the lock background and red text;
        // any other value, including null, gets the gray look.
        if ("red_pink" == guideInfo.style) {
            ivSignGuideTopArrow?.setImageResource(R.drawable.gc_pay_method_ic_triangle_red)
            llSignGuideContentContainer?.setBackgroundResource(R.drawable.gc_pay_method_item_lock_bg)
            tvSignGuideTxt?.setTextColor(Color.parseColor("#FF4060"))
        } else {
            ivSignGuideTopArrow?.setImageResource(R.drawable.gc_channel_item_sign_guide_ic_triangle_gray)
            llSignGuideContentContainer?.setBackgroundResource(R.drawable.gc_channel_item_sign_guide_bg)
            tvSignGuideTxt?.setTextColor(Color.parseColor("#89898C"))
        }
        tvSignGuideTxt?.content(guideInfo.title)
        ivSignGuideIcon?.load(guideInfo.iconUrl)
        // The red point shows only when showRedPoint is exactly 1.
        ivSignGuideRedPoint?.visibility =
            if (guideInfo.showRedPoint == 1) View.VISIBLE else View.GONE
        val action: PayMethodItemData.SelectAction? = guideInfo.selectAction
        // With no action or a blank action string, the arrow is hidden and the listener is
        // cleared, so a rebind drops a click set by an earlier item.
        if (action == null || !action.action.isNotEmptyAndBlank()) {
            ivSignGuideArrow?.visibility = View.GONE
            signGuideRootView?.setOnClickListener(null)
        } else {
            ivSignGuideArrow?.visibility = View.VISIBLE
            signGuideRootView?.click { onClkSignArea(data) }
        }
    }

    private fun onClkSignArea(itemData: PayMethodItemData) {
        // Reads the action again from the item at tap time. Every tap is tracked with the extra
        // flag set, but only a 99 sign action goes on to ChannelSignMgr.doSign, using the item's
        // bizScope.
        val action: PayMethodItemData.SelectAction = itemData.commonCfg?.guideInfo?.selectAction ?: return
        PayMethodUT.trackItemCK(itemData, true)
        if (action.is99SignAction()) {
            ChannelSignMgr.doSign(
                this.context as FragmentActivity,
                190,
                0,
                bizScope = itemData.commonCfg?.bizScope
            )
        }
    }

    /**
     * True only when guideInfo has a non-empty title and commonCfg.selectAction is an unlock
     * action. It checks commonCfg.selectAction, not guideInfo.selectAction.
     */
    private fun isLockStatus(data: PayMethodItemData): Boolean {
        return data.commonCfg != null && data.commonCfg
            ?.guideInfo != null && !TextUtils.isEmpty(data.commonCfg?.guideInfo?.title) && data.commonCfg
            ?.selectAction?.is99UnlockAction() == true
    }

    /**
     * The base bind runs first, so the fields set here and the guide area are applied after it.
     */
    override fun bindData(data: PayMethodItemData, type: Int) {
        super.bindData(data, type)
        ViewUtils.setText(tvBalance, data.balanceAmount)
        // The top-up label text is set only for the TOPUP action; for any other action the button
        // is hidden here as well.
        if(data.getClkAction() == ClickAction.TOPUP) {
            val btnInfo = data.commonCfg
            ViewUtils.setText(tvTopUp, btnInfo?.buttonName)
        } else {
            tvTopUp?.visibility = View.GONE
        }
        updateSignGuideAreaView(data)
    }

    companion object {
        /**
         * Builds the module with the balance item layout, which must contain the subtitle price,
         * top-up and sign guide stub ids that initView looks up.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup): BalanceItemModule {
            return BalanceItemModule(activity, parentView, com.didi.global.fintech.cashier.estimate.R.layout.gc_pay_method_item_view_balance)
        }
    }

}
