/*
 * Shows a pay-method group without a header for groups that lack config or a logo. create supplies
 * the other-group layout, and initView only points the inherited llContainer at that layout's
 * content container, leaving all binding to GroupBaseModule.
 */
package com.didi.global.fintech.cashier.estimate.module.group

import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.module.base.GroupBaseModule

/**
 * @Description 其他渠道展示模块
 */
class OtherGroupModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    GroupBaseModule(activity, parentView, resId) {

    companion object {
        fun create(activity: FragmentActivity, parentView: ViewGroup): OtherGroupModule {
            return OtherGroupModule(
                activity,
                parentView,
                R.layout.gc_pay_method_other_group_view
            )
        }
    }

    override fun initView() {
        // No header views are looked up here, because this layout is used only for groups without
        // a usable header.
        llContainer = getRootView().findViewById<LinearLayoutCompat>(R.id.paysel_v2_group_container)
    }
}
