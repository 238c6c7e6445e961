/*
 * Binds one balance payment-method row. It shows the balance text, picks which right-side control
 * is visible from the item's click action, and inflates a sign-guide banner under the row only
 * when it is first needed. initView must run before bindData, because bindData writes into the
 * balance, top-up and stub views found there. The sign-guide child views are looked up once, on
 * first inflation, and reused on every later bind. A tap on the top-up button is passed on to the
 * row itself. A tap on a clickable guide goes to vm.doChannelGuideClick.
 */
package com.didi.global.fintech.cashier.soda.v2.module.item

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.getClkAction
import com.didi.global.fintech.cashier.soda.v2.model.ext.isLockStatus
import com.didi.global.fintech.cashier.soda.v2.module.base.ItemBaseModule
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.load
import com.didiglobal.pay.utils.isNotEmptyAndBlank

class BalanceItemModule(
    activity: FragmentActivity,
    parentView: ViewGroup,
    resId: Int
) : ItemBaseModule(activity, parentView, resId) {

    private var tvBalance: TextView? = null
    private var tvTopUp: TextView? = null
    private var signGuideViewStub: ViewStub? = null

    /**
     * Stays null until the stub is inflated, so hiding the guide before it has ever been shown
     * does nothing.
     */
    private var signGuideRootView: View? = null

    private var ivSignGuideTopArrow: ImageView? = null
    private var llSignGuideContentContainer: LinearLayout? = null
    private var ivSignGuideIcon: ImageView? = null
    private var tvSignGuideTxt: TextView? = null
    private var ivSignGuideRedPoint: ImageView? = null
    private var ivSignGuideArrow: ImageView? = null

    companion object {
        /**
         * Passes the balance row layout to the base constructor so callers only supply the
         * activity and parent.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup) =
            BalanceItemModule(
                activity,
                parentView,
                com.didi.global.fintech.cashier.soda.R.layout.gc_soda_pay_method_item_view_balance
            )
    }

    override fun initView() {
        super.initView()

        tvBalance = rootView.findViewById(com.didi.global.fintech.cashier.soda.R.id.pay_item_subtitle_price)
        tvTopUp = rootView.findViewById<TextView>(com.didi.global.fintech.cashier.soda.R.id.pay_item_action_topup).also {
            // Forwarding to rootView.performClick makes a top-up tap act exactly like a tap on the
            // whole row, so the row's own click handling serves both.
            it?.setOnClickListener {
                rootView.performClick()
            }
        }

        // Only the stub is found here; its contents are inflated on demand in
        // updateSignGuideAreaView.
        signGuideViewStub = rootView.findViewById(com.didi.global.fintech.cashier.soda.R.id.pay_item_sign_guide_stub)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        tvBalance?.isEnabled = enabled
        tvTopUp?.isEnabled = enabled
    }

    override fun bindData(data: PayMethodItemData, type: Int) {
        super.bindData(data, type)

        ViewUtils.setText(tvBalance, data.balanceDisplay)
        // The same buttonDisplay text feeds both tvArrowTitle and, for TOPUP items, tvTopUp.
        ViewUtils.setText(tvArrowTitle, data.balanceInfo?.balanceAction?.buttonDisplay)
        if (data.getClkAction() == SodaClkAction.TOPUP) {
            ViewUtils.setText(tvTopUp, data.balanceInfo?.balanceAction?.buttonDisplay)
        } else {
            // Only the non-TOPUP branch changes visibility here; for TOPUP the button is shown by
            // showRightAreaTopUpBtn.
            tvTopUp?.visibility = View.GONE
        }

        updateSignGuideAreaView(data)
    }

    override fun updateRightArea(data: PayMethodItemData) {
        // Each branch leaves at most one of the selected box, arrow container and top-up button
        // visible. For example, ARROW hides the box and button and shows the arrow, and any other
        // action hides all three.
        when (data.getClkAction()) {
            SodaClkAction.SELECT -> {
                showRightAreaSelectedBox()
            }
            SodaClkAction.ARROW -> {
                showRightAreaArrow()
            }
            SodaClkAction.TOPUP -> {
                showRightAreaTopUpBtn()
            }
            else -> {
                hideRightArea()
            }
        }
    }

    private fun updateSignGuideAreaView(data: PayMethodItemData) {
        // A null guideInfo or an empty title hides a guide that is already inflated and stops,
        // without inflating the stub.
        if (TextUtils.isEmpty(data.guideInfo?.title)) {
            signGuideRootView?.visibility = View.GONE
            return
        }

        val signGuideInfo = data.guideInfo ?: return

        // A stub has a parent only until inflate() swaps it out of the hierarchy, so this block
        // runs on the first bind that carries a guide and never again.
        if (signGuideViewStub?.parent != null) {
            signGuideRootView = signGuideViewStub?.inflate()

            ivSignGuideTopArrow = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_top_arrow)
            llSignGuideContentContainer =
                signGuideRootView?.findViewById(R.id.gc_sign_guide_ll_content_container)
            ivSignGuideIcon = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_icon)
            tvSignGuideTxt = signGuideRootView?.findViewById(R.id.gc_sign_guide_tv_title)
            ivSignGuideRedPoint = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_red_point)
            ivSignGuideArrow = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_arrow)
        }

        // Needed because an earlier bind with no title may have hidden the guide.
        signGuideRootView?.visibility = View.VISIBLE

        // 如果是锁卡引导
        if (data.isLockStatus()) {
            // 三角锁卡(红) 内容区(红) 信息区(红)
            ivSignGuideTopArrow?.setImageResource(R.drawable.gc_pay_method_ic_triangle_red)
            llSignGuideContentContainer?.setBackgroundResource(R.drawable.gc_pay_method_item_lock_bg)
            tvSignGuideTxt?.setTextColor(Color.parseColor("#FF4060"))
        } else { // 普通签约引导
            // 三角普通(灰) 内容区(灰) 信息区(灰)
            ivSignGuideTopArrow?.setImageResource(R.drawable.gc_channel_item_sign_guide_ic_triangle_gray)
            llSignGuideContentContainer?.setBackgroundResource(R.drawable.gc_channel_item_sign_guide_bg)
            tvSignGuideTxt?.setTextColor(Color.parseColor("#89898C"))
        }

        tvSignGuideTxt?.content(signGuideInfo.title)
        ivSignGuideIcon?.load(signGuideInfo.icon)
        // The red point follows showRedPoint on every bind, so a value set by a previous item is
        // always overwritten.
        ivSignGuideRedPoint?.visibility = if (signGuideInfo.showRedPoint) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The guide counts as clickable only when selectAction exists and its action string is not
        // blank. In that case the arrow shows and a tap calls onClkSignArea. Otherwise the
        // listener is cleared, so one set by an earlier bind does not linger.
        if (signGuideInfo.selectAction != null && isNotEmptyAndBlank(signGuideInfo.selectAction?.action)) { // 是否可点击
            ivSignGuideArrow?.visibility = View.VISIBLE
            signGuideRootView?.click {
                onClkSignArea(data)
            }
        } else {
            ivSignGuideArrow?.visibility = View.GONE
            signGuideRootView?.setOnClickListener(null)
        }
    }

    /**
     * This module observes nothing, so the override is empty.
     */
    override fun subscribeUi() {}

    // 选中按钮
    private fun showRightAreaSelectedBox() {
        tvTopUp?.visibility = View.GONE
        llArrowContainer?.visibility = View.GONE
        vSelectedBox?.visibility = View.VISIBLE
    }

    // 箭头
    private fun showRightAreaArrow() {
        vSelectedBox?.visibility = View.GONE
        tvTopUp?.visibility = View.GONE
        llArrowContainer?.visibility = View.VISIBLE
    }

    // 充值按钮
    private fun showRightAreaTopUpBtn() {
        vSelectedBox?.visibility = View.GONE
        llArrowContainer?.visibility = View.GONE
        tvTopUp?.visibility = View.VISIBLE
    }

    // 隐藏右侧按钮
    private fun hideRightArea() {
        tvTopUp?.visibility = View.GONE
        llArrowContainer?.visibility = View.GONE
        vSelectedBox?.visibility = View.GONE
    }

    /**
     * The check is made again at tap time on the data the listener captured, before the item is
     * handed to the view model.
     */
    private fun onClkSignArea(data: PayMethodItemData) {
        val signGuideInfo = data.guideInfo

        if (signGuideInfo?.selectAction != null) {
            vm.doChannelGuideClick(data)
        }
    }
}
