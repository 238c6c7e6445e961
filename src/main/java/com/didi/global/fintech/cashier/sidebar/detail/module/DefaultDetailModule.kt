/*
 * Fills one payment-method detail card with the default layout, reusing the base module for the
 * marketing banner. The companion builds the module with that layout. initView caches the card's
 * views after the base class caches its banner views. bindData lets the base class bind the
 * banner, then fills the icon, title and tip from defaultInfo and rebuilds the content rows.
 * initView has to run before bindData, because binding writes to the cached views.
 */
package com.didi.global.fintech.cashier.sidebar.detail.module

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.detail.module.sub.DetailItemModule
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.payment.wallet_ui.text.WalletText

/**
 * gc_side_bar_pm_detail_default_view
 */
class DefaultDetailModule(
    val activity: FragmentActivity,
    parentView: ViewGroup,
    @LayoutRes resId: Int
) : PayMethodDetailItemBaseModule(activity, parentView, resId) {

    companion object {
        /**
         * Always uses the default detail layout, so callers pass only the activity and the parent
         * view.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup) = DefaultDetailModule(
            activity,
            parentView,
            R.layout.gc_side_bar_pm_detail_default_view
        )
    }

    private var ivIcon: ImageView? = null
    private var tvTitle: WalletText? = null
    private var tvDescTip: WalletText? = null
    private var llContentContainer: LinearLayout? = null

    override fun initView() {
        super.initView()
        ivIcon = rootView.findViewById(R.id.gc_cashier_channel_icon_view)
        tvTitle = rootView.findViewById(R.id.gc_cashier_channel_title_view)
        tvDescTip = rootView.findViewById(R.id.gc_cashier_channel_desc_view)
        llContentContainer = rootView.findViewById(R.id.gc_pm_detail_card_content_container_view)
    }

    override fun bindData(data: PayMethodDetailData, type: Int) {
        super.bindData(data, type)
        // When defaultInfo is null, nothing in this block runs, so the views keep whatever the
        // previous bind put there, including old content rows.
        data.defaultInfo?.run {
            ViewUtils.setImage(ivIcon, iconUrl)
            ViewUtils.setText(tvTitle, title)
            ViewUtils.setText(tvDescTip, infoTip)
            llContentContainer?.run {
                // The container is cleared first so that binding again replaces the item rows
                // instead of adding a second copy of them.
                removeAllViews()
                data.contentItems?.forEach {
                    // Each content item gets a new DetailItemModule built inside this container,
                    // and the returned module is not stored.
                    DetailItemModule.create(activity, this).bindData(it)
                }
            }
        }
    }
}
