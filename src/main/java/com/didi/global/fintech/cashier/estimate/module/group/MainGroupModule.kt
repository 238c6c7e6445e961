/*
 * Draws a payment-method group that has a header, made of a logo, a title and a divider, above a
 * container for its items. bindData first runs the base group binding, then styles the header from
 * groupHeaderData. A status of 0 gives the enabled look. Any other status, or a missing header,
 * gives the disabled background, a faded logo and the disabled divider colour.
 */
package com.didi.global.fintech.cashier.estimate.module.group

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.module.base.GroupBaseModule
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils

class MainGroupModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    GroupBaseModule(activity, parentView, resId) {

    private var groupHeaderContainer: ViewGroup? = null

    private var groupHeaderTitle: TextView? = null

    private var groupHeaderLogo: ImageView? = null

    private var groupHeaderDividerView: View? = null

    override fun initView() {
        groupHeaderContainer = rootView.findViewById(R.id.pay_group_header_container)
        groupHeaderLogo = rootView.findViewById(R.id.pay_group_icon)
        groupHeaderDividerView = rootView.findViewById(R.id.pay_group_divider)
        groupHeaderTitle = rootView.findViewById(R.id.pay_group_title)
        // Fills the inherited llContainer field, which this class never reads itself.
        llContainer = rootView.findViewById<LinearLayoutCompat>(R.id.pay_group_content_container)
    }

    override fun bindData(data: PayMethodGroupData, type: Int) {
        super.bindData(data, type)
        ViewUtils.setImage(groupHeaderLogo, data.groupCommonCfg?.groupHeaderData?.logoUrl)
        ViewUtils.setText(groupHeaderTitle, data.groupCommonCfg?.groupHeaderData?.title)
        // A null header or status compares unequal to 0, so the title is disabled.
        groupHeaderTitle?.setEnabled(data.groupCommonCfg?.groupHeaderData?.status == 0)
        // INVISIBLE rather than GONE keeps the divider's space in the layout when the title is
        // null or empty.
        groupHeaderDividerView?.setVisibility(if (TextUtils.isEmpty(data.groupCommonCfg?.groupHeaderData?.title)) View.INVISIBLE else View.VISIBLE)
        if (data.groupCommonCfg?.groupHeaderData?.status == 0) {
            groupHeaderContainer?.setBackgroundResource(com.didi.global.fintech.cashier.ui.R.drawable.gc_pay_method_group_header_bg_enable)
            groupHeaderLogo?.imageAlpha = 255
            groupHeaderDividerView?.setBackgroundColor(Color.parseColor("#0B0B0D"))
        } else {
            groupHeaderContainer?.setBackgroundResource(com.didi.global.fintech.cashier.ui.R.drawable.gc_pay_method_group_header_bg_disable)
            // Out of 255, an alpha of 38 draws the logo at about 15% opacity, against full opacity
            // when enabled.
            groupHeaderLogo?.imageAlpha = 38
            groupHeaderDividerView?.setBackgroundColor(Color.parseColor("#CACACC"))
        }
    }

    companion object {


        /**
         * 创建一个通道选择主模块
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup): MainGroupModule {
            // Builds the module on the main group layout. Callers still need to run initView and
            // bindData through the BizModule flow.
            return MainGroupModule(
                activity,
                parentView,
                R.layout.gc_pay_method_main_group_view
            )
        }
    }
}
