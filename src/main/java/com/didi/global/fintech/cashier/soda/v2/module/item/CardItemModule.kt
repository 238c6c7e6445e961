/*
 * Renders a card-type payment method row on top of ItemBaseModule, adding a formatted balance text
 * and an optional sign guide strip below it. initView must run before bindData, because it looks
 * up the balance view and the guide ViewStub; if it has not run, every later call on these fields
 * does nothing. bindData sets the balance and then rebuilds the guide area. The guide is inflated
 * from the stub the first time a non-empty title arrives, and its child views are cached in
 * fields. updateRightArea chooses between the selection box and the arrow container from the
 * item's click action. A tap on the guide is passed to vm.doChannelGuideClick.
 */
package com.didi.global.fintech.cashier.soda.v2.module.item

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
import com.didi.global.fintech.cashier.soda.v2.module.base.ItemBaseModule
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.load
import com.didiglobal.pay.utils.isNotEmptyAndBlank

/**
 * 卡类型支付方式
 */
class CardItemModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) : ItemBaseModule(activity, parentView, resId) {

    private var tvFormatBalance: TextView? = null

    private var signGuideViewStub: ViewStub? = null
    /**
     * Holds the inflated guide layout. It is null until the first bind with a guide title, and it
     * keeps the same view afterwards, so later binds only toggle its visibility.
     */
    var signGuideRootView: View? = null
    private var ivSignGuideTopArrow: ImageView? = null
    private var llSignGuideContentContainer: LinearLayout? = null
    private var ivSignGuideIcon: ImageView? = null
    private var tvSignGuideTxt: TextView? = null
    private var ivSignGuideRedPoint: ImageView? = null
    private var ivSignGuideArrow: ImageView? = null

    override fun subscribeUi() {}

    override fun initView() {
        super.initView()
        // The row's own views use the soda module's R, while the guide's child ids come from the
        // imported ui R.
        tvFormatBalance = getRootView().findViewById(com.didi.global.fintech.cashier.soda.R.id.pay_item_format_balance)

        signGuideViewStub = getRootView().findViewById(com.didi.global.fintech.cashier.soda.R.id.pay_item_sign_guide_stub)

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvFormatBalance?.isEnabled = enabled
    }

    /**
     * Only SELECT shows the selection box. Every other click action, including none, shows the
     * arrow container instead.
     */
    override fun updateRightArea(data: PayMethodItemData) {
        // 根据选中类型处理
        if (data.getClkAction() == SodaClkAction.SELECT) {
            vSelectedBox?.visibility = View.VISIBLE;
            llArrowContainer?.visibility = View.GONE;
        } else { //默认和箭头
            vSelectedBox?.visibility = View.GONE;
            llArrowContainer?.visibility = View.VISIBLE;
        }
    }

    override fun bindData(data: PayMethodItemData, type: Int) {
        super.bindData(data, type)
        ViewUtils.setText(tvFormatBalance, data.formatBalance)

        updateSignGuideAreaView(data);
    }

    /**
     * 引导区 SignGuide
     */
    private fun updateSignGuideAreaView(data: PayMethodItemData) {
        // A null guideInfo or an empty title hides the guide. If the stub was never inflated,
        // signGuideRootView is still null and nothing changes.
        if (TextUtils.isEmpty(data.guideInfo?.title)) {
            signGuideRootView?.visibility = View.GONE
            return
        }

        // After the title check, guideInfo is known to be present. The elvis gives a non-null
        // local for the rest of the method.
        val guideInfo = data.guideInfo ?: return

        // ViewStub detaches itself from its parent when inflated, so a non-null parent means this
        // is the first inflation. Inflating again would throw, which is why the child lookups run
        // only once.
        if (signGuideViewStub?.parent != null) { // viewStub not inflated yet
            signGuideRootView = signGuideViewStub?.inflate()
            ivSignGuideTopArrow = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_top_arrow)
            llSignGuideContentContainer = signGuideRootView?.findViewById(R.id.gc_sign_guide_ll_content_container)
            ivSignGuideIcon = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_icon)
            tvSignGuideTxt = signGuideRootView?.findViewById(R.id.gc_sign_guide_tv_title)
            ivSignGuideRedPoint = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_red_point)
            ivSignGuideArrow = signGuideRootView?.findViewById(R.id.gc_sign_guide_iv_arrow)
        }

        signGuideRootView?.visibility = View.VISIBLE
        tvSignGuideTxt?.content(guideInfo.title)
        ivSignGuideIcon?.load(guideInfo.icon)

        //处理新开通红点
        ivSignGuideRedPoint?.visibility = if (guideInfo.showRedPoint) View.VISIBLE else View.GONE

        val selectAction = guideInfo.selectAction
        // Arrow and click handling are enabled only when the action string is non-blank. Otherwise
        // the listener is cleared, so a rebound row does not keep a click from its previous data.
        if (selectAction != null && selectAction.action.isNotEmptyAndBlank()) {
            ivSignGuideArrow?.visibility = View.VISIBLE
            // The lambda captures the data from this bind. A later bind replaces the listener with
            // one for the new data.
            signGuideRootView?.click { onClkSignArea(data) }
        } else {
            ivSignGuideArrow?.visibility = View.GONE
            signGuideRootView?.setOnClickListener(null)
        }
    }

    /**
     * Checks selectAction again at click time, so nothing is forwarded when the captured data has
     * no select action.
     */
    private fun onClkSignArea(data: PayMethodItemData){
        if (data.guideInfo?.selectAction != null){
            vm.doChannelGuideClick(data)
        }
    }

    companion object {
        /**
         * Builds the module with the card row layout, which must contain the balance and guide
         * stub ids looked up in initView.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup): CardItemModule {
            return CardItemModule(activity, parentView, com.didi.global.fintech.cashier.soda.R.layout.gc_soda_pay_method_item_view_card)
        }
    }

}
