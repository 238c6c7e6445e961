/*
 * Renders a group with no header of its own. initView only hands the layout's group container to
 * the base class as llContainer, and create ties the module to its layout. All data binding is
 * left to the inherited GroupBaseModule behaviour.
 */
package com.didi.global.fintech.cashier.soda.v2.module.group

import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.module.base.GroupBaseModule

class OtherGroupModule(activity: FragmentActivity,
                       parentView: ViewGroup,
                       resId: Int) :
        GroupBaseModule(activity, parentView, resId) {

    override fun initView() {
        llContainer = rootView.findViewById(R.id.paysel_v2_group_container)
    }

    companion object {
        fun create(activity: FragmentActivity,
                         parentView: ViewGroup): OtherGroupModule {
            return OtherGroupModule(activity, parentView, R.layout.gc_soda_pay_method_other_group_view)
        }
    }
}
