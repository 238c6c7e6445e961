/*
 * Renders a card payment-method row on top of the shared item base, adding a formatted balance
 * line and an optional sign guide strip. initView looks up the balance text and the guide's
 * ViewStub, and bindData fills the balance and then refreshes the guide. The guide is inflated
 * from its stub the first time a guide title is present, and its child views are cached in fields
 * so later binds reuse them. Tapping the guide reaches onClkSignArea, which acts only for the
 * NuBank sign action and only once payItemData is set.
 */
package com.didi.global.fintech.cashier.estimate.module.item

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getClkAction
import com.didi.global.fintech.cashier.estimate.model.ext.isNuBankSignAction
import com.didi.global.fintech.cashier.estimate.module.base.ItemBaseModule
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUT
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.load
import com.didiglobal.pay.utils.isNotEmptyAndBlank

class CardItemModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    ItemBaseModule(activity, parentView, resId) {

    //余额额外信息
    private var tvFormatBalance: TextView? = null

    /**
     * Stays null until the guide is first inflated, so hiding it before then has no effect.
     */
    var signGuideRootView: View? = null
    /**
     * Once inflated, the stub leaves the view tree and its parent becomes null, which is what
     * marks the guide as already inflated.
     */
    private var signGuideViewStub: ViewStub? = null
    private var ivSignGuideTopArrow: ImageView? = null
    private var llSignGuideContentContainer: LinearLayout? = null
    private var ivSignGuideIcon: ImageView? = null
    private var tvSignGuideTxt: TextView? = null
    private var ivSignGuideRedPoint: ImageView? = null
    private var ivSignGuideArrow: ImageView? = null

    override fun initView() {
        super.initView()

        // Lookups are made on the base root view after super.initView, and every later use is
        // null-safe.
        tvFormatBalance = getRootView().findViewById(com.didi.global.fintech.cashier.estimate.R.id.pay_item_format_balance)


        // Only located here; inflation is deferred to the first bind that carries a guide title.
        signGuideViewStub = getRootView().findViewById(com.didi.global.fintech.cashier.estimate.R.id.pay_item_sign_guide_stub)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps the balance text's enabled state in step with the rest of the row.
        tvFormatBalance?.isEnabled = enabled
    }

    /**
     * SELECT shows the selection box and hides the arrow; any other click action does the reverse.
     */
    override fun updateRightArea(data: PayMethodItemData) {
        if (data.getClkAction() == ClickAction.SELECT) {
            vSelectedBox?.visibility = View.VISIBLE
            llArrowContainer?.visibility = View.GONE
        } else {
            vSelectedBox?.visibility = View.GONE
            llArrowContainer?.visibility = View.VISIBLE
        }
    }

    override fun bindData(data: PayMethodItemData, type: Int) {
        // The base binding runs first, then the card-only balance and guide areas are filled.
        super.bindData(data, type)

        ViewUtils.setText(tvFormatBalance, data.formatBalance)

        updateSignGuideAreaView(data)
    }

    private fun updateSignGuideAreaView(data: PayMethodItemData) {
        // TextUtils.isEmpty treats null as empty, so a missing commonCfg, guideInfo or title all
        // hide the guide.
        if (TextUtils.isEmpty(data.commonCfg?.guideInfo?.title)) {
            signGuideRootView?.setVisibility(View.GONE)
            return
        }
        // guideInfo cannot be null here, since the title check above already needed it.
        data.commonCfg?.guideInfo?.also { guideInfo ->
            // Inflate the guide area lazily on first use
            if (signGuideViewStub?.parent != null) {
                // Runs at most once per module; later binds find the stub detached and go straight
                // to rendering with the cached views.
                signGuideRootView = signGuideViewStub?.inflate()

                ivSignGuideTopArrow = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_top_arrow)
                llSignGuideContentContainer = signGuideRootView?.findViewById(R.id.gc_sign_guide_ll_content_container)
                ivSignGuideIcon = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_icon)
                tvSignGuideTxt = signGuideRootView?.findViewById(R.id.gc_sign_guide_tv_title)
                ivSignGuideRedPoint = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_red_point)
                ivSignGuideArrow = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_arrow)
            }

            //渲染UI
            signGuideRootView?.setVisibility(View.VISIBLE)
            tvSignGuideTxt?.content(guideInfo.title)
            ivSignGuideIcon?.load(guideInfo.iconUrl)
            // Only the value 1 shows the red dot; any other value, including null, hides it.
            ivSignGuideRedPoint?.visibility =
                if (guideInfo.showRedPoint == 1) View.VISIBLE else View.GONE

            //记录曝光事件
            vm.notifyRecord(guideInfo.marketingInfo?.extraInfo?.counterIds)

            //处理点击事件
            guideInfo.selectAction?.also { action ->
                if (action.action.isNotEmptyAndBlank()) {
                    // A non-blank action shows the arrow and makes the whole guide area clickable.
                    ivSignGuideArrow?.visibility = View.VISIBLE
                    signGuideRootView?.click {
                        onClkSignArea(action)
                    }
                } else {
                    // The listener is cleared because the module can be rebound, so a click set by
                    // an earlier bind must not survive.
                    ivSignGuideArrow?.visibility = View.GONE
                    signGuideRootView?.setOnClickListener(null)
                }
            } ?: kotlin.run {
                // No select action at all resets the arrow and click in the same way as a blank
                // action.
                ivSignGuideArrow?.visibility = View.GONE
                signGuideRootView?.setOnClickListener(null)
            }
        }
    }

    /**
     * Actions that are not the NuBank sign action are ignored, and the early return on null
     * payItemData also skips the tracking call.
     */
    private fun onClkSignArea(selectAction: PayMethodItemData.SelectAction) {
        if (selectAction.isNuBankSignAction()) {
            val payItemData = payItemData ?: return
            PayMethodUT.trackNuBankGuideCK()
            vm.doNuBankGuideClick(payItemData)
        }
    }

    companion object {

        /**
         * Ties the module to the card item layout, so callers only pass the activity and the
         * parent.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup) =
            CardItemModule(
                activity,
                parentView,
                com.didi.global.fintech.cashier.estimate.R.layout.gc_pay_method_item_view_card
            )
    }

}
