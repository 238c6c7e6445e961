/*
 * Renders the header of the main payment-method group. initView looks up the logo, title, divider
 * and root container, and hands the content container to the base class as llContainer. bindData
 * lets the base class bind first, then styles the header from the data. A status of 0 gives the
 * enabled look, and any other value gives the disabled look.
 */
package com.didi.global.fintech.cashier.soda.v2.module.group

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodGroupData
import com.didi.global.fintech.cashier.soda.v2.module.base.GroupBaseModule

class MainGroupModule(activity: FragmentActivity,
                      parentView: ViewGroup, resId: Int) :
        GroupBaseModule(activity, parentView, resId) {

    private var groupRootContainer: ViewGroup? = null
    private var groupHeaderLogo: ImageView? = null
    private var groupHeaderDividerView: View? = null
    private var groupHeaderTitle: TextView? = null

    /**
     * Must run before bindData, because the header fields start null. Every later use of them is
     * null-safe, so a missing view id only skips that piece of styling.
     */
    override fun initView() {
        groupRootContainer = rootView.findViewById(R.id.pay_main_group_root_container)
        groupHeaderLogo = rootView.findViewById(R.id.pay_group_icon)
        groupHeaderDividerView = rootView.findViewById(R.id.pay_group_divider)
        groupHeaderTitle = rootView.findViewById(R.id.pay_group_title)
        llContainer = rootView.findViewById(R.id.pay_group_content_container)
    }

    override fun bindData(data: PayMethodGroupData, type: Int) {
        // The base class binds first, so the header styling below is applied after whatever it
        // does with the same data.
        super.bindData(data, type)

        ViewUtils.setImage(groupHeaderLogo, data.logoUrl)
        ViewUtils.setText(groupHeaderTitle, data.title)
        groupHeaderTitle?.isEnabled = data.status == 0
        // INVISIBLE rather than GONE keeps the divider's space, so an empty or null title leaves
        // the header width unchanged.
        groupHeaderDividerView?.visibility =
                if (TextUtils.isEmpty(data.title)) View.INVISIBLE else View.VISIBLE

        if (data.status == 0) {
            groupRootContainer?.setBackgroundResource(R.drawable.gc_soda_pay_method_group_header_bg_enable_v2)
            groupHeaderLogo?.imageAlpha = 255
            groupHeaderDividerView?.setBackgroundColor(Color.parseColor("#0B0B0D"))
        } else {
            groupRootContainer?.setBackgroundResource(R.drawable.gc_soda_pay_method_group_header_bg_disable_v2)
            // 38 out of 255 is about 15% opacity, which dims the logo of a disabled group.
            groupHeaderLogo?.imageAlpha = 38
            groupHeaderDividerView?.setBackgroundColor(Color.parseColor("#CACACC"))
        }
    }

    companion object {
        fun create(activity: FragmentActivity,
                   parentView: ViewGroup): MainGroupModule {
            return MainGroupModule(activity, parentView, R.layout.gc_soda_pay_method_main_group_view)
        }
    }
}
