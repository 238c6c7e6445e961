/*
 * Base class for payment-method detail modules; it looks after a marketing banner that every
 * subclass layout contains. initView looks up the banner views, and bindData shows or hides the
 * banner, so subclasses call super on both and must call initView before bindData. When
 * resourceInfo is present, the banner gets a rounded colored background, icons, title text and a
 * click that tracks and then routes to redirectUrl. If marketingInfo is present, an exposure
 * report is also sent through a lazily created FinMarketingRequest.
 */
package com.didi.global.fintech.cashier.sidebar.detail.module

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.global.fintech.cashier.sidebar.utils.PayMethodMgrModuleUT
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.marketing.request.FinMarketingRequest

abstract class PayMethodDetailItemBaseModule constructor(
    activity: FragmentActivity,
    parentView: ViewGroup,
    @LayoutRes resId: Int
) : BizModule<PayMethodDetailData>(activity, parentView, resId, activity, activity) {


    private var llMarketInfoContainer: LinearLayout? = null
    private var ivMarketInfoIcon: ImageView? = null
    private var tvMarketInfoTitle: TextView? = null
    private var ivMarketInfoArrow: ImageView? = null

    /**
     * Built only when the first exposure report is sent, so a page without marketingInfo never
     * creates the request object.
     */
    private val marketingRequest by lazy {
        FinMarketingRequest(context)
    }

    private fun initMarketInfoAreaView() {
        llMarketInfoContainer =
            rootView.findViewById(R.id.gc_side_bar_pm_detail_market_info_container)
        ivMarketInfoIcon =
            rootView.findViewById(R.id.gc_cashier_channel_detail_market_info_icon_view)
        tvMarketInfoTitle =
            rootView.findViewById(R.id.gc_cashier_channel_detail_market_info_title_view)
        ivMarketInfoArrow =
            rootView.findViewById(R.id.gc_cashier_channel_detail_market_info_iv_arrow)
    }

    private fun bindMarketInfoAreaData(data: PayMethodDetailData) {
        // Without resource info the whole banner is hidden and nothing else is bound; its earlier
        // click listener and images stay in place.
        if (data.resourceInfo == null) {
            llMarketInfoContainer?.visibility = View.GONE
            return
        }
        llMarketInfoContainer?.visibility = View.VISIBLE

        data.resourceInfo?.run {
            llMarketInfoContainer?.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The 20dp radius is turned into pixels for the screen density, for example 60px
                // at density 3.
                cornerRadius =
                    CashierUIUtils.dp2px(context, 20f)
                        .toFloat()
                // A null bgColor falls back to the built-in color; Color.parseColor throws
                // IllegalArgumentException on a malformed color string.
                setColor(Color.parseColor(bgColor ?: "#EDF0FF"))
            }

            // The listener is set again on every bind. Without a redirectUrl a tap does nothing,
            // and no tracking is sent either.
            llMarketInfoContainer?.click {
                redirectUrl?.run {
                    PayMethodMgrModuleUT.trackPayMethodDetailPageCK(
                        "market_position",
                        data.channelId
                    )
                    // Routing comes after the tracking call, and it uses the module's context to
                    // start the target.
                    DRouter.build(this).start(context)
                }
            }
            ViewUtils.setImage(ivMarketInfoIcon, leftIconUrl)
            ViewUtils.setImage(ivMarketInfoArrow, rightIconUrl)
            ViewUtils.setText(tvMarketInfoTitle, title)
            // The title keeps its layout color unless the data supplies textColor, which is parsed
            // the same way as bgColor.
            textColor?.run {
                tvMarketInfoTitle?.setTextColor(Color.parseColor(this))
            }

            //通知精分营销曝光
            marketingInfo?.run {
                // The base request params come from the application held by CashierFacade, not
                // from this module's context.
                val httpBaseParams =
                    PayBaseParamUtil.getHttpBaseParams(CashierFacade.getInstance().application)
                // The report is sent on every bind that has marketingInfo, so binding again
                // reports again; the counter ids are null when extraInfo is absent.
                marketingRequest.notifyRecord(extraInfo?.counterIds, httpBaseParams)
            }
        }
    }

    override fun initView() {
        // Only the banner views are looked up here; subclasses look up their own views after
        // calling super.
        initMarketInfoAreaView()
    }

    override fun bindData(data: PayMethodDetailData, type: Int) {
        // Only the banner is bound here; subclasses fill their own content after calling super.
        bindMarketInfoAreaData(data)
    }
}
