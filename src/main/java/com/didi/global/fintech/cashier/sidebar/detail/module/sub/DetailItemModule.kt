/*
 * Renders one row of a payment-method detail list and handles taps on it. bindData stores the
 * item, sets the icon and status tag, rebuilds the title tag chips, colours the subtitle, and sets
 * up the right-side icon and click handler. A tap on a row whose channelId is 229 does one of two
 * things. For a remove action it opens a popup whose click tracks the tap, closes the popup and
 * starts an unsign. For a sign action it opens a signing page whose callback posts a refresh event
 * to the activity-scoped CashierPayMethodDetailVM.
 */
package com.didi.global.fintech.cashier.sidebar.detail.module.sub

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.detail.CashierPayMethodDetailVM
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.global.fintech.cashier.sidebar.utils.PayMethodMgrModuleUT
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.creditcard.consts.ChannelSignSourceID
import com.didi.payment.wallet_ui.text.WalletText

class DetailItemModule(
    val activity: FragmentActivity,
    parentView: ViewGroup,
    resId: Int
) : BizModule<PayMethodDetailData.DetailItemInfo>(activity, parentView, resId, activity, activity) {
    private var ivIcon: ImageView? = null
    private var ivIconTag: ImageView? = null
    private var llTitleContainer: LinearLayout? = null
    private var tvTitle: WalletText? = null
    private var tvSubTitle: WalletText? = null
    private var ivActionArrow: ImageView? = null
    /**
     * Last bound item. The popup click and doUnSignNuBank read it when they run, so they act on
     * the most recent bind.
     */
    private var itemData: PayMethodDetailData.DetailItemInfo? = null
    /**
     * Created on the first showPopupWindow call and reused until closeWindow sets it back to null.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Uses the activity as the ViewModelStoreOwner, so every row in the same activity shares one
     * instance. The signing callback writes to its refreshNetLD.
     */
    private var detailVM: CashierPayMethodDetailVM = ViewModelProvider(activity).get(
        CashierPayMethodDetailVM::class.java
    )

    companion object {

        fun create(
            activity: FragmentActivity,
            parentView: ViewGroup
        ): DetailItemModule {
            return DetailItemModule(
                activity,
                parentView,
                R.layout.gc_side_bar_pm_detail_item_content_view
            )
        }

        // Compared with DetailItemInfo.status as strings. Any other value falls into the same
        // branches as STATUS_NORMAL.
        const val STATUS_NORMAL = "0"
        const val STATUS_EXCEPTION = "1"
        const val STATUS_SUCCESS = "2"
    }

    /**
     * Must run before bindData. A missing id leaves its field null, and every later use goes
     * through ?., so that part is skipped.
     */
    override fun initView() {
        ivIcon = rootView.findViewById(R.id.pay_item_icon)
        ivIconTag = rootView.findViewById(R.id.pay_item_tag_icon)
        llTitleContainer = rootView.findViewById(R.id.pay_item_title_container)
        tvTitle = rootView.findViewById(R.id.pay_item_title)
        tvSubTitle = rootView.findViewById(R.id.pay_item_sub_title)
        ivActionArrow = rootView.findViewById(R.id.pay_item_action_arrow_icon)
    }


    override fun bindData(data: PayMethodDetailData.DetailItemInfo, type: Int) {
        itemData = data
        updateIconArea(data)
        updateTitleArea(data)
        // The colour is set in both branches, so the colour from an earlier bind never carries
        // over.
        if (STATUS_EXCEPTION == data.status) {
            tvSubTitle?.setTextColor(Color.parseColor("#FF1965"))
        } else {
            tvSubTitle?.setTextColor(Color.parseColor("#919599"))
        }
        ViewUtils.setText(tvSubTitle, data.subTitle)
        updateRightActionArea(data)
    }

    private fun updateIconArea(data: PayMethodDetailData.DetailItemInfo) {
        ViewUtils.setImage(ivIcon, data.iconUrl)
        if (STATUS_EXCEPTION == data.status) {
            ivIconTag?.visibility = View.VISIBLE
            ivIconTag?.setImageResource(R.drawable.gc_cashier_channel_status_abnormal)
        } else if (STATUS_SUCCESS == data.status) {
            ivIconTag?.visibility = View.VISIBLE
            ivIconTag?.setImageResource(R.drawable.gc_cashier_channel_status_success)
        } else {
            ivIconTag?.visibility = View.GONE
        }
    }

    private fun updateTitleArea(data: PayMethodDetailData.DetailItemInfo) {
        ViewUtils.setText(tvTitle, data.title)
        // Without the container no chips are added, but the title text is already set.
        val llTitleContainer = llTitleContainer ?: return
        // Keep the title view, drop previously added tag views
        if (llTitleContainer.childCount > 1) {
            // With 4 children (title plus 3 old chips) this removes 3 views from index 1. A rebind
            // with 2 tags then ends with 3 children instead of 6.
            llTitleContainer.removeViews(1, llTitleContainer.childCount - 1)
        }
        val context = llTitleContainer.context
        // A null list adds nothing. Null or zero-length entries are skipped, so each chip has
        // text.
        data.titleTags?.forEach { title ->
            if (!TextUtils.isEmpty(title)) {
                val tvTag = WalletText(context).apply {
                    typeface = WalletText.getWalletTypeface(5)
                    textSize = 12f
                    setTextColor(Color.parseColor("#89898C"))
                    text = title
                    ellipsize = TextUtils.TruncateAt.END
                    // Padding is 6dp left and right and 3dp top and bottom, converted to pixels
                    // for this context.
                    setPadding(
                        CashierUIUtils.dp2px(context, 6f),
                        CashierUIUtils.dp2px(context, 3f),
                        CashierUIUtils.dp2px(context, 6f),
                        CashierUIUtils.dp2px(context, 3f)
                    )
                    setBackgroundResource(R.drawable.gc_side_bar_view_bg_f5f5f7_6dp)
                }
                llTitleContainer.addView(tvTag, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Each chip sits 6dp after the view before it.
                    marginStart = CashierUIUtils.dp2px(context, 6f)
                })
            }
        }
    }

    private fun updateRightActionArea(data: PayMethodDetailData.DetailItemInfo) {
        // With no action string the arrow is hidden and the method returns before any click
        // listener is attached in this bind.
        if (TextUtils.isEmpty(data.selectAction?.action)) {
            ivActionArrow?.visibility = View.GONE
            return
        }
        ivActionArrow?.visibility = View.VISIBLE
        // A remove action shows a dot instead of the arrow. That view is also the anchor for the
        // popup.
        if (data.selectAction?.isNuBankRemove() == true) {
            ivActionArrow?.setImageResource(R.drawable.gc_side_bar_detail_ic_dot)
        } else {
            ivActionArrow?.setImageResource(com.didi.global.fintech.cashier.ui.R.drawable.icon_item_right_arrow_48_48)
        }
        // The listener captures this bind's data. Only channelId 229 reacts, and taps on other
        // channels do nothing.
        rootView.click {
            val channelId = data.channelId
            if (channelId != null && channelId == CashierPayChannel.CHANNEL_NU_BANK) {
                onClkNuBankItem(data)
            }
        }
    }

    private fun onClkNuBankItem(data: PayMethodDetailData.DetailItemInfo) {
        // Remove opens the popup on the arrow view. Sign and re-sign open the signing page. Any
        // other action does nothing.
        if (data.selectAction?.isNuBankRemove() == true) {
            ivActionArrow?.let { showPopupWindow(it) }
        } else if (data.selectAction?.isNuBankSign() == true ||
            data.selectAction?.isNuBankReSign() == true
        ) {
            // This branch is only reached for sign or re-sign, so anything that is not sign is
            // labelled as re-sign.
            val action = if (data.selectAction?.isNuBankSign() == true) {
                "sign"
            } else {
                "need_signed"
            }
            PayMethodMgrModuleUT.trackPayMethodDetailPageNuBankItemCK(action, itemData)
            val signSourceID = if (data.selectAction?.isNuBankSign() == true) {
                ChannelSignSourceID.PM_DETAIL_NUBANK_SIGN.value
            } else {
                ChannelSignSourceID.PM_DETAIL_NUBANK_RESIGN.value
            }
            // The trailing lambda posts a new Event(Unit) to detailVM.refreshNetLD when the
            // signing flow calls back.
            CashierSignRouter.go2SignNuBankPage(
                activity,
                signSourceID,
                data.selectAction?.actionData?.fromCardIndex,
                null,
                data.selectAction?.actionData?.bizScope,
                data.selectAction?.actionData?.signExtraInfo,
                null
            ) { detailVM.refreshNetLD.value = Event<Unit>(Unit) }
        }
    }

    private fun showPopupWindow(targetView: View) {
        // A second tap while the popup is showing is ignored.
        if (popupWindow?.isShowing == true) return
        if (popupWindow == null) {
            val popLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.gc_side_bar_pm_detail_popup_view, null, false)
            popupWindow = PopupWindow(popLayoutView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // Registered once, when the popup is built. closeWindow nulls the popup before the
            // unsign starts, so the next tap builds a fresh one.
            popLayoutView.click {
                PayMethodMgrModuleUT.trackPayMethodDetailPageNuBankItemCK("remove", itemData)
                closeWindow()
                doUnSignNuBank()
            }
        }
        popupWindow?.apply {
            this.isOutsideTouchable = true
            this.isTouchable = true
            this.isFocusable = true
            this.setClippingEnabled(false)
            // The content is measured by hand because the window has not been laid out yet, and
            // offX needs its width.
            this.contentView.measure(
                makeDropDownMeasureSpec(this.width),
                makeDropDownMeasureSpec(this.height)
            )
            // With Gravity.START the popup's left edge is the anchor's start plus offX. A 200px
            // content at density 2 gives offX = -200 + 80 = -120, so the popup ends 40dp past the
            // anchor's start. offY lifts it 10dp.
            val offX = -this.contentView.measuredWidth + CashierUIUtils.dp2px(context, 40f)
            val offY = -CashierUIUtils.dp2px(context, 10f)
            this.showAsDropDown(targetView, offX, offY, Gravity.START)
        }
    }

    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        // A WRAP_CONTENT dimension lets the content choose its size. Any other value is used as an
        // exact size.
        val mode = if (measureSpec == WindowManager.LayoutParams.WRAP_CONTENT)
            View.MeasureSpec.UNSPECIFIED
        else
            View.MeasureSpec.EXACTLY
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    fun closeWindow(){
        // Does nothing when no popup exists. Nulling the field makes showPopupWindow rebuild the
        // popup next time.
        if (popupWindow != null) {
            popupWindow?.dismiss()
            popupWindow = null
        }
    }

    private fun doUnSignNuBank() {
        val action = itemData?.selectAction
        // Rechecks the remove action on the current itemData and skips the unsign when channelId
        // is null.
        if (action?.isNuBankRemove() == true) {
            itemData?.channelId?.let {
                ChannelSignMgr.doUnSign(
                    activity,
                    it,
                    action.actionData?.bizScope,
                    null,
                    action.actionData?.signExtraInfo
                )
            }
        }
    }
}
