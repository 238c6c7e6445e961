/*
 * Renders a pay-method group whose header shows a logo, a title and a divider, with the enabled or
 * disabled look painted on the root container. create supplies the V2 layout, and initView looks
 * up the header views and points the inherited llContainer at the content container. bindData runs
 * the base binding first and then styles the header from groupHeaderData.status, where 0 gives the
 * enabled look and any other value, including a missing header, gives the disabled look.
 */
package com.didi.global.fintech.cashier.estimate.module.group

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.module.base.GroupBaseModule
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils

/**
 * @Description 带头部（图标、标题、分割线）的支付方式分组模块，背景设置在根容器上
 */
class MainGroupModuleV2(activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    GroupBaseModule(activity, parentView, resId) {


    /**
     * The group background is set on this root container rather than on the header views alone.
     */
    private var groupRootContainer: ViewGroup? = null

    //小图标
    private var groupHeaderLogo: ImageView? = null

    //分割线
    private var groupHeaderDividerView: View? = null

    //大标题
    private var groupHeaderTitle: TextView? = null

    companion object {
        fun create(activity: FragmentActivity, parentView: ViewGroup): MainGroupModuleV2 {
            return MainGroupModuleV2(
                activity,
                parentView, R.layout.gc_pay_method_main_group_view_v2
            )
        }
    }

    override fun initView() {
        groupRootContainer = getRootView().findViewById(R.id.pay_main_group_root_container)
        groupHeaderLogo = getRootView().findViewById(R.id.pay_group_icon)
        groupHeaderDividerView = getRootView().findViewById(R.id.pay_group_divider)
        groupHeaderTitle = getRootView().findViewById(R.id.pay_group_title)
        // llContainer is inherited from GroupBaseModule, so it must be assigned here for the base
        // class to reach the content area.
        llContainer = getRootView().findViewById<LinearLayoutCompat>(R.id.pay_group_content_container)
    }

    override fun bindData(data: PayMethodGroupData, type: Int) {
        super.bindData(data, type)
        ViewUtils.setImage(
            groupHeaderLogo, data.groupCommonCfg?.groupHeaderData?.logoUrl
        )
        ViewUtils.setText(groupHeaderTitle, data.groupCommonCfg?.groupHeaderData?.title)
        // A null config or header makes the comparison false, so the title is disabled in that
        // case too.
        groupHeaderTitle?.isEnabled =
            data.groupCommonCfg?.groupHeaderData?.status == 0
        // INVISIBLE keeps the divider's space, so the header layout does not shift when the title
        // is missing.
        groupHeaderDividerView?.visibility =
            if (data.groupCommonCfg?.groupHeaderData?.title.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // This uses the same status test as the title. For example, status 1 selects the disable
        // background, an image alpha of 38 out of 255 instead of full 255, and the second divider
        // color.
        if (data.groupCommonCfg?.groupHeaderData?.status == 0) {
            groupRootContainer?.setBackgroundResource(com.didi.global.fintech.cashier.ui.R.drawable.gc_pay_method_group_header_bg_enable)
            groupHeaderLogo?.imageAlpha = 255
            groupHeaderDividerView?.setBackgroundColor(Color.parseColor("#0B0B0D"))
        } else {
            groupRootContainer?.setBackgroundResource(com.didi.global.fintech.cashier.ui.R.drawable.gc_pay_method_group_header_bg_disable)
            groupHeaderLogo?.imageAlpha = 38
            groupHeaderDividerView?.setBackgroundColor(Color.parseColor("#CACACC"))
        }
    }

}
